/*
 * Drives the login screen against the test server from GameTest. Each test starts the app, fills
 * the TargetMenuHandler's fields, calls its button handlers directly and polls with runUntil until
 * the lobby or a notice appears. Checks read the node tree through findAll and shows, and the
 * server's list of received codes and its accounts. inLobby needs both the lobby screen and a
 * detached WaitingBox, so a lobby still covered by the waiting box does not count as reached.
 * takeNotice closes every notice it reads, so each later check in the same test only sees notices
 * raised after the previous call.
 */
package big.game.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import app.ui.SelectionMenu;
import support.GameTest;

public class LoginTest extends GameTest {
    /**
     * Casts whatever screen is current, so it is only usable while the login screen shows; on any
     * other screen it throws ClassCastException.
     */
    private TargetMenuHandler login() {
        return (TargetMenuHandler) screen();
    }

    private boolean inLobby() {
        return screen() instanceof LobbyScreen && WaitingBox.getInstance().getParent() == null;
    }

    /** The text of the newest notice on the root layer; all notices are closed. */
    private static String takeNotice() {
        // Every match is closed although only the last one's text is returned, so a stale notice
        // cannot satisfy a later check; with no notice open the result is null.
        List<NotifyBox> boxes = findAll(GameController.rootLayer, NotifyBox.class);
        boxes.forEach(NotifyBox::closeNotifyBox);
        return boxes.isEmpty() ? null : boxes.get(boxes.size() - 1).text;
    }

    @Test
    public void loginShowsLobbyWithNameMoneyAndGames() {
        server.addAccount("alice", "secret1", "");
        startApp();
        logIn("alice", "secret1");
        LobbyScreen lobby = (LobbyScreen) screen();
        assertTrue(shows(lobby, "alice"));
        // The starting cash of 100000 as the lobby prints it, with '.' grouping the thousands.
        assertTrue(shows(lobby, "100.000"));
        List<Integer> games = new ArrayList<>();
        findAll(lobby, GameItem.class).forEach(item -> games.add(item.getId()));
        // The list is built in child order, so this also fixes the order in which the lobby adds
        // its game items.
        assertEquals(Arrays.asList(5, 19, 20, 4), games);
        // A password login opens with code 1; quick play opens with 2048 instead.
        assertEquals(Integer.valueOf(1), server.received.get(0));
    }

    @Test
    public void registerCreatesAccountAndShowsLobby() {
        startApp();
        TargetMenuHandler login = login();
        login.regAccountField.setText("bob");
        login.regPasswordField.setText("pass1");
        login.regConfirmField.setText("pass1");
        // The handler is called with a null sender and runs the whole flow, connection included,
        // so the test only has to wait for the lobby.
        login.onBtRegisterClickReg(null);
        assertTrue(runUntil(this::inLobby, 5000));
        assertTrue(shows(screen(), "bob"));
        assertNotNull(server.getAccount("bob"));
        // the next login, to this or another server, is a password login
        assertEquals(0, GameController.userData.loginType);
    }

    @Test
    public void quickPlayLogsInWithDeviceId() {
        startApp();
        // Quick play takes the name of this com.google account: the lobby shows it and the server
        // then holds an account by that name.
        shadowOf(AccountManager.get(app)).addAccount(new Account("dan", "com.google"));
        // Gives the device a fixed ANDROID_ID for quick play to read.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        login().onBtQuickPlayClick(null);
        assertTrue(runUntil(this::inLobby, 5000));
        assertEquals(Integer.valueOf(2048), server.received.get(0));
        assertTrue(shows(screen(), "dan"));
        assertNotNull(server.getAccount("dan"));
    }

    @Test
    public void wrongPasswordShowsServerError() {
        server.addAccount("alice", "secret1", "");
        startApp();
        login().accountField.setText("alice");
        login().passwordField.setText("wrong");
        login().onBtLoginClick(null);
        // The server's reply arrives asynchronously, so the notice is awaited by its tag before
        // anything is read from it.
        assertTrue(runUntil(() -> GameController.rootLayer.getChildByTag(NotifyBox.TAG) != null, 5000));
        assertEquals(2, ((NotifyBox) GameController.rootLayer.getChildByTag(NotifyBox.TAG)).getType());
        assertEquals("Wrong account name or password", takeNotice());
        // After the failed login the user is still on the login screen and the waiting box has
        // been removed, so another attempt is possible.
        assertTrue(screen() instanceof TargetMenuHandler);
        assertNull(WaitingBox.getInstance().getParent());
    }

