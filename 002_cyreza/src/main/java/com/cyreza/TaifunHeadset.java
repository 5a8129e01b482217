/*
 * Tracks whether a wired headset is plugged in and reports it to App Inventor blocks. The
 * constructor registers a broadcast receiver for headset plug intents. The receiver maps each
 * intent's state extra to "unplugged", "plugged" or "unknown", stores it in a shared field and
 * fires the Changed event. The Status property returns that stored value, and asks the audio
 * service directly only while the value is still "unknown". Stop and destroy callbacks unregister
 * the receiver, resume registers it again, and a flag keeps it from being registered more than
 * once.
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

@DesignerComponent(
		version = TaifunHeadset.VERSION, category = ComponentCategory.EXTENSION, nonVisible = true,
		iconName = "https://extensions.example/images/icon16.png",
		helpUrl = "https://extensions.example/headset.php",
		description = "Headset extension. Version 1 as of 2018-02-15 for App Inventor version version nb166 and Companion version 2.66.")
@SimpleObject(external = true)
@UsesPermissions(permissionNames = "android.permission.MODIFY_AUDIO_SETTINGS")
public class TaifunHeadset extends AndroidNonvisibleComponent implements Component, OnResumeListener, OnStopListener, OnDestroyListener {
	private static final String LOG_TAG = "TaifunHeadset";

	public static final int VERSION = 1;
	/**
	 * True while myReceiver is registered. Start and stop both check it, so the receiver is never
	 * registered twice or unregistered when it is absent.
	 */
	private boolean listening;

	private Context context;
	private ComponentContainer container;

	/**
	 * Last state taken from a plug broadcast; it stays "unknown" until the first broadcast
	 * arrives.
	 */
	private String status;

	// The activity used to register the headset plug receiver
	private final Activity activity;

	public TaifunHeadset(ComponentContainer container) {
		super(container.$form());
		form.registerForOnStop(this);
		form.registerForOnResume(this);
		form.registerForOnDestroy(this);
		this.listening = false;
		this.status = "unknown";
		this.container = container;
		this.context = container.$context();
		this.activity = container.$context();
		// Registering here means plug changes are heard from creation on, without any block call.
		startListeningAudio();
		Log.d(LOG_TAG, "TaifunHeadset Created");
	}

	private void startListeningAudio() {
		if (!listening) {
			IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
			activity.registerReceiver(myReceiver, filter);
			this.listening = true;
		}
	}

	private void stopListeningAudio() {
		if (listening) {
			activity.unregisterReceiver(myReceiver);
			this.listening = false;
		}
	}

	@SimpleProperty(
			description = "Returns the headset plug status. Possible values are: unplugged, plugged or unknown.",
			category = PropertyCategory.BEHAVIOR)
	public String Status() {
		Log.d(LOG_TAG, "Status: " + this.status);
		String s = this.status;
		// Only the cached "unknown" is replaced by a live audio service check. The result is
		// returned but not stored, so status stays "unknown" until a broadcast arrives.
		if (this.status.equals("unknown")) {
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			s = (am.isWiredHeadsetOn() ? "plugged" : "unplugged");
		}
		return s;
	}

	@SimpleEvent(description = "Event indicating that headset plug changed.")
	public void Changed(String status) {
		Log.d(LOG_TAG, "Changed: " + status);
		EventDispatcher.dispatchEvent(this, "Changed", status);
	}

	private final BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
				// A missing state extra yields -1, which the default branch maps to "unknown", as
				// it does any value other than 0 or 1.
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
				}
				Changed(status);
			}
		}
	};

	@Override
	public void onDestroy() {
		Log.i(LOG_TAG, "onDestroy");
		stopListeningAudio();
	}

	@Override
	public void onStop() {
		// The receiver is dropped while the screen is stopped and added back in onResume. The
		// listening flag stops onDestroy from unregistering a second time after onStop.
		stopListeningAudio();
	}

	@Override
	public void onResume() {
		startListeningAudio();
	}

}
