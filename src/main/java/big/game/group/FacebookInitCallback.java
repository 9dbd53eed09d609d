/*
 * When Facebook SDK initialization finishes, activates app-event logging with the application
 * context and AppDelegate.appId.
 */
package big.game.group;

import com.facebook.AppEventsLogger;
import com.facebook.Settings;

 class FacebookInitCallback
 implements Settings.InitializeCallback
{
 final AppDelegate appDelegate;

 FacebookInitCallback(AppDelegate appDelegate)
 {
 this.appDelegate = appDelegate;
 }

 @Override
 public void onInitialized()
 {
 AppEventsLogger.activateApp(appDelegate.getApplicationContext(), AppDelegate.appId);
 }
}
