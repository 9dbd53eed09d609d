package big.game.group;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links of a page opened with AppDelegate.openPage inside the in-game web view.
 */
public class PageWebViewClient extends WebViewClient {
    final AppDelegate appDelegate;

    public PageWebViewClient(AppDelegate appDelegate) {
        this.appDelegate = appDelegate;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL in the same view and returning true keeps every link inside it rather
        // than passing it to another app.
        view.loadUrl(url);
        return true;
    }
}
