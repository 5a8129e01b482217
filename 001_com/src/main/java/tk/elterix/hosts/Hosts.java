/*
 * Exposes device, build, telephony and locale details to App Inventor blocks as a nonvisible
 * extension component. Build constants are copied into fields when the component is constructed,
 * and the matching getters just return them. Telephony getters instead look up the
 * TelephonyManager from the stored context on every call, so each result reflects the state at
 * that moment. Locale, time zone, build time and emulator checks read the JVM defaults and Build
 * fields directly. Calls need no particular order; the only shared state is the context and the
 * cached Build fields.
 */
package tk.elterix.hosts;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.UsesPermissions;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The designer metadata marks this as a nonvisible extension, and the permission list is what the
 * built app declares, which the identifier and phone number getters below depend on.
 */
@DesignerComponent(version = 1,
        description = "",
        category = ComponentCategory.EXTENSION,
        nonVisible = true,
        iconName = "images/extension.png")
@SimpleObject(external = true)
@UsesPermissions(
        permissionNames = "android.permission.READ_PHONE_STATE, android.permission.READ_PHONE_NUMBERS, android.permission.ACCESS_WIFI_STATE"
)
public class Hosts extends AndroidNonvisibleComponent implements Component {
    /**
     * Set once from the container in the constructor; every telephony and settings method uses it
     * to reach system services and the content resolver.
     */
    private Context context;
    private ComponentContainer container;

    /**
     * The Build values are read once when the component is created. They are platform constants,
     * so caching them gives the same answers as reading them on each call. BASE_OS, SECURITY_PATCH
     * and PREVIEW_SDK_INT exist from API 23 on; below it they give "" and 0, so the component
     * still works there.
     */
    private String BaseOS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Build.VERSION.BASE_OS : "";
    private String Codename = Build.VERSION.CODENAME;
    private String Release = Build.VERSION.RELEASE;
    /**
     * Copied from SDK_INT, so SDKAsint returns the API level, for example 30 on an Android 11
     * device.
     */
    private int SDKAsInt = Build.VERSION.SDK_INT;
    private String SecurityPatch = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Build.VERSION.SECURITY_PATCH : "";

    private String Board = Build.BOARD;
    private String Bootloader = Build.BOOTLOADER;
    private String Brand = Build.BRAND;
    private String Device = Build.DEVICE;
    private String Host = Build.HOST;
    private String Manufacturer = Build.MANUFACTURER;
    private String Model = Build.MODEL;
    /**
     * Guarded like BaseOS, so it stays 0 below API 23, which is also the value production builds
     * report.
     */
    private int PreviewSDKAsInt = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Build.VERSION.PREVIEW_SDK_INT : 0;
    private String Incremental = Build.VERSION.INCREMENTAL;
    private String BuildID = Build.ID;
    private String Tags = Build.TAGS;
    private String Product = Build.PRODUCT;
    private String User = Build.USER;

    /**
     * The superclass takes the form while the context comes from the container; the context must
     * be set before any block method runs, since the telephony methods dereference it.
     */
    public Hosts(ComponentContainer container) {
        super(container.$form());
        this.container = container;
        this.context = container.$context();
    }

    @SimpleFunction(description = "The base OS build the product is based on. Requires API 23+.")
    public String BaseOS() {
        // Returns an empty string, not null, below API 23 because of the field initializer.
        return this.BaseOS;
    }

    @SimpleFunction(description = "The current development codename, or the string 'REL' if this is a release build. Requires API 4+.")
    public String Codename() {
        return this.Codename;
    }

    @SimpleFunction(description = "The user-visible version string. E.g., '1.0' or '3.4b5'. Requires API 1+.")
    public String Release() {
        return this.Release;
    }

    @SimpleFunction(description = "The SDK version of the software currently running on this hardware device. Requires API 4+.")
    public int SDKAsint() {
        return this.SDKAsInt;
    }

    @SimpleFunction(description = "The user-visible security patch level. Requires API 23+.")
    public String SecurityPatch() {
        return this.SecurityPatch;
    }

    @SimpleFunction(description = "The name of the underlying board, like 'goldfish'. Requires API 1+.")
    public String Board() {
        return this.Board;
    }

    @SimpleFunction(description = "The system bootloader version number. Requires API 8+.")
    public String Bootloader() {
        return this.Bootloader;
    }

    @SimpleFunction(description = "The consumer-visible brand with which the product/hardware will be associated, if any. Requires API 1+.")
    public String Brand() {
        return this.Brand;
    }

    @SimpleFunction(description = "The name of the industrial design. Requires API 1+.")
    public String Device() {
        return this.Device;
    }

    @SimpleFunction(description = "Requires API 1+.")
    public String Host() {
        return this.Host;
    }

    @SimpleFunction(description = "The manufacturer of the product/hardware. Requires API 4+.")
    public String Manufacturer() {
        return this.Manufacturer;
    }

    @SimpleFunction(description = "The end-user-visible name for the end product. Requires API 1+.")
    public String Model() {
        return this.Model;
    }

