/*
 * Launches another installed app by package name, then stops the game controller. If the package
 * cannot be launched, the game keeps running and no message is shown.
 */
package big.game.group;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

 class LaunchAppRunnable
 implements Runnable
{
 private final Context context;
 private final String packageName;

 LaunchAppRunnable(Context context, String packageName)
 {
 this.context = context;
 this.packageName = packageName;
 }

 @Override
 public void run()
 {
 PackageManager manager = context.getPackageManager();
 try
 {
 Intent intent = manager.getLaunchIntentForPackage(packageName);
 manager.getPreferredPackages(1);
 // A null launch intent is turned into NameNotFoundException, so both a missing package and a
 // package with no launch intent leave through the same silent catch.
 if(intent == null)
 throw new PackageManager.NameNotFoundException();
 intent.addCategory("android.intent.category.LAUNCHER");
 AppDelegate.getInstance().startActivity(intent);
 GameController.stop();
 }
 catch(android.content.pm.PackageManager.NameNotFoundException e)
 {
 return;
 }

 }
}
