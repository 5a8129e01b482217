/*
 * Keeps a snapshot of the device battery and raises an App Inventor event each time the system
 * reports a battery change. A broadcast receiver for the sticky battery-changed intent turns the
 * intent's integer extras into text labels and a percentage. It stores them in the fields that the
 * properties read, and then fires BatteryChanged. The receiver is registered in the constructor
 * and on resume, and unregistered on stop and destroy. The listening flag keeps those calls
 * paired. Until the first broadcast arrives, the properties return the initial "unknown" and 0
 * values.
 */
package com.cyreza;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.PropertyCategory;
import com.google.appinventor.components.annotations.SimpleEvent;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.SimpleProperty;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.OnDestroyListener;
import com.google.appinventor.components.runtime.OnResumeListener;
import com.google.appinventor.components.runtime.OnStopListener;

@DesignerComponent(version = TaifunBattery.VERSION,
        description = "Battery Manager extension. Version 1a as of 2016-08-11 " +
                "for App Inventor version nb150 and Companion version 2.38.",
        category = ComponentCategory.EXTENSION,
        nonVisible = true,
        iconName = "https://extensions.example/images/icon16.png")
@SimpleObject(external = true)
public class TaifunBattery extends AndroidNonvisibleComponent
        implements Component, OnResumeListener, OnStopListener, OnDestroyListener {

    public static final int VERSION = 1;
    private static final String LOG_TAG = "TaifunBattery";
    private final Activity activity;
    private ComponentContainer container;
    private Context context;
    /**
     * True only while batteryReceiver is registered with the activity. Start and stop check it so
     * that repeated lifecycle calls do not register the receiver twice or unregister one that is
     * absent.
     */
    private boolean listening;
    /**
     * Only batteryReceiver writes these cached readings. The initial values are what the
     * properties report before any broadcast has been handled.
     */
    private String status = "unknown";
    private String plugged = "unknown";
    private int level = 0;
    private String health = "unknown";
    private float temperature = 0;
    private int voltage = 0;

    /**
     * Registered without a handler, so onReceive runs on the main thread, the same thread on which
     * the properties read these fields.
     */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to -1, which matches no case in getStatus or getPlugged and
            // so becomes "unknown".
            status    = getStatus(intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1));
            plugged   = getPlugged(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1));
            int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // A negative rawlevel means the extra was absent, and a scale of 0 would divide by
            // zero. Either case reports 0. With valid values, integer division truncates: rawlevel
            // 37 with scale 255 gives 3700 / 255 = 14.
            if(rawlevel >= 0 && scale > 0) {
                level = rawlevel * 100 / scale;
            }
            else {
                level = 0;
            }
            // The default 0 matches none of the health constants, so a missing extra falls through
            // to "unknown".
            health = getHealth(intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0));
            // The extra is in tenths of a degree Celsius, so 253 becomes 25.3.
            temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE,0) / 10f;
            // Reported in millivolts. If the extra is missing the value is 0.
            voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            // Fired only after every field has been updated, so a handler that reads the
            // properties sees the same values as the event arguments.
            BatteryChanged(status, plugged, level, health, temperature, voltage);
        }
    };

    public TaifunBattery(ComponentContainer container) {
        super(container.$form());
        form.registerForOnStop(this);
        form.registerForOnResume(this);
        form.registerForOnDestroy(this);
        this.container = container;
        this.context = container.$context();
        this.activity = container.$context();
        // Starts listening immediately rather than waiting for onResume. Because the battery
        // broadcast is sticky, the receiver gets the current state right after registration.
        startListeningBattery();
        Log.d(LOG_TAG, "TaifunBattery Created");
    }

    /**
     * Registers the receiver only if it is not already registered, so calls from the constructor
     * and from onResume can overlap safely.
     */
    private void startListeningBattery() {
        if (!listening) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            this.activity.registerReceiver(batteryReceiver, filter);
            listening = true;
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     * The flag makes a second stop, for example onDestroy after onStop, a no-op.
     */
    private void stopListeningBattery() {
        if (listening) {
            this.activity.unregisterReceiver(batteryReceiver);
            listening = false;
        }
    }

    @SimpleProperty(
            category = PropertyCategory.BEHAVIOR,
            description = "Returns the battery status. Possible values are: " +
                    "charging, full, discharging, not charging or unknown.")
    public String Status() { return this.status; }

    @SimpleProperty(
            category = PropertyCategory.BEHAVIOR,
            description = "Returns the battery plugged status. Possible values are: " +
                "usb, ac, wireless or unknown.")
    public String Plugged() { return this.plugged; }

    /**
     * Always a whole number from the truncating division in the receiver. A value of 0 can also
     * mean that no valid level was received.
     */
    @SimpleProperty(
            category = PropertyCategory.BEHAVIOR,
            description = "Returns the battery level. Possible values are between 0 and 100.")
    public int Level() { return this.level; }

    @SimpleProperty(
            category = PropertyCategory.BEHAVIOR,
            description = "Returns the current health constant. Possible values are: " +
                "cold, dead, good, overheat, over voltage, unknown, unspecified failure.")
    public String Health() { return this.health; }

    @SimpleProperty(
            category = PropertyCategory.BEHAVIOR,
            description = "Returns the battery temperature in celcius.")
    public float Temperature() { return this.temperature; }

    @SimpleProperty(
            category = PropertyCategory.BEHAVIOR,
            description = "Returns the battery voltage level in millivolts.")
    public int Voltage() { return this.voltage; }

    /**
     * The explicit unknown constant, -1 and any unlisted code all produce "unknown".
     */
    private String getStatus(int statusCode) {
        String result;
        switch (statusCode) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                result = "charging"; break;
            case BatteryManager.BATTERY_STATUS_FULL:
                result = "full"; break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                result = "not charging"; break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                result = "discharging"; break;
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
            default:
                result = "unknown"; break;
        }
        return result;
    }

    /**
     * There is no case for 0, which the extra uses when running on battery, so an unplugged device
     * also reports "unknown".
     */
    private String getPlugged(int pluggedCode) {
        String result;
        switch (pluggedCode) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                result = "ac"; break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                result = "usb"; break;
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                result = "wireless"; break;
            default:
                result = "unknown"; break;
        }
        return result;
    }

    /**
     * The UNKNOWN constant and any unmatched code both give "unknown", so callers cannot tell them
     * apart.
     */
    private String getHealth(int healthCode) {
        String result;
        switch (healthCode) {
            case BatteryManager.BATTERY_HEALTH_COLD:
                result = "cold"; break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                result = "dead"; break;
            case BatteryManager.BATTERY_HEALTH_GOOD:
                result = "good"; break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                result = "overheat"; break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                result = "over voltage"; break;
            case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                result = "unknown"; break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                result = "unspecified failure"; break;
            default:
                result = "unknown"; break;
        }
        return result;
    }

    /**
     * Logs the values, then hands them to the blocks in the order status, plugged, level, health,
     * temperature, voltage.
     */
    @SimpleEvent(description = "Event indicating that battery changed.")
    public void BatteryChanged(String status, String plugged, int level, String health, float temperature, int voltage) {
        Log.d(LOG_TAG, "BatteryChanged: " + status + ", " + plugged + ", " + level + ", " + health + ", " + temperature + ", " + voltage);
        EventDispatcher.dispatchEvent(this, "BatteryChanged", status, plugged, level, health, temperature, voltage);
    }

    @Override
    public void onResume() {
        startListeningBattery();
    }

    @Override
    public void onStop() {
        // Releases the receiver while the screen is stopped, so the cached values stop updating
        // until onResume registers it again.
        stopListeningBattery();
    }

    @Override
    public void onDestroy() {
        Log.i(LOG_TAG, "onDestroy");
        stopListeningBattery();
    }
}
