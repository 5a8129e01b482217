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

@DesignerComponent(version = 1,
                   description = "",
                   category = ComponentCategory.EXTENSION,
                   nonVisible = true,
                   iconName = "images/extension.png")

@SimpleObject(external = true)
@UsesPermissions(permissionNames = "android.permission.READ_PHONE_STATE, android.permission.READ_PHONE_NUMBERS, android.permission.ACCESS_WIFI_STATE")


public class Hosts extends AndroidNonvisibleComponent implements Component {
  /**
   * Every Build value below is copied into an instance field when the component is constructed.
   * Build values do not change while the process runs, so the getters return the same values a
   * direct read would.
   */
  private ComponentContainer container;
  private Context context;
  /**
   * Empty on many devices; blocks receive whatever the platform reports. BASE_OS, SECURITY_PATCH and
   * PREVIEW_SDK_INT exist from API 23 on, so below it they are not read and give "" and 0.
   */
  private String BaseOS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Build.VERSION.BASE_OS : ""; // The base OS build the product is based on. Requires API level 23.
  private String Codename = Build.VERSION.CODENAME; // The current development codename, or the string "REL" if this is a release build. Requires API level 4.
  private String Release = Build.VERSION.RELEASE; // The user-visible version string. E.g., "1.0" or "3.4b5".
  /**
   * Integer API level, e.g. 23 for Android 6.0; use this rather than Release for numeric
   * comparisons, since Release strings such as "3.4b5" do not parse as numbers.
   */
  private int SDKAsInt = Build.VERSION.SDK_INT; // The SDK version of the software currently running on this hardware device. Requires API level 4.
  private String SecurityPatch = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Build.VERSION.SECURITY_PATCH : ""; // The user-visible security patch level. Requires API level 23.
  private String Board = Build.BOARD; // The name of the underlying board, like "goldfish". Requires API level 1.
  private String Bootloader = Build.BOOTLOADER; // The system bootloader version number. Requires API level 8.
  private String Brand = Build.BRAND; // The consumer-visible brand with which the product/hardware will be associated, if any. Requires API level 1.
  private String Device = Build.DEVICE; // The name of the industrial design. Requires API level 1.
  private String Host = Build.HOST; // Requires API level 1.
  private String Manufacturer = Build.MANUFACTURER; // The manufacturer of the product/hardware. Requires API level 4.
  private String Model = Build.MODEL; // The end-user-visible name for the end product. Requires API level 1.
  /**
   * Zero on production builds, so a nonzero value means a preview SDK.
   */
  private int PreviewSDKAsInt = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Build.VERSION.PREVIEW_SDK_INT : 0; // The developer preview revision of a prerelease SDK. This value will always be 0 on production platform builds/devices. Requires API level 23.
  private String Incremental = Build.VERSION.INCREMENTAL; // The internal value used by the underlying source control to represent this build. E.g., a perforce changelist number or a git hash. Requires API level 1.
  private String BuildID = Build.ID; // Either a changelist number, or a label like "M4-rc20". Requires API level 1.
  private String Tags = Build.TAGS; // Comma-separated tags describing the build, like "unsigned, debug". Requires API level 1.
  private String Product = Build.PRODUCT; // The name of the overall product. Requires API level 1.
  private String User = Build.USER; // Requires API level 1.
  
  /**
   * App Inventor creates the component with its container; the form goes to the base class and the
   * context is kept for the system-service lookups below.
   */
  public Hosts(ComponentContainer container) {
    super(container.$form());
    this.container = container;
    // Every TelephonyManager method below depends on this context being set, so it must be
    // assigned here before any block can call them.
    this.context = container.$context();
  }
  
  @SimpleFunction(description="The base OS build the product is based on. Requires API 23+.")
  public String BaseOS() { return this.BaseOS; }
  
  @SimpleFunction(description="The current development codename, or the string 'REL' if this is a release build. Requires API 4+.")
  public String Codename() { return this.Codename; }
  
  @SimpleFunction(description="The user-visible version string. E.g., '1.0' or '3.4b5'. Requires API 1+.")
  public String Release() { return this.Release; }
  
  @SimpleFunction(description="The SDK version of the software currently running on this hardware device. Requires API 4+.")
  public int SDKAsint() { return this.SDKAsInt; }
  
  @SimpleFunction(description="The user-visible security patch level. Requires API 23+.")
  public String SecurityPatch() { return this.SecurityPatch; }
  
  @SimpleFunction(description="The name of the underlying board, like 'goldfish'. Requires API 1+.")
  public String Board() { return this.Board; }
  
