/*
 * Checks that TaifunHeadset maps headset-plug broadcasts to its Status block and its Changed
 * event. It also checks that the headset hears them only while the screen is running. Each test
 * starts from a resumed Screen with a headset made on it.
 */
package com.cyreza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Runs in 001_com, 002_cyreza and 003_cyreza against each one's copy. */
@RunWith(RobolectricTestRunner.class)
public class TaifunHeadsetTest {
    private ActivityController<Screen> controller;
    private Screen screen;
    private TaifunHeadset headset;

    @Before
    public void createOnScreen() {
        controller = Robolectric.buildActivity(Screen.class).setup();
        screen = controller.get();
        headset = new TaifunHeadset(screen);
    }

    private void plug(int state) {
        // The broadcast is sticky, so an intent sent while nothing is listening is still delivered
        // once listening resumes. The idle call then runs the delivery.
        screen.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void plugBroadcastSetsStatusAndRaisesChanged() {
        plug(1);
        assertEquals("plugged", headset.Status());
        plug(0);
        assertEquals("unplugged", headset.Status());
        // State 2 is expected to raise Changed with unknown. Status afterwards follows the
        // AudioManager's wired-headset flag and reads plugged.
        plug(2);
        screen.getSystemService(AudioManager.class).setWiredHeadsetOn(true);
        assertEquals("plugged", headset.Status());
        assertEquals(List.of("Changed[plugged]", "Changed[unplugged]", "Changed[unknown]"), screen.events);
    }

    @Test
    public void listeningFollowsTheScreen() {
        controller.pause().stop();
        plug(1);
        assertEquals(List.of(), screen.events);
        // Resuming delivers the sticky plug that was sent while stopped, so exactly one Changed
        // event appears.
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Changed[plugged]"), screen.events);
        controller.pause().stop().destroy();
    }
}