    @SimpleFunction(description = "The developer preview revision of a prerelease SDK. This value will always be 0 on production platform builds/devices. Requires API 23+.")
    public int PreviewSDKAsint() {
        return this.PreviewSDKAsInt;
    }

    @SimpleFunction(description = "The internal value used by the underlying source control to represent this build. E.g., a perforce changelist number or a git hash. Requires API 1+.")
    public String Incremental() {
        return this.Incremental;
    }

    @SimpleFunction(description = "Either a changelist number, or a label like 'M4-rc20'. Requires API 1+.")
    public String ID() {
        // Returns the BuildID field, so the block name differs from the field name.
        return this.BuildID;
    }

    @SimpleFunction(description = "Comma-separated tags describing the build, like 'unsigned, debug'. Requires API 1+.")
    public String Tags() {
        return this.Tags;
    }

    @SimpleFunction(description = "The name of the overall product. Requires API 1+.")
    public String Product() {
        return this.Product;
    }

    @SimpleFunction(description = "Requires API 1+.")
    public String User() {
        return this.User;
    }

    @SimpleFunction(description = "Returns the alphabetic name of current registered operator. Requires API 1+.")
    public String CarrierName() {
        // Looks up the service on each call instead of caching it; the name is for the operator
        // currently registered, so it can change between calls and can be empty when the device is
        // not registered.
        TelephonyManager manager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        String result = manager.getNetworkOperatorName();
        return result;
    }

    @SimpleFunction(description = "Returns the number of phones available. Returns 0 if none of voice, sms, data is not supported Returns 1 for Single standby mode (Single SIM functionality) Returns 2 for Dual standby mode.(Dual SIM functionality). Requires API 23+.")
    public int PhoneCount() {
        TelephonyManager manager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        int result = manager.getPhoneCount();
        return result;
    }

    @SimpleFunction(description = "Returns the IMEI (International Mobile Equipment Identity). Return null if IMEI is not available. Requires API 1+.")
    public String IMEI() {
        TelephonyManager manager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        // Null when the identifier is not available: below API 26, which has no getImei, or when the
        // platform refuses it to this app, as from API 29 on for apps without privileged access.
        String result;
        try {
            result = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? manager.getImei() : null;
        } catch (SecurityException e) {
            result = null;
        }
        return result;
    }

    @SimpleFunction(description = "Returns the phone number string for line 1, for example, the MSISDN for a GSM phone. Return null if it is unavailable. Requires API 1+.")
    public String PhoneNumber() {
        TelephonyManager manager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        // The number comes from the SIM or carrier record, so it can be null or empty when the SIM
        // does not store it.
        String result = manager.getLine1Number();
        return result;
    }

    @SimpleFunction(description = "Requires API 1+.")
    public String Meid() {
        TelephonyManager manager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        // Null where the identifier is not available, as for IMEI.
        String result;
        try {
            result = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? manager.getMeid() : null;
        } catch (SecurityException e) {
            result = null;
        }
        return result;
    }

    @SimpleFunction(description = "Whether the device supports configuring the DTMF tone length. Requires API 23+.")
    public boolean CanChangeDTMFToneLength() {
        TelephonyManager manager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean result = manager.canChangeDtmfToneLength();
        return result;
    }

    @SimpleFunction(description = "Returns the NETWORK_TYPE_xxxx for voice. Requires API 24+.")
    public int VoiceNetworkType() {
        TelephonyManager manager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns a TelephonyManager NETWORK_TYPE_ constant for the voice radio, for example 13
        // for LTE or 0 when the type is unknown.
        int result = manager.getVoiceNetworkType();
        return result;
    }

    @SimpleFunction(description = "Retrieves the alphabetic identifier associated with the voice mail number. Requires API 1+.")
    public String VoiceMailAlphaTag() {
        TelephonyManager manager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        // The tag is read from the SIM record on each call and can be null when none is stored.
        String result = manager.getVoiceMailAlphaTag();
        return result;
    }

    @SimpleFunction(description = "Returns the voice mail number. Return null if it is unavailable. Requires API 1+.")
    public String VoiceMailNumber() {
        TelephonyManager manager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        String result = manager.getVoiceMailNumber();
        return result;
    }

    @SimpleFunction(description = "Has the calling application been granted carrier privileges by the carrier. If any of the packages in the calling UID has carrier privileges, the call will return true. This access is granted by the owner of the UICC card and does not depend on the registered carrier. Requires API 22+.")
    public boolean HasCarrierPrivileges() {
        TelephonyManager manager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean result = manager.hasCarrierPrivileges();
        return result;
    }

    @SimpleFunction(description = "Requires API 5+.")
    public boolean HasICCCard() {
        TelephonyManager manager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        // True when a SIM card is present, whether or not it is locked or registered on a network.
        boolean result = manager.hasIccCard();
        return result;
    }

    @SimpleFunction(description = "Returns the MMS user agent. Requires API 19+.")
    public String MMSUserAgent() {
        TelephonyManager manager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        // The user agent string comes from the carrier configuration for MMS, so it can differ
        // between SIMs on the same device.
        String result = manager.getMmsUserAgent();
        return result;
    }

