/*
 * Checks that PhoneInfo's blocks report the device Robolectric simulates. Display metrics come
 * from the configured qualifiers, memory from the shadowed ActivityManager, identity from
 * ShadowBuild, and companion status from the kind of screen the PhoneInfo is made on.
 */
package com.elvelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;

import com.google.appinventor.components.runtime.Form;
import com.google.appinventor.components.runtime.ReplForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class PhoneInfoTest {
    public static class Screen extends Form {
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void screenAndMemoryFollowTheDevice() {
        Screen screen = Robolectric.setupActivity(Screen.class);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3L << 30 is three gibibytes, 3221225472 bytes. The shift is done on a long, so it cannot
        // overflow an int.
        memory.totalMem = 3L << 30;
        shadowOf(screen.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        PhoneInfo info = new PhoneInfo(screen);
        // xxhdpi is 480 dpi, three times the 160 baseline, so 640dp by 360dp come out as 1920 by
        // 1080 pixels.
        assertEquals(480, info.Dpi());
        assertEquals(1920, info.HeightInPixels());
        assertEquals(1080, info.WidthInPixels());
        assertEquals(3L << 30, info.TotalRAM());
    }

    @Test
    public void identityFollowsBuild() {
        ShadowBuild.setBrand("Brand1");
        ShadowBuild.setManufacturer("Maker1");
        ShadowBuild.setModel("Model1");
        ShadowBuild.setProduct("sdk_phone");
        PhoneInfo info = new PhoneInfo(Robolectric.setupActivity(Screen.class));
        // Nothing here sets 35; it is the API level the test runs at.
        assertEquals(35, info.AndroidAPI());
        assertEquals("Brand1", info.DeviceBrand());
        assertEquals("Maker1", info.DeviceManufacturer());
        assertEquals("Model1", info.DeviceModel());
        assertEquals("sdk_phone", info.DeviceProductName());
        // A product of sdk_phone is expected not to count as an emulator, while x_google_sdk_x86
        // is.
        assertFalse(info.IsEmulator());
        ShadowBuild.setProduct("x_google_sdk_x86");
        assertTrue(info.IsEmulator());
    }

    @Test
    public void companionAppIsAnyReplForm() {
        // A plain Form subclass gives false and ReplForm gives true.
        assertFalse(new PhoneInfo(Robolectric.setupActivity(Screen.class)).IsCompanionApp());
        assertTrue(new PhoneInfo(Robolectric.setupActivity(ReplForm.class)).IsCompanionApp());
    }
}
