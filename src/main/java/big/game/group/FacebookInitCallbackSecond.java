/*
 * After Facebook SDK initialization, activates AppEventsLogger for AppDelegate.appId using the
 * application context, the same call FacebookInitCallback makes.
 */
package big.game.group;

import com.facebook.AppEventsLogger;
import com.facebook.Settings;

 class FacebookInitCallbackSecond
 implements Settings.InitializeCallback
{
 final AppDelegate appDelegate;

 FacebookInitCallbackSecond(AppDelegate appDelegate)
 {
 this.appDelegate = appDelegate;
 }

 @Override
 public void onInitialized()
 {
 AppEventsLogger.activateApp(appDelegate.getApplicationContext(), AppDelegate.appId);
 }
}
