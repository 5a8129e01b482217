/*
 * Tracks whether a wired headset is plugged in and raises Changed on every headset-plug broadcast.
 * The receiver maps the intent's "state" extra to a label, stores it and fires the event. Status
 * returns that stored label. While the label is still "unknown", Status instead asks the audio
 * manager directly. Registration follows the screen lifecycle: it starts in the constructor and
 * onResume and stops in onStop and onDestroy, and the listening flag keeps these paired.
 */
package com.cyreza;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.PropertyCategory;
import com.google.appinventor.components.annotations.SimpleEvent;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.SimpleProperty;
import com.google.appinventor.components.annotations.UsesPermissions;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.OnDestroyListener;
import com.google.appinventor.components.runtime.OnResumeListener;
import com.google.appinventor.components.runtime.OnStopListener;

@DesignerComponent(version = TaifunHeadset.VERSION,
        description = "Headset extension. Version 1 as of 2018-02-15 for App Inventor version version nb166 " +
                "and Companion version 2.66.",
        category = ComponentCategory.EXTENSION,
        nonVisible = true,
        helpUrl = "https://extensions.example/headset.php",
        iconName = "https://extensions.example/images/icon16.png")
@SimpleObject(external = true)
@UsesPermissions(permissionNames = "android.permission.MODIFY_AUDIO_SETTINGS")
public class TaifunHeadset extends AndroidNonvisibleComponent
        implements Component, OnResumeListener, OnStopListener, OnDestroyListener {

    public static final int VERSION = 1;
    private static final String LOG_TAG = "TaifunHeadset";
    private final Activity activity;
    private ComponentContainer container;
    private Context context;
    /**
     * True while myReceiver is registered. It prevents double registration and avoids
     * unregistering a receiver that is absent.
     */
    private boolean listening = false;

    /**
     * Stays "unknown" until a broadcast arrives with state 0 or 1, and returns to "unknown" if a
     * later broadcast carries any other state.
     */
    private String status = "unknown";

    private final BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // 0 means unplugged and 1 means plugged. A missing extra yields -1 and falls to
                // the default case.
                int state = intent.getIntExtra("state", -1);
                switch (state) {
                    case 0:
                        status = "unplugged";
                        break;
                    case 1:
                        status = "plugged";
                        break;
                    default:
                        status = "unknown";
                        break;
                }
                // Fires on every matching broadcast, including ones that map to "unknown" or
                // repeat the previous state.
                Changed(status);
            }
        }
    };

    public TaifunHeadset(ComponentContainer container) {
        super(container.$form());
        form.registerForOnStop(this);
        form.registerForOnResume(this);
        form.registerForOnDestroy(this);
        this.container = container;
        this.context = container.$context();
        this.activity = container.$context();
        startListeningAudio();
        Log.d(LOG_TAG, "TaifunHeadset Created");
    }

    private void startListeningAudio() {
        if (!listening) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            this.activity.registerReceiver(myReceiver, filter);
            listening = true;
        }
    }

    /**
     * A second stop, such as onDestroy following onStop, does nothing because the flag is already
     * false.
     */
    private void stopListeningAudio() {
        if (listening) {
            this.activity.unregisterReceiver(myReceiver);
            listening = false;
        }
    }

    @SimpleProperty(
                category = PropertyCategory.BEHAVIOR,
                description = "Returns the headset plug status." +
                    " Possible values are: unplugged, plugged or unknown.")
    public String Status() {
        Log.d(LOG_TAG, "Status: " + status);
        String result;
        // "unknown" is also stored after a broadcast with an unrecognised state. Because this
        // branch answers only plugged or unplugged, Status never returns "unknown".
        if (status.equals("unknown")) {
            // No plug broadcast seen yet: ask the audio manager directly
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (am.isWiredHeadsetOn()) {
                result = "plugged";
            } else {
                result = "unplugged";
            }
        } else {
            result = status;
        }
        return result;
    }

    @SimpleEvent(description = "Event indicating that headset plug changed.")
    public void Changed(String status) {
        Log.d(LOG_TAG, "Changed: " + status);
        EventDispatcher.dispatchEvent(this, "Changed", status);
    }

    @Override
    public void onDestroy() {
        Log.i(LOG_TAG, "onDestroy");
        stopListeningAudio();
    }

    @Override
    public void onStop() {
        // While the screen is stopped no Changed events fire, and status keeps its last value
        // until broadcasts resume.
        stopListeningAudio();
    }

    @Override
    public void onResume() {
        startListeningAudio();
    }
}
