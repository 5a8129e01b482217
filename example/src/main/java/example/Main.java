/*
 * Runs the example from start to finish. main hands Main itself to JUnitCore so that
 * RobolectricTestRunner can supply the Android environment. The single test then drives the
 * example screen through broadcasts, a read of its blocks and a stop-resume cycle, printing the
 * output as it goes.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the example screen under Robolectric, which JUnitCore hosts, plays the device's part once
 * and prints what the extensions' events and blocks give.
 */
@RunWith(RobolectricTestRunner.class)
public class Main {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Main.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status is 0 only when the run succeeded and 1 otherwise, so a calling script
        // can tell whether it failed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws ReflectiveOperationException {
        ActivityController<ExampleScreen> controller = Robolectric.buildActivity(ExampleScreen.class).setup();
        ExampleScreen screen = controller.get();
        System.out.println("-- the device sends a battery status and a headset plug");
        // Going by the scaling the battery test expects, level 42 of scale 50 reads as 84 percent
        // and temperature 312 as 31.2 degrees.
        screen.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, 0)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42)
                .putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 3850));
        screen.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        // Drains the main looper so both broadcasts reach their receivers before the blocks are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("-- the screen reads the blocks");
        screen.printBlocks();
        System.out.println("-- the screen stops; the headset is unplugged meanwhile");
        controller.pause().stop();
        // Sent while the screen is stopped, so no event prints yet. On resume the sticky unplug is
        // delivered, and the headset's Changed event appears then.
        screen.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("-- the screen resumes");
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("-- the screen is destroyed");
        controller.pause().stop().destroy();
    }
}
