/*
 * Fetches the server host list from RemoteConfig and replaces RemoteConfig.hosts with it as a
 * String array. An empty result keeps the existing hosts.
 */
package big.game.group;

import java.util.ArrayList;

 class ServerListLoader
 implements Runnable
{
 final AppDelegate appDelegate;

 ServerListLoader(AppDelegate appDelegate)
 {
 this.appDelegate = appDelegate;
 }

 @Override
 public void run()
 {
 ArrayList list = RemoteConfig.readServerFromUrl();
 if(list.size() <= 0)
 return;
 String[] hosts = new String[list.size()];
 for(int i = 0; i < list.size(); i++)
 hosts[i] = (String) list.get(i);
 RemoteConfig.hosts = hosts;

 }
}
