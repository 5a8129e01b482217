/*
 * Tests TaifunBattery on a Screen under Robolectric by posting sticky battery-changed broadcasts.
 * It checks both the values the battery's blocks then give and the events the screen records. Each
 * test starts from a resumed activity with a new battery made on it.
 */
package com.cyreza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TaifunBatteryTest {
    private ActivityController<Screen> controller;
    private Screen screen;
    private TaifunBattery battery;

    @Before
    public void createOnScreen() {
        controller = Robolectric.buildActivity(Screen.class).setup();
        screen = controller.get();
        battery = new TaifunBattery(screen);
    }

    /**
     * Sets the action on the caller's intent, so tests need only add extras. The idle call runs
     * the queued delivery; without it the asserts would run before the receiver does.
     */
    private void send(Intent extras) {
        screen.sendStickyBroadcast(extras.setAction(Intent.ACTION_BATTERY_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void broadcastSetsStateAndRaisesBatteryChanged() {
        send(new Intent()
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_LEVEL, 2)
                .putExtra(BatteryManager.EXTRA_SCALE, 3)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_OVERHEAT)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 253)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100));
        assertEquals("charging", battery.Status());
        assertEquals("usb", battery.Plugged());
        // Level 2 of scale 3 is expected as 66, a whole percent with the fraction dropped (200 / 3
        // = 66.67 → 66). Temperature 253 is expected as 25.3, so the raw value is in tenths of a
        // degree.
        assertEquals(66, battery.Level());
        assertEquals("overheat", battery.Health());
        assertEquals(25.3f, battery.Temperature(), 0);
        assertEquals(4100, battery.Voltage());
        // The string is the event name followed by its arguments in order, as Screen's
        // dispatchEvent joins them.
        assertEquals(List.of("BatteryChanged[charging, usb, 66, overheat, 25.3, 4100]"), screen.events);
    }

    @Test
    public void zeroScaleAndMissingExtrasGiveLevelZeroAndUnknown() {
        send(new Intent().putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100));
        assertEquals(50, battery.Level());
        // A zero scale is expected to give level 0 rather than fail on the division.
        send(new Intent().putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 0));
        assertEquals(0, battery.Level());
        // With no extras at all, the third event shows unknown for the text values and zeros for
        // the numbers.
        send(new Intent());
        assertEquals("BatteryChanged[unknown, unknown, 0, unknown, 0.0, 0]", screen.events.get(2));
    }

    @Test
    public void listeningFollowsTheScreen() {
        controller.pause().stop();
        send(new Intent().putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100));
        assertEquals(List.of(), screen.events);
        // Resuming makes the battery listen again, and the still-sticky intent is delivered then,
        // giving level 40 and exactly one event.
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, battery.Level());
        assertEquals(1, screen.events.size());
        controller.pause().stop().destroy();
    }
}
