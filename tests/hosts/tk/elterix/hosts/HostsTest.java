/*
 * Checks each block of Hosts against what Robolectric reports: Build fields, the screen's
 * TelephonyManager, the JVM's default locale and time zone, and a set of emulator checks. Values
 * are set on shadows or by reflection before a Hosts is made. Expected values either repeat those
 * settings or are read from the same manager. One test lowers the API level to show the fallbacks
 * that older devices get.
 */
package tk.elterix.hosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.appinventor.components.runtime.Form;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

/** Runs in 001_com, 004_hosts and 005_hosts against each one's copy. */
@RunWith(RobolectricTestRunner.class)
public class HostsTest {
    public static class Screen extends Form {
    }

    /**
     * JUnit makes a new instance for each test, so every test gets its own freshly set-up screen.
     */
    private final Screen screen = Robolectric.setupActivity(Screen.class);

    @Test
    public void buildBlocksFollowBuild() {
        ShadowBuild.setVersionCodename("Code1");
        ShadowBuild.setVersionRelease("15.1");
        ShadowBuild.setVersionSecurityPatch("2026-01-05");
        ShadowBuild.setBoard("board1");
        ShadowBuild.setBrand("brand1");
        ShadowBuild.setDevice("device1");
        ShadowBuild.setManufacturer("maker1");
        ShadowBuild.setModel("model1");
        ShadowBuild.setVersionIncremental("inc1");
        ShadowBuild.setId("id1");
        ShadowBuild.setTags("tag1");
        ShadowBuild.setProduct("product1");
        // These Build fields are set by reflection on the static fields themselves, and Hosts is
        // expected to return them unchanged.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "BASE_OS", "base1");
        ReflectionHelpers.setStaticField(Build.VERSION.class, "PREVIEW_SDK_INT", 3);
        ReflectionHelpers.setStaticField(Build.class, "BOOTLOADER", "boot1");
        ReflectionHelpers.setStaticField(Build.class, "HOST", "host1");
        ReflectionHelpers.setStaticField(Build.class, "USER", "user1");
        ReflectionHelpers.setStaticField(Build.class, "TIME", 1700000000000L);
        Hosts hosts = new Hosts(screen);
        assertEquals("base1", hosts.BaseOS());
        assertEquals("Code1", hosts.Codename());
        assertEquals("15.1", hosts.Release());
        // Nothing here sets 35; it is the API level the test runs at.
        assertEquals(35, hosts.SDKAsint());
        assertEquals("2026-01-05", hosts.SecurityPatch());
        assertEquals("board1", hosts.Board());
        assertEquals("boot1", hosts.Bootloader());
        assertEquals("brand1", hosts.Brand());
        assertEquals("device1", hosts.Device());
        assertEquals("host1", hosts.Host());
        assertEquals("maker1", hosts.Manufacturer());
        assertEquals("model1", hosts.Model());
        assertEquals(3, hosts.PreviewSDKAsint());
        assertEquals("inc1", hosts.Incremental());
        assertEquals("id1", hosts.ID());
        assertEquals("tag1", hosts.Tags());
        assertEquals("product1", hosts.Product());
        assertEquals("user1", hosts.User());
        assertEquals(1700000000000L, hosts.Time());
    }

    @Test
    public void telephonyBlocksFollowTheScreensTelephonyManager() {
        // Hosts is expected to use the screen's TelephonyManager, so the settings go on the shadow
        // of that same instance.
        TelephonyManager manager = screen.getSystemService(TelephonyManager.class);
        ShadowTelephonyManager telephony = shadowOf(manager);
        telephony.setNetworkOperatorName("Carrier1");
        telephony.setPhoneCount(2);
        telephony.setImei("490154203237518");
        telephony.setLine1Number("+15550100");
        telephony.setMeid("A0000000000001");
        telephony.setVoiceNetworkType(TelephonyManager.NETWORK_TYPE_GSM);
        telephony.setVoiceMailAlphaTag("Voicemail");
        telephony.setVoiceMailNumber("+15550199");
        telephony.setHasCarrierPrivileges(true);
        telephony.setNetworkOperator("310260");
        telephony.setDataEnabled(true);
        telephony.setIsNetworkRoaming(true);
        telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        telephony.setDataNetworkType(TelephonyManager.NETWORK_TYPE_NR);
        telephony.setDataState(TelephonyManager.DATA_CONNECTED);
        Hosts hosts = new Hosts(screen);
        assertEquals("Carrier1", hosts.CarrierName());
        assertEquals(2, hosts.PhoneCount());
        assertEquals("490154203237518", hosts.IMEI());
        assertEquals("+15550100", hosts.PhoneNumber());
        assertEquals("A0000000000001", hosts.Meid());
        // Tone length, ICC card and MMS user agent are not set. Their expected values are whatever
        // the manager itself returns, so only the pass-through is checked.
        assertEquals(manager.canChangeDtmfToneLength(), hosts.CanChangeDTMFToneLength());
        assertEquals(TelephonyManager.NETWORK_TYPE_GSM, hosts.VoiceNetworkType());
        assertEquals("Voicemail", hosts.VoiceMailAlphaTag());
        assertEquals("+15550199", hosts.VoiceMailNumber());
        assertTrue(hosts.HasCarrierPrivileges());
        assertEquals(manager.hasIccCard(), hosts.HasICCCard());
        assertEquals(manager.getMmsUserAgent(), hosts.MMSUserAgent());
        assertEquals("310260", hosts.NetworkOperator());
        assertTrue(hosts.IsDataEnabled());
        assertTrue(hosts.IsNetworkRoaming());
        // Network type and data network type hold different values, LTE and NR, so mixing up the
        // two calls would fail.
        assertEquals(TelephonyManager.NETWORK_TYPE_LTE, hosts.NetworkType());
        assertEquals(TelephonyManager.NETWORK_TYPE_NR, hosts.DataNetworkType());
        assertEquals(TelephonyManager.DATA_CONNECTED, hosts.DataState());
    }