  @SimpleFunction(description="The system bootloader version number. Requires API 8+.")
  public String Bootloader() { return this.Bootloader; }
  
  @SimpleFunction(description="The consumer-visible brand with which the product/hardware will be associated, if any. Requires API 1+.")
  public String Brand() { return this.Brand; }
  
  @SimpleFunction(description="The name of the industrial design. Requires API 1+.")
  public String Device() { return this.Device; }
  
  @SimpleFunction(description="Requires API 1+.")
  public String Host() { return this.Host; }
  
  @SimpleFunction(description="The manufacturer of the product/hardware. Requires API 4+.")
  public String Manufacturer() { return this.Manufacturer; }
  
  @SimpleFunction(description="The end-user-visible name for the end product. Requires API 1+.")
  public String Model() { return this.Model; }
  
  @SimpleFunction(description="The developer preview revision of a prerelease SDK. This value will always be 0 on production platform builds/devices. Requires API 23+.")
  public int PreviewSDKAsint() { return this.PreviewSDKAsInt; }
  
  @SimpleFunction(description="The internal value used by the underlying source control to represent this build. E.g., a perforce changelist number or a git hash. Requires API 1+.")
  public String Incremental() { return this.Incremental; }
  
  @SimpleFunction(description="Either a changelist number, or a label like 'M4-rc20'. Requires API 1+.")
  public String ID() { return this.BuildID; }
  
  @SimpleFunction(description="Comma-separated tags describing the build, like 'unsigned, debug'. Requires API 1+.")
  public String Tags() { return this.Tags; }
  
  @SimpleFunction(description="The name of the overall product. Requires API 1+.")
  public String Product() { return this.Product; }
  
  @SimpleFunction(description="Requires API 1+.")
  public String User() { return this.User; }
  
  @SimpleFunction(description="Returns the alphabetic name of current registered operator. Requires API 1+.")
  public String CarrierName() {
    // The TelephonyManager is fetched again on every call rather than cached, so each telephony
    // method stands alone and reads the current state.
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    return tm.getNetworkOperatorName();
  }
  
  @SimpleFunction(description="Returns the number of phones available. Returns 0 if none of voice, sms, data is not supported Returns 1 for Single standby mode (Single SIM functionality) Returns 2 for Dual standby mode.(Dual SIM functionality). Requires API 23+.")
  public int PhoneCount() {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    return tm.getPhoneCount();
  }
  
  @SimpleFunction(description="Returns the IMEI (International Mobile Equipment Identity). Return null if IMEI is not available. Requires API 1+.")
  public String IMEI() {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // The IMEI, MEID, line 1 number and voice mail calls read identifiers covered by the phone
    // permissions declared in the class annotation.
    // Null when the IMEI is not available: below API 26, which has no getImei, or when the
    // platform refuses it to this app, as from API 29 on for apps without privileged access.
    String imei;
    try {
      imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : null;
    } catch (SecurityException e) {
      imei = null;
    }
    return imei;
  }
  
  @SimpleFunction(description="Returns the phone number string for line 1, for example, the MSISDN for a GSM phone. Return null if it is unavailable. Requires API 1+.")
  public String PhoneNumber() {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    return tm.getLine1Number();
  }
  
  @SimpleFunction(description="Requires API 1+.")
  public String Meid() {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // Null where the identifier is not available, as for IMEI.
    String meid;
    try {
      meid = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getMeid() : null;
    } catch (SecurityException e) {
      meid = null;
    }
    return meid;
  }
  
  @SimpleFunction(description="Whether the device supports configuring the DTMF tone length. Requires API 23+.")
  public boolean CanChangeDTMFToneLength() {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    return tm.canChangeDtmfToneLength();
  }
  
  @SimpleFunction(description="Returns the NETWORK_TYPE_xxxx for voice. Requires API 24+.")
  public int VoiceNetworkType() {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    return tm.getVoiceNetworkType();
  }
  
  @SimpleFunction(description="Retrieves the alphabetic identifier associated with the voice mail number. Requires API 1+.")
  public String VoiceMailAlphaTag() {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    return tm.getVoiceMailAlphaTag();
  }
  
  @SimpleFunction(description="Returns the voice mail number. Return null if it is unavailable. Requires API 1+.")
  public String VoiceMailNumber() {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    return tm.getVoiceMailNumber();
  }
  
  @SimpleFunction(description="Has the calling application been granted carrier privileges by the carrier. If any of the packages in the calling UID has carrier privileges, the call will return true. This access is granted by the owner of the UICC card and does not depend on the registered carrier. Requires API 22+.")
  public boolean HasCarrierPrivileges() {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    return tm.hasCarrierPrivileges();
  }
  
