/*
 * Drives the app's links to the world outside the game under Robolectric. Each test starts the app
 * through the shared base class, acts on a screen or on GameController, and then checks what the
 * platform recorded: the web view's visibility and last URL, activities started with or without a
 * result, files written, or log lines. Much of this state is static and shared across tests
 * (GameController fields, AppDelegate.webView, RemoteConfig.hosts,
 * AppEventsLogger.activatedAppId). Tests that swap such a value, like the network thread or system
 * properties, put it back afterwards. Work the app queues is advanced with run, or polled with
 * runUntil, whose boolean result is asserted.
 */
package big.game.group;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.view.View;

import app.ui.ContextMenu;
import com.facebook.AppEventsLogger;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.hl$b;
import com.onesignal.OneSignal;
import com.sun.net.httpserver.HttpServer;
import feature.TopupScreen;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import support.GameTest;

/** The app's services: web page, SMS, dialer, other apps, sharing, remote config, Facebook, push, billing. */
public class ServicesTest extends GameTest {

    @Test
    public void openPageShowsWebViewAndBackKeyHidesIt() {
        startApp();
        // The web view exists from start-up but stays invisible until a page is opened, so this is
        // the baseline the later checks compare against.
        assertEquals(View.INVISIBLE, AppDelegate.webView.getVisibility());
        app.openPage("http://127.0.0.1/event");
        run(100);
        assertEquals(View.VISIBLE, AppDelegate.webView.getVisibility());
        assertEquals("http://127.0.0.1/event", shadowOf(AppDelegate.webView).getLastLoadedUrl());
        // Back must both hide the view and clear GameController.webPageOpen; the screen underneath
        // stays the login handler rather than being replaced.
        app.onBackPressed();
        run(100);
        assertEquals(View.INVISIBLE, AppDelegate.webView.getVisibility());
        assertFalse(GameController.webPageOpen);
        assertTrue(screen() instanceof TargetMenuHandler);
    }

    @Test
    public void smsTopupOpensComposerAndResultShowsText() {
        startApp();
        LobbyScreen lobby = register("sms.me", "pass1");
        // Menu id 21 is the entry that leads to the top-up screen in this flow; the menu is reused
        // as the click source.
        lobby.contextMenu.selectedId = 21;
        lobby.onContextMenuClick(lobby.contextMenu);
        // Waiting for closing to be false ensures the transition has finished before the screen is
        // cast and its list touched.
        assertTrue(runUntil(() -> screen() instanceof TopupScreen && !screen().closing, 3000));
        TopupScreen topup = (TopupScreen) screen();
        // the server's SMS option; its help click asks how to pay it (106)
        topup.topupList.selectedItem = (TopupItem) topup.items.get(0);
        topup.onTopupSelected(null);
        // The composer is started asynchronously after the selection, so the test polls for the
        // pending result intent instead of reading it at once.
        assertTrue(runUntil(() -> shadowOf(app).peekNextStartedActivityForResult() != null, 3000));
        ShadowActivity.IntentForResult sent = shadowOf(app).getNextStartedActivityForResult();
        // The request code is what ties the later receiveResult calls back to this SMS request.
        assertEquals(4, sent.requestCode);
        assertEquals("TOPUP sms.me 1", sent.intent.getStringExtra("sms_body"));
        assertEquals("81000", sent.intent.getStringExtra("address"));
        assertEquals("sms:", sent.intent.getDataString());
        assertEquals("vnd.android-dir/mms-sms", sent.intent.getType());
        // backing out of the SMS app shows nothing; a sent SMS shows the text
        shadowOf(app).receiveResult(sent.intent, Activity.RESULT_CANCELED, null);
        assertFalse(notice("SMS 10 - 10000 chips: chips follow the SMS"));
        shadowOf(app).receiveResult(sent.intent, Activity.RESULT_OK, null);
        assertTrue(notice("SMS 10 - 10000 chips: chips follow the SMS"));

        // flags 64 or 128: no SMS
        GameController.userData.flags = 128;
        topup.onTopupSelected(null);
        assertTrue(runUntil(() -> notice(GameStrings.smsUnavailable), 3000));
        // After the refusal notice no new activity is pending, so the composer was not opened a
        // second time.
        assertNull(shadowOf(app).getNextStartedActivityForResult());
    }

    @Test
    public void callOpensDialerWithSupportNumber() {
        startApp();
        // The number is set before the click because the dial intent reads
        // GameController.supportPhone at that moment.
        GameController.supportPhone = "19001234";
        ((TargetMenuHandler) screen()).onCallClicked(null);
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // endsWith keeps the check independent of the URI scheme the dial intent puts before the
        // number.
        assertTrue(dial.getData().toString().endsWith("19001234"));
    }

