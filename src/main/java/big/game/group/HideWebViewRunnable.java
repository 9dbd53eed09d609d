package big.game.group;

 /**
  * Hides the web view (4 means INVISIBLE) and clears the webPageOpen flag.
  */
 class HideWebViewRunnable
 implements Runnable
{
 final AppDelegate appDelegate;

 HideWebViewRunnable(AppDelegate appDelegate)
 {
 this.appDelegate = appDelegate;
 }

 @Override
 public void run()
 {
 AppDelegate.webView.setVisibility(4);
 AppDelegate.webView.bringToFront();
 GameController.webPageOpen = false;
 }
}
