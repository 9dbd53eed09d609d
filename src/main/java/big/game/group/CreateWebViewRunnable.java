/*
 * Creates the app's shared WebView. It starts cookie syncing, turns on JavaScript, attaches a
 * PageWebViewClient and adds the view over the activity content, where it stays hidden until
 * something makes it visible.
 */
package big.game.group;

import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

 class CreateWebViewRunnable
 implements Runnable
{
 final AppDelegate appDelegate;

 CreateWebViewRunnable(AppDelegate appDelegate)
 {
 this.appDelegate = appDelegate;
 }

 @Override
 public void run()
 {
 CookieSyncManager.createInstance(AppDelegate.getInstance());
 CookieSyncManager.getInstance().startSync();
 PageWebViewClient client = new PageWebViewClient(appDelegate);
 AppDelegate.webView = new WebView(AppDelegate.getInstance());
 AppDelegate.webView.getSettings().setJavaScriptEnabled(true);
 AppDelegate.webView.setWebViewClient(client);
 // -1 is MATCH_PARENT for both width and height, so the view fills the whole content area.
 FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
 AppDelegate.getInstance().addContentView(AppDelegate.webView, params);
 AppDelegate.webView.getSettings().setJavaScriptEnabled(true);
 // Cache mode -1 is LOAD_DEFAULT, the normal caching behaviour.
 AppDelegate.webView.getSettings().setCacheMode(-1);
 AppDelegate.webView.getSettings().setLoadWithOverviewMode(true);
 // Visibility 4 is INVISIBLE: the view is laid out and ready but not shown.
 AppDelegate.webView.setVisibility(4);
 }
}
