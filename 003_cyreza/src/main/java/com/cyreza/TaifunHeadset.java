/*
 * Tracks whether a wired headset is plugged in and reports it to App Inventor blocks. The
 * constructor registers a receiver for headset-plug broadcasts, and the activity lifecycle
 * callbacks unregister it on stop or destroy and register it again on resume. Each broadcast
 * updates the cached status string and raises the Changed event. The Status property returns that
 * cached value, or asks the audio manager when no definite state is cached.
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

/* 
* Headset extension
* Version 1
*
* 15 Feb 2018
* version appinventornb166
* comp v2.66
*
*/
          
@DesignerComponent(version = TaifunHeadset.VERSION,
    description = "Headset extension. "
        + "Version 1 as of 2018-02-15 for "
        + "App Inventor version version nb166 "
        + "and Companion version 2.66.",
    category = ComponentCategory.EXTENSION,
    nonVisible = true,
    iconName = "https://extensions.example/images/icon16.png",
  helpUrl = "https://extensions.example/headset.php")
  
@SimpleObject(external = true)
  
@UsesPermissions(permissionNames = 
            "android.permission.MODIFY_AUDIO_SETTINGS")  
  
public class TaifunHeadset extends AndroidNonvisibleComponent
                  implements Component,OnResumeListener,OnStopListener,OnDestroyListener {   
              
     public static final int VERSION = 1; 
  private ComponentContainer container;  
  private Context context;  
  private final Activity activity;
    private static final String LOG_TAG = "TaifunHeadset";
  /**
   * Guards against registering the receiver twice or unregistering it when it is not registered;
   * Android's unregisterReceiver throws IllegalArgumentException for a receiver that is not
   * registered.
   */
  private boolean listening = false;
  /**
   * Holds "plugged", "unplugged" or "unknown". It starts as "unknown" and is written only by the
   * receiver.
   */
  private String status = "unknown";
                       
  public TaifunHeadset(ComponentContainer container) {
    super(container.$form());
    form.registerForOnStop(this);
    form.registerForOnResume(this);
    form.registerForOnDestroy(this);
    this.container = container;
    context = container.$context();
    activity = container.$context();
    // ACTION_HEADSET_PLUG is a sticky broadcast, so registering usually delivers the current plug
    // state at once, which can raise Changed right after construction.
    startListeningAudio();              
    Log.d(LOG_TAG, "TaifunHeadset Created");
  }  
 
  private void startListeningAudio()
  {
    if (!listening)
    {
      IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);                    
      activity.registerReceiver(myReceiver, filter);    
      listening = true;     
    }  
  }


  private void stopListeningAudio()
  {   
    if (listening)
    {     
      activity.unregisterReceiver(myReceiver);
      listening = false;    
    }   
  }
  
  
  @SimpleProperty(
    category = PropertyCategory.BEHAVIOR,
    description = "Returns the headset plug status. Possible values are: unplugged, plugged or unknown.")              
  public String Status()
  {                                       
      Log.d(LOG_TAG, "Status: " + status); 
      // "unknown" covers both the case where no broadcast has arrived yet and a broadcast whose
      // state extra was neither 0 nor 1. In both cases the answer comes live from AudioManager
      // instead.
      if (status.equals("unknown"))
      {
          // No broadcast received yet, so ask the audio manager directly
          AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
          return (am.isWiredHeadsetOn()) ? "plugged" : "unplugged";
      }
      else
          return status;
  }       
  
  
  private final BroadcastReceiver myReceiver = new BroadcastReceiver()
  {
    @Override
    public void onReceive(Context context, Intent intent)
    { 
        if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG))
        {                                  
            // A missing state extra yields -1 and falls to the default branch, so the status
            // becomes "unknown". For example, a state of 1 sets "plugged" and raises
            // Changed("plugged").
            switch (intent.getIntExtra("state", -1)) 
            {
               case 0:
                   status = "unplugged";
                   break;
               case 1:     
                   status = "plugged";
                   break;
               default:   
                   status = "unknown";
            }        
            
            // Changed fires on every plug broadcast, even when the new status equals the old one.
            Changed(status);
        }
    }
  };         
                                   
                                                                        
  @SimpleEvent(description = "Event indicating that headset plug changed.")
  public void Changed(String status)
  {
      Log.d(LOG_TAG, "Changed: " + status);
      // Passes the status string as the single event argument to any Changed blocks the app
      // defines.
      EventDispatcher.dispatchEvent(this, "Changed", status);      
  }  
  
  
  @Override
  public void onDestroy()
  {
    Log.i(LOG_TAG, "onDestroy");
    // After onStop has already unregistered the receiver, the listening flag makes this call do
    // nothing.
    stopListeningAudio();
  }
      
  @Override
  public void onStop() 
  { 
    // While the app is stopped, plug changes are not seen. Status then returns the state cached
    // before the stop.
    stopListeningAudio();
  }

  @Override
  public void onResume()
  {                  
    // Re-registering on resume may bring in the sticky broadcast again, refreshing the status and
    // firing Changed once more.
    startListeningAudio();
  }  
            
}