    @Test
    public void screenChecksShowNoticesAndSendNothing() {
        startApp();
        TargetMenuHandler login = login();
        login.passwordField.setText("secret1");
        // The screen checks run synchronously: each notice is read straight after the click with
        // no polling.
        login.onBtLoginClick(null);
        assertEquals(GameStrings.emptyAccountNameMessage, takeNotice());
        // An empty account name also clears the password that was typed.
        assertEquals("", login.passwordField.getText());
        // A name containing a space is rejected as invalid.
        login.accountField.setText("a b");
        login.passwordField.setText("secret1");
        login.onBtLoginClick(null);
        assertEquals(GameStrings.invalidAccountNameMessage, takeNotice());
        login.accountField.setText("alice");
        login.onBtLoginClick(null);
        assertEquals(GameStrings.emptyPasswordMessage, takeNotice());
        login.regAccountField.setText("bob");
        // Three characters fail the length check while "abcd" passes it, so the minimum is four.
        login.regPasswordField.setText("abc");
        login.onBtRegisterClickReg(null);
        assertEquals(GameStrings.passwordTooShortMessage, takeNotice());
        login.regPasswordField.setText("abcd");
        login.onBtRegisterClickReg(null);
        assertEquals(GameStrings.emptyConfirmPasswordMessage, takeNotice());
        // "abce" differs from "abcd" only in its last letter, which is enough for the mismatch
        // notice.
        login.regConfirmField.setText("abce");
        login.onBtRegisterClickReg(null);
        assertEquals(GameStrings.passwordMismatchMessage, takeNotice());
        // Gives any stray send 300 ms to arrive before checking that the server got nothing and no
        // connection was opened.
        run(300);
        assertTrue(server.received.isEmpty());
        assertNull(GameController.connection);
    }

    @Test
    public void rememberedAccountIsOfferedAndLogsIn() {
        server.addAccount("carol", "secret1", "");
        startApp();
        logIn("carol", "secret1");
        // A successful login saves the account, and loadAccounts returns it in the first slot.
        assertEquals("carol", GameController.loadAccounts()[0].name);
        GameController.closeConnectionAndReturn();
        // Back on the login screen exactly one SelectionMenu of saved accounts is offered.
        assertTrue(runUntil(() -> screen() instanceof TargetMenuHandler, 3000));
        List<SelectionMenu> menus = findAll(GameController.rootLayer, SelectionMenu.class);
        assertEquals(1, menus.size());
        assertTrue(shows(menus.get(0), "carol"));
        // Both fields are cleared so the login can only come from the selected saved entry.
        login().accountField.clearText();
        login().passwordField.clearText();
        menus.get(0).selectedIndex = 0;
        login().onLoginWithAccountInList(menus.get(0));
        assertTrue(runUntil(this::inLobby, 5000));
        // Code 1 was sent twice: once for the first login and once for the login from the
        // saved-accounts list.
        assertEquals(2, count(1));
        assertTrue(shows(screen(), "carol"));
    }

    @Test
    public void pingKeepsSessionAlive() {
        server.addAccount("dave", "secret1", "");
        startApp();
        logIn("dave", "secret1");
        // Shortening the interval to 50 ms makes a ping, code 3, go out within the wait.
        GameController.pingIntervalMs = 50;
        assertTrue(runUntil(() -> count(3) > 0, 3000));
        run(500);
        // Only one ping goes out despite the 50 ms interval, and by then the interval is back
        // above 100000 ms; the session is still connected and in the lobby.
        assertEquals(1, count(3));
        assertTrue(GameController.pingIntervalMs > 100000);
        assertTrue(GameController.connection.connected);
        assertTrue(screen() instanceof LobbyScreen);
    }

    @Test
    public void logoutAndLostConnectionReturnToLogin() {
        server.addAccount("erin", "secret1", "");
        startApp();
        logIn("erin", "secret1");
        // Logout sends 182 and drops the connection before the login screen returns.
        GameController.logout();
        assertTrue(runUntil(() -> screen() instanceof TargetMenuHandler, 3000));
        assertTrue(server.received.contains(182));
        assertNull(GameController.connection);
        logIn("erin", "secret1");
        // the saved-accounts menu offered on the way back is gone with the login screen
        assertTrue(findAll(GameController.rootLayer, SelectionMenu.class).isEmpty());
        // Stopping the server cuts the connection; the client goes back to the login screen on its
        // own and clears the connection.
        server.stop();
        assertTrue(runUntil(() -> screen() instanceof TargetMenuHandler, 3000));
        assertNull(GameController.connection);
    }
}
