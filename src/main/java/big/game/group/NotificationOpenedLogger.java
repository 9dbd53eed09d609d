/*
 * Handles an opened OneSignal notification by writing debug logs: the selected action button id
 * when one is present, then the full additional data. Null data logs nothing, and any error raised
 * while reading the JSON is printed rather than thrown.
 */
package big.game.group;

import android.util.Log;

import org.json.JSONObject;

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
 Log.d("OneSignalExample", "OneSignal notification button with id" + json.getString("actionSelected") + "pressed");
 Log.d("OneSignalExample", "Full additionalData:\n" + json.toString());
 }
 }
 catch(Throwable throwable)
 {
 throwable.printStackTrace();
 }
 }
}