  @SimpleFunction(description="Requires API 5+.")
  public boolean HasICCCard() {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    return tm.hasIccCard();
  }
  
  @SimpleFunction(description="Returns the MMS user agent. Requires API 19+.")
  public String MMSUserAgent() {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    return tm.getMmsUserAgent();
  }
  
  @SimpleFunction(description="Returns the numeric name (MCC+MNC) of current registered operator. Requires API 1+.")
  public String NetworkOperator() {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // The numeric code is the MCC followed by the MNC, e.g. "310260" is MCC 310 and MNC 260. It is
    // a String, so leading zeros in the MNC are kept.
    return tm.getNetworkOperator();
  }
  
  @SimpleFunction(description="Returns whether mobile data is enabled or not per user setting. Requires API 1+.")
  public boolean IsDataEnabled() {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // Below API 26, which has no isDataEnabled, the user's setting is read from Settings.Global.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.isDataEnabled()
        : Settings.Global.getInt(context.getContentResolver(), "mobile_data", 0) == 1;
  }
  
  @SimpleFunction(description="Returns true if the device is considered roaming on the current network, for GSM purposes. Requires API 1+.")
  public boolean IsNetworkRoaming() {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    return tm.isNetworkRoaming();
  }
  
  @SimpleFunction(description="Requires API 1+.")
  public int NetworkType() {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // Returns the raw TelephonyManager NETWORK_TYPE_* integer; blocks receive the number, not a
    // name.
    return tm.getNetworkType();
  }
  
  @SimpleFunction(description="Returns a constant indicating the radio technology (network type) currently in use on the device for data transmission. Requires API 1+.")
  public int DataNetworkType() {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // Below API 24, which has no getDataNetworkType, getNetworkType gives the same value.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? tm.getDataNetworkType() : tm.getNetworkType();
  }
  
  @SimpleFunction(description="Returns a constant indicating the current data connection state (cellular). Requires API 1+.")
  public int DataState() {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // Returns the raw TelephonyManager DATA_* integer for the cellular data connection state.
    return tm.getDataState();
  }
  
  @SimpleFunction(description="Requires API 1+.")
  public String Timezone() {
    // Read on each call, so a time zone change made while the app runs shows up on the next call.
    // Returns an ID such as "Europe/Paris", not a display name.
    return TimeZone.getDefault().getID();
  }
  
  @SimpleFunction(description="Returns a name for the locale's language that is appropriate for display to the user. Requires API 1+.")
  public String SystemLanguage () {
    // Returns the language code, e.g. "en", not a display name; for a name shown to the user, use
    // DisplayName or DisplayCountry.
    return Locale.getDefault().getLanguage();
  }
  
  @SimpleFunction(description="Returns a name for the locale that is appropriate for display to the user. Requires API 1+.")
  public String DisplayName() {
    // Display names are rendered in the default locale's own language, e.g. "English (United
    // States)" for en_US.
    return Locale.getDefault().getDisplayName();
  }

  @SimpleFunction(description="Returns a three-letter abbreviation for this locale's country. Requires API 1+.")
  public String ISO3Country() {
    // Returns an empty string when the locale has no country. Java's Locale throws
    // MissingResourceException when the country has no three-letter code.
    return Locale.getDefault().getISO3Country();
  }

  @SimpleFunction(description="Returns a three-letter abbreviation of this locale's language. Requires API 1+.")
  public String ISO3Language() {
    // Returns an empty string when the locale has no language. Java's Locale throws
    // MissingResourceException when the language has no three-letter code.
    return Locale.getDefault().getISO3Language();
  }

  @SimpleFunction(description="Returns a name for the the locale's script that is appropriate for display to the user. Requires API 1+.")
  public String DisplayScript() {
    // Returns an empty string when the default locale carries no script subtag, which is common,
    // e.g. for en_US.
    return Locale.getDefault().getDisplayScript();
  }

  @SimpleFunction(description="Returns a name for the locale's country that is appropriate for display to the user. Requires API 1+.")
  public String DisplayCountry() {
    return Locale.getDefault().getDisplayCountry();
  }
  
  @SimpleFunction(description="Requires API 1+.")
  public long Time() {
    // Build.TIME is the build timestamp in milliseconds since the epoch, so the return type is
    // long; an int would overflow (1.7e12 is far above 2^31).
    return Build.TIME;
  }
  
  @SimpleFunction(description="Requires any API.")
  public boolean IsEmulator() {
    // Heuristic emulator check: any one match returns true, so adding a clause can only widen what
    // counts as an emulator. The PRODUCT test puts the literal first, so a null PRODUCT yields
    // false rather than an exception.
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