    @SimpleFunction(description = "Returns the numeric name (MCC+MNC) of current registered operator. Requires API 1+.")
    public String NetworkOperator() {
        TelephonyManager manager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        // The first three digits are the mobile country code and the rest, two or three digits,
        // the network code; the string is empty when no operator is registered.
        String result = manager.getNetworkOperator();
        return result;
    }

    @SimpleFunction(description = "Returns whether mobile data is enabled or not per user setting. Requires API 1+.")
    public boolean IsDataEnabled() {
        TelephonyManager manager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        // Below API 26, which has no isDataEnabled, the user's setting is read from Settings.Global.
        boolean result = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? manager.isDataEnabled()
                : Settings.Global.getInt(this.context.getContentResolver(), "mobile_data", 0) == 1;
        // Example: on API 25 with the setting stored as 1 this returns true; if the key was never
        // written, the default of 0 gives false.
        return result;
    }

    @SimpleFunction(description = "Returns true if the device is considered roaming on the current network, for GSM purposes. Requires API 1+.")
    public boolean IsNetworkRoaming() {
        TelephonyManager manager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        // Roaming here is decided by comparing the registered operator with the home operator of
        // the SIM.
        boolean result = manager.isNetworkRoaming();
        return result;
    }

    @SimpleFunction(description = "Requires API 1+.")
    public int NetworkType() {
        TelephonyManager manager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns the same NETWORK_TYPE_ constant set as VoiceNetworkType, and DataNetworkType
        // falls back to this method below API 24.
        int result = manager.getNetworkType();
        return result;
    }

    @SimpleFunction(description = "Returns a constant indicating the radio technology (network type) currently in use on the device for data transmission. Requires API 1+.")
    public int DataNetworkType() {
        TelephonyManager manager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        // Below API 24, which has no getDataNetworkType, getNetworkType gives the same value.
        int result = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? manager.getDataNetworkType()
                : manager.getNetworkType();
        return result;
    }

    @SimpleFunction(description = "Returns a constant indicating the current data connection state (cellular). Requires API 1+.")
    public int DataState() {
        TelephonyManager manager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        // One of the DATA_ constants: 0 disconnected, 1 connecting, 2 connected, 3 suspended.
        int result = manager.getDataState();
        return result;
    }

    @SimpleFunction(description = "Requires API 1+.")
    public String Timezone() {
        // Read on each call, unlike the cached Build values, so a time zone change while the app
        // runs shows up; the ID is a region name such as "Europe/Paris" or an offset form.
        return TimeZone.getDefault().getID();
    }

    @SimpleFunction(description = "Returns a name for the locale's language that is appropriate for display to the user. Requires API 1+.")
    public String SystemLanguage() {
        // getLanguage gives the ISO 639 code, for example "en" for an English locale, rather than
        // a localized name.
        return Locale.getDefault().getLanguage();
    }

    @SimpleFunction(description = "Returns a name for the locale that is appropriate for display to the user. Requires API 1+.")
    public String DisplayName() {
        // The name is localized in the default locale itself, for example "English (United
        // States)" for en_US.
        return Locale.getDefault().getDisplayName();
    }

    @SimpleFunction(description = "Returns a three-letter abbreviation for this locale's country. Requires API 1+.")
    public String ISO3Country() {
        // For a locale with no country this returns an empty string; a country with no
        // three-letter code makes it throw MissingResourceException, which is not caught here and
        // reaches the caller.
        return Locale.getDefault().getISO3Country();
    }

    @SimpleFunction(description = "Returns a three-letter abbreviation of this locale's language. Requires API 1+.")
    public String ISO3Language() {
        // Like ISO3Country, a language with no three-letter code throws MissingResourceException,
        // and an empty language gives an empty string.
        return Locale.getDefault().getISO3Language();
    }

    @SimpleFunction(description = "Returns a name for the the locale's script that is appropriate for display to the user. Requires API 1+.")
    public String DisplayScript() {
        // Empty when the locale carries no script subtag, which is the usual case for default
        // locales such as en_US.
        return Locale.getDefault().getDisplayScript();
    }

    @SimpleFunction(description = "Returns a name for the locale's country that is appropriate for display to the user. Requires API 1+.")
    public String DisplayCountry() {
        // Empty when the default locale has no country, otherwise the country name localized in
        // that same locale.
        return Locale.getDefault().getDisplayCountry();
    }

    @SimpleFunction(description = "Requires API 1+.")
    public long Time() {
        // Build time of the installed system image in milliseconds since the epoch, a fixed value
        // and not the current clock.
        return Build.TIME;
    }

    @SimpleFunction(description = "Requires any API.")
    public boolean IsEmulator() {
        // A heuristic in which any single match marks an emulator, tested across fingerprint,
        // model, manufacturer, brand together with device, and product. Example: a fingerprint
        // starting "generic/sdk_gphone" returns true at the first test, while a retail phone whose
        // strings match none of them returns false. Brand and device must both start with
        // "generic", so a device with only one such field is not flagged by that test.
        boolean result = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);

        return result;
    }
}
