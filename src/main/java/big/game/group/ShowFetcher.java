/*
 * Reads a ';'-separated line from RemoteConfig and stores its leading integer in
 * GameController.lastSlot. For example, "3;hello" gives 3, while a null, empty or non-numeric line
 * prints a stack trace and stores 0.
 */
package big.game.group;

 class ShowFetcher
 implements Runnable
{
 final AppDelegate appDelegate;

 ShowFetcher(AppDelegate appDelegate)
 {
 this.appDelegate = appDelegate;
 }

 @Override
 public void run()
 {
	 System.out.println("RUN THREA D");
 String line = RemoteConfig.readShowFromUrl();
 System.out.println("RUN readShowFromUrl  D"+line);
 int slot = 0;
 String text="";
 try{
	
	 slot=Integer.parseInt(line.split(";")[0]);
	 text=(line + ";").split(";", -1)[1];
 }
 catch(Exception  e)
 {
	 e.printStackTrace();
	 slot = 0;
 }
 GameController.getInstance();
 GameController.lastSlot=slot;
 
 }
}
