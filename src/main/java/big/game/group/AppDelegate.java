/*
 * Runs the game's Android side as the single launcher activity. onCreate stores the instance,
 * attaches the cocos2d director to a view, builds and runs the scene on the root layer, adds the
 * input overlay and the SDKs, starts the background loaders and finally starts the game.
 * Afterwards it opens pages in a web view, starts purchases, sends the back key to the web view or
 * the current screen, and routes activity results to the contact, SMS, camera and file handlers.
 */
package big.game.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;

/**
 * The launcher activity and the singleton the game reaches Android through. onCreate puts the
 * director on its view, builds the root layer, the title bar and the text-input overlay, and
 * starts the game (StartScreen, then the login screen).
 */
public class AppDelegate extends Activity {
    /**
     * Set at the start of onCreate; until then getInstance and getContext return null.
     */
    private static AppDelegate instance;
    public static WebView webView;
    // the Facebook application id
    public static String appId = "";
    /**
     * Created in onCreate, and requestPurchase uses it to start a purchase.
     */
    public com.b.a.a.a.c_2 billingProcessor;
    public String pendingProductId = "";
    public boolean purchaseRetried;
    public boolean billingReady;

    public static AppDelegate getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static float convertDpToPixel(float dp, Context context) {
        // densityDpi over 160 gives the pixels per dp: 10 dp at 320 dpi is 20 pixels.
        return dp * context.getResources().getDisplayMetrics().densityDpi / 160.0f;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so that the code run later in onCreate can reach the activity through
        // getInstance and getContext.
        instance = this;
        FrameLayout frame = new FrameLayout(this);
        View glView = new View(this);
        frame.addView(glView, new FrameLayout.LayoutParams(-1, -1));
        setContentView(frame);
        CCDirector.sharedDirector().attachInView(glView);
        GameController.initB1();
        // The root layer must exist before it is added to the scene that the director runs.
        GameController.rootLayer = new RootLayer();
        CCScene scene = CCScene.node();
        scene.addChild(GameController.rootLayer);
        CCDirector.sharedDirector().runWithScene(scene);
        GameController.loadUserDataStore();
        GameController.getInstance().createTitlePanel(null);
        GameController.chatTextEdit = new ChatTextEdit(this);
        // Added after the GL view so the overlay draws above it: full width (-1, MATCH_PARENT),
        // its own height (-2, WRAP_CONTENT), at the bottom.
        frame.addView(GameController.chatTextEdit, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        com.facebook.Settings.sdkInitialize(getApplicationContext(), new FacebookInitCallback(this));
        com.onesignal.OneSignal.init(this, "", "", new NotificationOpenedLogger(this));
        billingProcessor = new com.b.a.a.a.c_2(this, "", new BillingListener(this));
        // The server list and the show data load on their own threads so that onCreate is not held
        // up.
        new Thread(new ServerListLoader(this)).start();
        new Thread(new ShowFetcher(this)).start();
        // The web view is a view widget, so it is built on the UI thread.
        runOnUiThread(new CreateWebViewRunnable(this));
        // Started last, once the root layer, the title panel and the text overlay exist.
        GameController.getInstance().start();
    }

    /** Shows the page in the in-game web view; the back key hides it again. */
    public void openPage(final String url) {
        // Set at once, before the posted work runs, so the back key already hides the page.
        GameController.webPageOpen = true;
        runOnUiThread(new Runnable() {
            public void run() {
                // Builds the web view here if it does not exist yet.
                if (webView == null) {
                    new CreateWebViewRunnable(AppDelegate.this).run();
                }
                webView.loadUrl(url);
                webView.setVisibility(View.VISIBLE);
                webView.bringToFront();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The SDK is initialised again on every resume, this time with the second callback.
        com.facebook.Settings.sdkInitialize(getApplicationContext(), new FacebookInitCallbackSecond(this));
    }

    /**
     * Buys the product; the outcome comes back to BillingListener, which retries a failed
     * purchase once. The purchase starts on the next pass of the main looper, after the caller
     * has recorded the retry.
     */
    public void requestPurchase(final String productId) {
        // Records the product and clears the retry flag so BillingListener handles this purchase
        // from a fresh start.
        pendingProductId = productId;
        purchaseRetried = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                billingProcessor.purchase(AppDelegate.this, productId);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // An open page takes the back key first; otherwise the current screen gets it unless it is
        // already closing.
        if (GameController.webPageOpen && webView != null) {
            runOnUiThread(new HideWebViewRunnable(this));
        } else if (GameController.currentScreen != null && !GameController.currentScreen.closing) {
            GameController.currentScreen.onBackClicked(null);
        }
    }

    /** 3: a contact picked for the invite phone; 4: an SMS sent from the composer; 5, 6: photos. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 3) {
            String phone = readContactPhone(data);
            if (phone != null) {
                AccountSettingsPanel.showing.setInvitePhoneNumber(phone);
            }
        } else if (requestCode == 4) {
            // If a request is waiting for the sent SMS, it is sent now; otherwise a non-empty
            // smsSentText is shown on the SMS screen.
            if (GameController.waitingForReply) {
                GameController.c_request();
            } else if (GameController.smsSentText != null && GameController.smsSentText.length() > 0) {
                GameController.showCNotifyMessage(-1, GameController.smsSentText, GameController.smsScreen);
            }
        } else if (requestCode == CameraCapture.REQUEST_CODE) {
            CameraCapture.getInstance().onResult(data);
        } else if (requestCode == FileListPicker.REQUEST_CODE) {
            FileListPicker.getInstance().onResult(data);
        }
    }

    /**
     * Looks up the picked contact's id, then the first phone number stored under that id. Returns
     * null when there is no data, no contact or no number, or when a query throws. Each cursor it
     * opens is closed.
     */
    private String readContactPhone(Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        String phone = null;
        try {
            Cursor contact = getContentResolver().query(data.getData(), new String[] { ContactsContract.Contacts._ID }, null, null, null);
            if (contact != null && contact.moveToFirst()) {
                Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contact.getString(0) }, null);
                if (phones != null) {
                    if (phones.moveToFirst()) {
                        phone = phones.getString(0);
                    }
                    phones.close();
                }
            }
            if (contact != null) {
                contact.close();
            }
        } catch (Exception ex) {
        }
        return phone;
    }
}
