package big.game.group;

import android.util.Log;

import org.json.JSONObject;

 /**
  * Only logs notification opens. Any exception is printed, so it never propagates to the caller.
  */
 class NotificationOpenedLogger
 implements com.onesignal.OneSignal.NotificationOpenedHandler
{
 final AppDelegate appDelegate;

 NotificationOpenedLogger(AppDelegate appDelegate)
 {
 this.appDelegate = appDelegate;
 }

 @Override
 public void notificationOpened(String s, JSONObject json, boolean flag)
 {
 try
 {
 if(json != null)
 {
 if(json.has("actionSelected"))
 Log.d("OneSignalExample", (new StringBuilder()).append("OneSignal notification button with id").append(json.getString("actionSelected")).append("pressed").toString());
 Log.d("OneSignalExample", (new StringBuilder()).append("Full additionalData:\n").append(json.toString()).toString());
 }
 }
 catch(Throwable throwable)
 {
 throwable.printStackTrace();
 }
 }
}