    /**
     * The runnable starts the app and then stops the game, which ends the process. A network
     * thread that never finishes holds stop() at its join, before System.exit.
     */
    @Test
    public void launchAppStartsItsLauncherThenStops() throws Exception {
        startApp();
        // A fake launcher activity is registered so the package manager can resolve a
        // MAIN/LAUNCHER intent for this package.
        ComponentName main = new ComponentName("com.other.game", "com.other.game.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);

        // An unknown package resolves no launcher; the runnable runs on the test thread, returns,
        // and starts nothing.
        new LaunchAppRunnable(app, "com.missing.app").run();
        assertNull(shadowOf(app).getNextStartedActivity());

        NetworkThread running = GameController.networkThread;
        // The constructor argument only satisfies NetworkThread's constructor. The overridden run
        // sleeps forever and swallows interrupts, so any join on this thread never returns.
        NetworkThread endless = new NetworkThread(new Object()) {
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(60000);
                    } catch (InterruptedException ex) {
                    }
                }
            }
        };
        // Daemon threads let the test JVM exit even though this thread and the launcher below
        // never finish.
        endless.setDaemon(true);
        endless.start();
        GameController.networkThread = endless;
        Thread launcher = new Thread(new LaunchAppRunnable(app, "com.other.game"));
        launcher.setDaemon(true);
        launcher.start();
        // Polls every 10 ms, for about five seconds at most, until the launcher's stack shows it
        // waiting in a join.
        for (int t = 0; t < 5000 && !Arrays.stream(launcher.getStackTrace()).anyMatch(f -> f.getMethodName().equals("join")); t += 10) {
            Thread.sleep(10);
        }
        // The real network thread is restored at once so later tests do not find the endless one
        // in GameController.
        GameController.networkThread = running;
        // A stop frame below the join proves the launcher reached stop after starting the app, and
        // was held there before exiting.
        assertTrue(Arrays.stream(launcher.getStackTrace()).anyMatch(f -> f.getMethodName().equals("stop")));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(main, started.getComponent());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void sharePanelSavesScreenshotAndOffersIt() {
        startApp();
        File file = new File(app.getCacheDir(), "shot.png");
        // Showing the panel adds a node with this tag to the root layer and saves the screenshot
        // to the given path.
        GameController.getInstance().showSharePanel(file.getPath());
        assertNotNull(GameController.rootLayer.getChildByTag(3189788));
        // the delayed selector is encoded, so the popup is opened as the timer would
        GameController.getInstance().onShowShare(null);
        // Opening the popup removes the panel node and puts a SharePopup under the notice tag.
        assertNull(GameController.rootLayer.getChildByTag(3189788));
        assertTrue(GameController.rootLayer.getChildByTag(NotifyBox.TAG) instanceof SharePopup);
        // The saved PNG is as wide as the director's window, so the whole screen was captured.
        assertEquals((int) org.cocos2d.nodes.CCDirector.sharedDirector().winSize().width,
                BitmapFactory.decodeFile(file.getPath()).getWidth());
        ((SharePopup) GameController.rootLayer.getChildByTag(NotifyBox.TAG)).onOkClicked(null);
        // OK starts a chooser; the real ACTION_SEND is wrapped inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(file.getPath(), ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void remoteConfigReadsTheAddressesOfItsSettings() throws Exception {
        // A one-element array lets the server lambda read a body the test changes later while the
        // variable itself stays effectively final.
        String[] show = { "3;show" };
        // Port 0 asks the OS for a free port; the real port is read back below to build the URLs.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            // The servers body has an empty line between the two hosts; the later assertion
            // expects just two entries, so blank lines are dropped.
            byte[] body = (exchange.getRequestURI().getPath().equals("/servers") ? "127.0.0.1\n\n10.0.0.2\n" : show[0])
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        // The system properties point RemoteConfig at this local server; they are cleared in
        // finally so later tests fall back to their defaults.
        System.setProperty("remote.servers", base + "/servers");
        System.setProperty("remote.show", base + "/show");
        try {
            // Emptying hosts first makes the length check below prove a fresh fetch rather than
            // leftover data.
            RemoteConfig.hosts = new String[0];
            startApp();
            // "3;show" leads to lastSlot 3, and both fetches must finish before the wait ends.
            assertTrue(runUntil(() -> GameController.lastSlot == 3 && RemoteConfig.hosts.length > 0, 5000));
            assertArrayEquals(new String[] { "127.0.0.1", "10.0.0.2" }, RemoteConfig.hosts);
            // a slot with no text after it is kept
            show[0] = "4";
            // ShowFetcher is run directly on the test thread, so its result is visible without
            // waiting.
            new ShowFetcher(app).run();
            assertEquals(4, GameController.lastSlot);
        } finally {
            System.clearProperty("remote.servers");
            System.clearProperty("remote.show");
            http.stop(0);
        }
    }

    @Test
    public void facebookActivatesOnStartAndResumeAndLoginCancels() {
        // The marker is reset before each check so each assertion proves a new activation, not one
        // left over from earlier.
        AppEventsLogger.activatedAppId = null;
        // The activity is built here instead of through startApp so the controller can be kept for
        // the pause and resume below.
        ActivityController<AppDelegate> controller = Robolectric.buildActivity(AppDelegate.class).setup();
        app = controller.get();
        assertTrue(runUntil(() -> screen() instanceof TargetMenuHandler, 3000));
        assertEquals(AppDelegate.appId, AppEventsLogger.activatedAppId);
        AppEventsLogger.activatedAppId = null;
        // The pause and resume cycle must activate the logger again with the same app id.
        controller.pause().resume();
        assertEquals(AppDelegate.appId, AppEventsLogger.activatedAppId);

        ((TargetMenuHandler) screen()).onBtLoginFacebookClick(null);
        run(300);
        assertTrue(screen() instanceof TargetMenuHandler);
        assertFalse(server.received.contains(1));
        assertNull(GameController.connection);
    }

    @Test
    public void lobbyInvitesFriendsThroughShareChooser() {
        startApp();
        register("ann", "pass1");
        ContextMenu menu = new ContextMenu();
        // Menu id 19 is the invite entry; a fresh ContextMenu serves as the click source.
        menu.selectedId = 19;
        ((LobbyScreen) screen()).onContextMenuClick(menu);
        // As with sharing, the send intent is read out of the chooser's EXTRA_INTENT.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(GameStrings.inviteText, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void notificationOpenLogsItsData() throws Exception {
        startApp();
        ShadowLog.clear();
        // push is not rebuilt, so the registered handler is called as the push service would call it
        OneSignal.NotificationOpenedHandler opened = OneSignal.openedHandler();
        assertTrue(opened instanceof NotificationOpenedLogger);
        opened.notificationOpened("hi", new JSONObject("{\"actionSelected\":\"b1\"}"), true);
        // The value of actionSelected from the data must appear in a log line under this tag.
        assertTrue(ShadowLog.getLogsForTag("OneSignalExample").stream().anyMatch(l -> l.msg.contains("b1")));
        // A null data object with the flag false must not throw.
        opened.notificationOpened("hi", null, false);
    }

    @Test
    public void unpaidPurchaseRetriesOnceThenNotifies() {
        startApp();
        // Billing must be ready before the request, or the purchase would not reach the billing
        // processor.
        assertTrue(app.billingReady);
        app.requestPurchase("gold.1");
        assertTrue(runUntil(() -> notice(GameStrings.billingFailed), 2000));
        // The failure notice comes only after the single retry recorded in purchaseRetried.
        assertTrue(app.purchaseRetried);
    }

    @Test
    public void reportedPurchaseIsSentForChecking() {
        startApp();
        register("ann", "pass1");
        // A pending product is set so that the report below can be matched against it.
        app.pendingProductId = "gold.1";
        app.billingProcessor.reportPurchase("gold.1", "{order}", "sig");
        // The purchase is sent to the server as message 749; once it is sent, the pending id is
        // reset to an empty string.
        assertTrue(runUntil(() -> server.received.contains(749), 3000));
        assertEquals("", app.pendingProductId);
    }

    @Test
    public void statusResultParcelsThroughOb() {
        hl$b result = new hl$b();
        result.a = new Status(8, "busy");
        result.b = new ArrayList<Object>(Arrays.asList("x", "y"));
        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        // The parcel is rewound to the start; without this, createFromParcel would read from the
        // end of the written data.
        parcel.setDataPosition(0);
        // The static creator c rebuilds the object. The status code, the message and the list must
        // all survive the round trip.
        hl$b back = hl$b.c.createFromParcel(parcel);
        assertEquals(8, back.getStatus().getStatusCode());
        assertEquals("busy", back.getStatus().getStatusMessage());
        assertEquals(Arrays.asList("x", "y"), back.b);
    }
}
