/*
 * Exposes device build details, telephony state, locale and time zone to App Inventor blocks as a
 * non-visible extension component. Build values are copied into fields when an instance is
 * created, and their getters return those copies unchanged. The telephony getters fetch a
 * TelephonyManager from the context saved by the constructor on every call, so they report the
 * current SIM and network state. Some getters check SDK_INT to choose a fallback or null on older
 * platforms. The locale and time zone getters read the JVM defaults each time.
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
 * Registers the class as a non-visible extension in the designer palette, and lists in one
 * comma-separated string the phone-state, phone-number and Wi-Fi-state permissions to declare for
 * the app.
 */
@DesignerComponent(version = 1, description = "", nonVisible = true, iconName = "images/extension.png", category = ComponentCategory.EXTENSION)
@SimpleObject(external = true)
@UsesPermissions(permissionNames = "android.permission.READ_PHONE_STATE, android.permission.READ_PHONE_NUMBERS, android.permission.ACCESS_WIFI_STATE")
public class Hosts extends AndroidNonvisibleComponent implements Component {
    private ComponentContainer container;
    /**
     * BASE_OS, SECURITY_PATCH and PREVIEW_SDK_INT exist only from API 23 on, so on an older
     * platform they are not read and give "" and 0 instead.
     */
    private String BaseOS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Build.VERSION.BASE_OS : "";
    /**
     * These Build values are fixed for the running system, so reading them once per instance gives
     * the same result as reading them on each call.
     */
    private String Codename = Build.VERSION.CODENAME;
    private String Release = Build.VERSION.RELEASE;
    /**
     * Stored as an int so blocks can compare it numerically, e.g. a value of 23 or more means
     * BaseOS, SecurityPatch and PreviewSDKAsint hold real platform values rather than "" or 0.
     */
    private int SDKAsInt = Build.VERSION.SDK_INT;
    private String SecurityPatch= Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Build.VERSION.SECURITY_PATCH : "";
    private String Board=Build.BOARD;
    private String Bootloader=Build.BOOTLOADER;
    private String Brand=Build.BRAND;
    private String Device=Build.DEVICE;
    private String Host=Build.HOST;
    private String Manufacturer=Build.MANUFACTURER;
    private String Model=Build.MODEL;
    private int PreviewSDKAsInt=Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Build.VERSION.PREVIEW_SDK_INT : 0;
    private String Incremental=Build.VERSION.INCREMENTAL;
    /**
     * The field is named BuildID, but the block that returns it is ID().
     */
    private String BuildID=Build.ID;
    private String Tags=Build.TAGS;
    private String Product=Build.PRODUCT;
    private String User=Build.USER;
    private Context context;

    /**
     * Passing the form to the superclass attaches the component to the screen. The context kept
     * here is the only way the telephony getters and the Settings lookup reach system services, so
     * they depend on this constructor having run.
     */
    public Hosts(ComponentContainer container) {
        super(container.$form());
        this.container = container;
        this.context = container.$context();
    }

