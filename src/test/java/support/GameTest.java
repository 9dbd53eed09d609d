package support;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import big.game.group.AppDelegate;
import big.game.group.GameController;
import big.game.group.GameScreen;
import big.game.group.LobbyScreen;
import big.game.group.NotifyBox;
import big.game.group.SessionConfig;
import big.game.group.StartScreen;
import big.game.group.TargetMenuHandler;
import big.game.group.WaitingBox;

import app.ui.TextInputField;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.GameServerStub;

/** Starts the game-server stand-in on loopback and the activity against it, and drives the engine's clock. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected GameServerStub server;
    protected AppDelegate app;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and getPort reports it.
        server = new GameServerStub(0);
        server.start();
        SessionConfig.key = "127.0.0.1";
        // The cast keeps the low 16 bits, so a port above 32767 is stored as a negative value.
        SessionConfig.port = (short) server.getPort();
    }

    @After
    public void stopAll() {
        GameController.logout();
        // Cleared so the next test's activity builds a new start screen.
        StartScreen.clearInstance();
        server.stop();
    }

    /** Creates the activity and waits for the login screen. */
    protected AppDelegate startApp() {
        app = Robolectric.buildActivity(AppDelegate.class).setup().get();
        // The outcome of this wait is not asserted; callers that need the login screen fail later.
        runUntil(() -> GameController.currentScreen instanceof TargetMenuHandler, 3000);
        return app;
    }

    /** Lets the main looper run, 20 ms a step, until the condition holds or the time is up; returns the condition. */
    protected static boolean runUntil(BooleanSupplier done, int maxMillis) {
        // maxMillis counts looper time. Each step also sleeps 2 ms of real time so socket threads
        // can deliver. The condition is checked once more at the end, so it can turn true on the
        // last step.
        for (int t = 0; t < maxMillis && !done.getAsBoolean(); t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return done.getAsBoolean();
    }

    protected static void run(int millis) {
        // The condition never holds, so the looper runs the full time.
        runUntil(() -> false, millis);
    }

    protected static GameScreen screen() {
        return GameController.currentScreen;
    }

    /** True when a label under the node shows the text. */
    protected static boolean shows(CCNode node, String text) {
        // Only a label whose whole string equals the text counts.
        if (node instanceof CCLabel && text.equals(((CCLabel) node).getString())) {
            return true;
        }
        for (CCNode child : node.getChildren()) {
            if (shows(child, text)) {
                return true;
            }
        }
        return false;
    }

    /** Logs in on the login screen through its handler and waits for the lobby. */
    protected static LobbyScreen logIn(String name, String password) {
        TargetMenuHandler login = (TargetMenuHandler) screen();
        ((TextInputField) field(login, "accountField")).setText(name);
        ((TextInputField) field(login, "passwordField")).setText(password);
        login.onBtLoginClick(null);
        return waitForLobby();
    }

    /** Registers the account on the login screen through its handler and waits for the lobby. */
    protected static LobbyScreen register(String name, String password) {
        TargetMenuHandler login = (TargetMenuHandler) screen();
        ((TextInputField) field(login, "regAccountField")).setText(name);
        ((TextInputField) field(login, "regPasswordField")).setText(password);
        ((TextInputField) field(login, "regConfirmField")).setText(password);
        login.onBtRegisterClickReg(null);
        return waitForLobby();
    }

    /** Waits until the lobby shows, its transition over and no request waiting. */
    private static LobbyScreen waitForLobby() {
        // The lobby alone is not enough: its transition must have ended and the waiting box closed
        // before the next action.
        assertTrue(runUntil(() -> screen() instanceof LobbyScreen && !screen().closing
                && WaitingBox.getInstance().getParent() == null, 6000));
        return (LobbyScreen) screen();
    }

    /** The value of a field, declared in the object's class or a superclass, whatever its access. */
    protected static Object field(Object o, String name) {
        // Walks up the superclasses. A field found nowhere, or any other reflective failure,
        // becomes an IllegalStateException.
        for (Class<?> c = o.getClass();; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (ReflectiveOperationException e) {
                if (c.getSuperclass() == null || !(e instanceof NoSuchFieldException)) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** The first child of the node (not deeper) of the type, or null. */
    protected static <T> T find(CCNode node, Class<T> type) {
        for (CCNode child : node.getChildren()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
        }
        return null;
    }

    /** The node and the nodes under it of the type, in tree order. */
    protected static <T> List<T> findAll(CCNode node, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(node)) {
            found.add(type.cast(node));
        }
        for (CCNode child : node.getChildren()) {
            found.addAll(findAll(child, type));
        }
        return found;
    }

    /** A touch at a point of the node's space, as the director hands it to the touch dispatcher. */
    protected static MotionEvent touchAt(CCNode node, CGPoint point, int action) {
        // the node's space is the screen's moved and scaled: solve for the screen point
        CGPoint o = node.convertToNodeSpace(CGPoint.ccp(0, 0));
        CGPoint dx = node.convertToNodeSpace(CGPoint.ccp(1, 0));
        CGPoint dy = node.convertToNodeSpace(CGPoint.ccp(0, 1));
        float x = (point.x - o.x) / (dx.x - o.x);
        float y = (point.y - o.y) / (dy.y - o.y);
        long now = SystemClock.uptimeMillis();
        // MotionEvent y counts from the top of the window, and the engine's y counts from the
        // bottom.
        return MotionEvent.obtain(now, now, action, x, CCDirector.sharedDirector().winSize().height - y, 0);
    }

    /** How many times the code reached the server. */
    protected int count(int code) {
        // The server's thread adds to the list, so counting holds its lock.
        synchronized (server.received) {
            return (int) server.received.stream().filter(c -> c == code).count();
        }
    }

    /** True when a notice on the root layer shows the text. */
    protected static boolean notice(String text) {
        return GameController.rootLayer.getChildren().stream().anyMatch(n -> n instanceof NotifyBox && shows(n, text));
    }
}
