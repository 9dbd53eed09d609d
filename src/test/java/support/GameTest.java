package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import big.game.group.AppDelegate;
import big.game.group.GameController;
import big.game.group.GameScreen;
import big.game.group.SessionConfig;
import big.game.group.StartScreen;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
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
        server = new GameServerStub(0);
        server.start();
        SessionConfig.key = "127.0.0.1";
        SessionConfig.port = (short) server.getPort();
    }

    @After
    public void stopAll() {
        GameController.logout();
        StartScreen.clearInstance();
        server.stop();
    }

    /** Creates the activity and waits for the login screen. */
    protected AppDelegate startApp() {
        app = Robolectric.buildActivity(AppDelegate.class).setup().get();
        runUntil(() -> GameController.currentScreen instanceof big.game.group.TargetMenuHandler, 3000);
        return app;
    }

    /** Lets the main looper run, 20 ms a step, until the condition holds or the time is up; returns the condition. */
    protected static boolean runUntil(BooleanSupplier done, int maxMillis) {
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
        runUntil(() -> false, millis);
    }

    protected static GameScreen screen() {
        return GameController.currentScreen;
    }

    /** True when a label under the node shows the text. */
    protected static boolean shows(CCNode node, String text) {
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
}