    @Test
    public void belowTheirApiLevelsBlocksStillAnswer() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "BASE_OS", "base1");
        ReflectionHelpers.setStaticField(Build.VERSION.class, "PREVIEW_SDK_INT", 3);
        // SDK_INT 22 puts the newer-level calls out of reach, and each block is expected to fall
        // back rather than fail.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        ShadowTelephonyManager telephony = shadowOf(screen.getSystemService(TelephonyManager.class));
        telephony.setImei("490154203237518");
        telephony.setMeid("A0000000000001");
        // Data is disabled on the shadow, but mobile_data is 1 in Settings.Global. The expected
        // true shows that the setting is what counts at this level.
        telephony.setDataEnabled(false);
        telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        telephony.setDataNetworkType(TelephonyManager.NETWORK_TYPE_NR);
        Settings.Global.putInt(screen.getContentResolver(), "mobile_data", 1);
        Hosts hosts = new Hosts(screen);
        // The fallbacks are empty strings for BaseOS and SecurityPatch, 0 for the preview SDK, and
        // null for both identifiers even though they were set.
        assertEquals("", hosts.BaseOS());
        assertEquals("", hosts.SecurityPatch());
        assertEquals(0, hosts.PreviewSDKAsint());
        assertNull(hosts.IMEI());
        assertNull(hosts.Meid());
        assertTrue(hosts.IsDataEnabled());
        // The expected LTE, rather than the NR set as the data network type, shows that the plain
        // network type answers here.
        assertEquals(TelephonyManager.NETWORK_TYPE_LTE, hosts.DataNetworkType());
    }

    @Test
    public void refusedIdentifiersGiveNull() {
        ShadowTelephonyManager telephony = shadowOf(screen.getSystemService(TelephonyManager.class));
        telephony.setImei("490154203237518");
        telephony.setMeid("A0000000000001");
        // With the read-phone-state permission withdrawn, both identifiers are expected as null
        // rather than the values set above.
        telephony.setReadPhoneStatePermission(false);
        Hosts hosts = new Hosts(screen);
        assertNull(hosts.IMEI());
        assertNull(hosts.Meid());
    }

    @Test
    public void localeBlocksFollowTheDefaults() {
        // These are JVM-wide defaults. The display category is US, so display names come out in
        // English.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        Locale.setDefault(Locale.forLanguageTag("de-Latn-DE"));
        Locale.setDefault(Locale.Category.DISPLAY, Locale.US);
        Hosts hosts = new Hosts(screen);
        assertEquals("Asia/Tokyo", hosts.Timezone());
        // de-Latn-DE gives language de, script Latin and country DE, whose three-letter forms are
        // deu and DEU.
        assertEquals("de", hosts.SystemLanguage());
        assertEquals("German (Latin, Germany)", hosts.DisplayName());
        assertEquals("DEU", hosts.ISO3Country());
        assertEquals("deu", hosts.ISO3Language());
        assertEquals("Latin", hosts.DisplayScript());
        assertEquals("Germany", hosts.DisplayCountry());
    }

    private boolean isEmulator(String fingerprint, String model, String manufacturer, String brand,
            String device, String product) {
        // Sets six Build fields, then asks a new Hosts, so each answer reflects only these values.
        ShadowBuild.setFingerprint(fingerprint);
        ShadowBuild.setModel(model);
        ShadowBuild.setManufacturer(manufacturer);
        ShadowBuild.setBrand(brand);
        ShadowBuild.setDevice(device);
        ShadowBuild.setProduct(product);
        return new Hosts(screen).IsEmulator();
    }

    @Test
    public void isEmulatorWhenAnyOneBuildCheckMatches() {
        // The first case keeps every check false. Brand generic alone is not enough while device
        // is phone, and a product that merely contains google_sdk does not count.
        assertFalse(isEmulator("acme/phone:15", "Phone 9", "Acme", "generic", "phone", "x_google_sdk"));
        // Each remaining case makes one check fire: a generic or unknown fingerprint, a model with
        // google_sdk, Emulator or the SDK-for-x86 text, a Genymotion manufacturer, generic_x86 for
        // both brand and device, or product google_sdk itself.
        assertTrue(isEmulator("generic/sdk:15", "Phone 9", "Acme", "acme", "phone", "phone"));
        assertTrue(isEmulator("unknown", "Phone 9", "Acme", "acme", "phone", "phone"));
        assertTrue(isEmulator("acme/phone:15", "x google_sdk", "Acme", "acme", "phone", "phone"));
        assertTrue(isEmulator("acme/phone:15", "An Emulator", "Acme", "acme", "phone", "phone"));
        assertTrue(isEmulator("acme/phone:15", "Android SDK built for x86_64", "Acme", "acme", "phone", "phone"));
        assertTrue(isEmulator("acme/phone:15", "Phone 9", "Genymotion", "acme", "phone", "phone"));
        assertTrue(isEmulator("acme/phone:15", "Phone 9", "Acme", "generic_x86", "generic_x86", "phone"));
        assertTrue(isEmulator("acme/phone:15", "Phone 9", "Acme", "acme", "phone", "google_sdk"));
    }
}