    /**
     * This getter and the others down to User() only return a field filled at construction and
     * never read Build again.
     */
    @SimpleFunction(description = "The base OS build the product is based on. Requires API 23+.")
    public String BaseOS(){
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
    public String SecurityPatch(){
        return this.SecurityPatch;
    }

    @SimpleFunction(description = "The name of the underlying board, like 'goldfish'. Requires API 1+.")
    public String Board(){
        return this.Board;
    }

    @SimpleFunction(description = "The system bootloader version number. Requires API 8+.")
    public String Bootloader(){
        return this.Bootloader;
    }

    @SimpleFunction(description = "The consumer-visible brand with which the product/hardware will be associated, if any. Requires API 1+.")
    public String Brand(){
        return this.Brand;
    }

    @SimpleFunction(description = "The name of the industrial design. Requires API 1+.")
    public String Device(){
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
    public int PreviewSDKAsint(){
        return this.PreviewSDKAsInt;
    }

    @SimpleFunction(description = "The internal value used by the underlying source control to represent this build. E.g., a perforce changelist number or a git hash. Requires API 1+.")
    public String Incremental(){
        return this.Incremental;
    }

    @SimpleFunction(description = "Either a changelist number, or a label like 'M4-rc20'. Requires API 1+.")
    public String ID(){
        return this.BuildID;
    }

    @SimpleFunction(description = "Comma-separated tags describing the build, like 'unsigned, debug'. Requires API 1+.")
    public String Tags(){
        return this.Tags;
    }

    @SimpleFunction(description = "The name of the overall product. Requires API 1+.")
    public String Product(){
        return this.Product;
    }

    @SimpleFunction(description = "Requires API 1+.")
    public String User(){
        return this.User;
    }

    @SimpleFunction(description = "Returns the alphabetic name of current registered operator. Requires API 1+.")
    public String CarrierName(){
        // The operator name comes from the network the device is currently registered on, so it
        // can change between calls, for instance after roaming or with no service.
        TelephonyManager TM = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = TM.getNetworkOperatorName();
        return carrierName;
    }

    @SimpleFunction(description = "Returns the number of phones available. Returns 0 if none of voice, sms, data is not supported Returns 1 for Single standby mode (Single SIM functionality) Returns 2 for Dual standby mode.(Dual SIM functionality). Requires API 23+.")
    public int PhoneCount(){
        TelephonyManager TM = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Read fresh on each call. The description's values are 0 with no voice, SMS or data
        // support, 1 for a single SIM and 2 for dual standby.
        int phoneCount = TM.getPhoneCount();
        return  phoneCount;
    }

    @SimpleFunction(description = "Returns the IMEI (International Mobile Equipment Identity). Return null if IMEI is not available. Requires API 1+.")
    public String IMEI() {
        TelephonyManager TM = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns null when no IMEI is available: below API 26, which has no getImei, or when the
        // platform refuses it to this app, as from API 29 on for apps without privileged access.
        String IMEI;
        try {
            // The version check sits inside the try, so only the getImei call itself is guarded.
            // On API 26 and later a SecurityException becomes null, and below API 26 the method is
            // never called.
            IMEI = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? TM.getImei() : null;
        } catch (SecurityException e) {
            IMEI = null;
        }
        return IMEI;
    }

    @SimpleFunction(description = "Returns the phone number string for line 1, for example, the MSISDN for a GSM phone. Return null if it is unavailable. Requires API 1+.")
    public String PhoneNumber(){
        TelephonyManager TM = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Unlike IMEI and Meid, this call is not wrapped in a try, so whatever getLine1Number
        // throws reaches the calling block. A null result passes through as is.
        String phoneNumber = TM.getLine1Number();
        return phoneNumber;
    }

    @SimpleFunction(description = "Requires API 1+.")
    public String Meid(){
        TelephonyManager TM = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Null where the identifier is not available, as for IMEI.
        String MEID;
        try {
            // Same pattern as IMEI: the check and the call share the try, so a refused getMeid
            // call returns null.
            MEID = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? TM.getMeid() : null;
        } catch (SecurityException e) {
            MEID = null;
        }
        return  MEID;
    }

    @SimpleFunction(description = "Whether the device supports configuring the DTMF tone length. Requires API 23+.")
    public boolean CanChangeDTMFToneLength(){
        TelephonyManager TM = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean canChangeDTMFToneLength = TM.canChangeDtmfToneLength();
        return canChangeDTMFToneLength;
    }

    @SimpleFunction(description = "Returns the NETWORK_TYPE_xxxx for voice. Requires API 24+.")
    public int VoiceNetworkType(){
        TelephonyManager TM = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The result is a TelephonyManager NETWORK_TYPE constant, e.g. 13 for LTE or 0 when the
        // type is unknown.
        int voiceNetworkType = TM.getVoiceNetworkType();
        return voiceNetworkType;
    }

    @SimpleFunction(description = "Retrieves the alphabetic identifier associated with the voice mail number. Requires API 1+.")
    public String VoiceMailAlphaTag(){
        TelephonyManager TM = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String voicemailAlphaTag = TM.getVoiceMailAlphaTag();
        return voicemailAlphaTag;
    }

    @SimpleFunction(description = "Returns the voice mail number. Return null if it is unavailable. Requires API 1+.")
    public String VoiceMailNumber(){
        TelephonyManager TM = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // No permission exception is caught here, and a null from the platform is returned
        // unchanged.
        String voicemailNumber = TM.getVoiceMailNumber();
        return voicemailNumber;
    }

    @SimpleFunction(description = "Has the calling application been granted carrier privileges by the carrier. If any of the packages in the calling UID has carrier privileges, the call will return true. This access is granted by the owner of the UICC card and does not depend on the registered carrier. Requires API 22+.")
    public boolean HasCarrierPrivileges(){
        TelephonyManager TM = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The result depends on the UICC card's grant to this app's UID, not on which carrier the
        // device is registered with.
        boolean hasCarrierPrivileges = TM.hasCarrierPrivileges();
        return hasCarrierPrivileges;
    }

    @SimpleFunction(description = "Requires API 5+.")
    public boolean HasICCCard(){
        TelephonyManager TM = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Reports whether a card is present in the slot, whether or not the device is registered
        // on a network.
        boolean hasICCCard = TM.hasIccCard();
        return hasICCCard;
    }

    @SimpleFunction(description = "Returns the MMS user agent. Requires API 19+.")
    public String MMSUserAgent(){
        TelephonyManager TM = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String mmsUserAgent = TM.getMmsUserAgent();
        return  mmsUserAgent;
    }

    @SimpleFunction(description = "Returns the numeric name (MCC+MNC) of current registered operator. Requires API 1+.")
    public String NetworkOperator(){
        TelephonyManager TM = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The value is the MCC followed by the MNC, e.g. a six-digit value splits into a
        // three-digit MCC and a three-digit MNC. It is empty when no operator is registered.
        String networkOperator = TM.getNetworkOperator();
        return networkOperator;
    }

    @SimpleFunction(description = "Returns whether mobile data is enabled or not per user setting. Requires API 1+.")
    public boolean IsDataEnabled(){
        // On the fallback path a missing mobile_data entry reads as 0, so it counts as disabled.
        // Only a stored 1 gives true, e.g. 1 gives true and 0 or an absent entry gives false.
        TelephonyManager TM = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Below API 26, which has no isDataEnabled, the user's setting is read from Settings.Global.
        boolean isDataEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? TM.isDataEnabled()
                : Settings.Global.getInt(context.getContentResolver(), "mobile_data", 0) == 1;
        return isDataEnabled;
    }

    @SimpleFunction(description = "Returns true if the device is considered roaming on the current network, for GSM purposes. Requires API 1+.")
    public boolean IsNetworkRoaming(){
        TelephonyManager TM = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Roaming here is judged for GSM and can change between calls as the registered network
        // changes.
        boolean isNetworkRoaming = TM.isNetworkRoaming();
        return isNetworkRoaming;
    }

    @SimpleFunction(description = "Requires API 1+.")
    public int NetworkType(){
        TelephonyManager TM = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns the same NETWORK_TYPE constants as VoiceNetworkType, which lets DataNetworkType
        // use this call as its fallback.
        int networkType = TM.getNetworkType();
        return networkType;
    }

    @SimpleFunction(description = "Returns a constant indicating the radio technology (network type) currently in use on the device for data transmission. Requires API 1+.")
    public int DataNetworkType(){
        TelephonyManager TM = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Below API 24, which has no getDataNetworkType, getNetworkType gives the same value.
        int dataNetworkType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? TM.getDataNetworkType()
                : TM.getNetworkType();
        return dataNetworkType;
    }

    @SimpleFunction(description = "Returns a constant indicating the current data connection state (cellular). Requires API 1+.")
    public int DataState(){
        TelephonyManager TM = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The result is one of TelephonyManager's DATA_ constants: 0 disconnected, 1 connecting, 2
        // connected, 3 suspended.
        int dataState = TM.getDataState();
        return dataState;
    }

    @SimpleFunction(description = "Requires API 1+.")
    public String Timezone(){
        // Read on each call, so a time zone change on the device shows up at once. The ID is a
        // region name such as "Europe/Paris".
        TimeZone TZ = TimeZone.getDefault();
        return TZ.getID();
    }

    @SimpleFunction(description = "Returns a name for the locale's language that is appropriate for display to the user. Requires API 1+.")
    public String SystemLanguage(){
        Locale locale = Locale.getDefault();
        // getLanguage returns the language code, e.g. "en" for an English locale, not a display
        // name.
        return locale.getLanguage();
    }

    @SimpleFunction(description = "Returns a name for the locale that is appropriate for display to the user. Requires API 1+.")
    public String DisplayName(){
        Locale locale = Locale.getDefault();
        // The name is localized in the default locale itself, e.g. "English (United States)" for
        // an en_US default.
        return locale.getDisplayName();
    }

    @SimpleFunction(description = "Returns a three-letter abbreviation for this locale's country. Requires API 1+.")
    public String ISO3Country(){
        Locale locale = Locale.getDefault();
        // Gives e.g. "USA" for a US locale and "" when the locale has no country. Locale throws
        // MissingResourceException when no three-letter code is available.
        return locale.getISO3Country();
    }

    @SimpleFunction(description = "Returns a three-letter abbreviation of this locale's language. Requires API 1+.")
    public String ISO3Language(){
        Locale locale = Locale.getDefault();
        // Gives e.g. "eng" for English. As with ISO3Country, Locale throws
        // MissingResourceException when no three-letter code exists.
        return locale.getISO3Language();
    }

    @SimpleFunction(description = "Returns a name for the the locale's script that is appropriate for display to the user. Requires API 1+.")
    public  String DisplayScript(){
        Locale locale = Locale.getDefault();
        // Returns "" for the common case of a default locale with no script subtag.
        return locale.getDisplayScript();
    }

    @SimpleFunction(description = "Returns a name for the locale's country that is appropriate for display to the user. Requires API 1+.")
    public String DisplayCountry(){
        Locale locale = Locale.getDefault();
        // Returns "" when the default locale carries no country.
        return locale.getDisplayCountry();
    }

    @SimpleFunction(description = "Requires API 1+.")
    public long Time(){
        // Build.TIME is the platform build's timestamp in milliseconds since the Unix epoch, not
        // the current time.
        long time = Build.TIME;
        return time;
    }

    @SimpleFunction(description = "Requires any API.")
    public boolean IsEmulator(){
        // This is a heuristic over build strings. Any single match gives true, and the tests
        // short-circuit left to right, so a fingerprint starting with "generic" returns true
        // without the MODEL checks. BRAND and DEVICE must both start with "generic" to count, and
        // PRODUCT must equal "google_sdk" exactly rather than merely contain it.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }
}
