/*
 * Runs the client against the test server and checks four flows: password recovery followed by a
 * forced change, the daily reward with the device's news store, the lobby's alert badges and
 * incoming transfers, and the mini game's dice result. Each test seeds server state, starts the
 * app, logs in through GameTest helpers, then calls screen handlers directly. It waits on the game
 * loop with await, because replies and pushes arrive asynchronously. Text goes in through the
 * shared chat edit box via type, so the prompt that was opened last is the one that reads it.
 */
package big.game.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.Test;

import reward.RewardPopup;
import support.GameTest;
import support.Peer;

/** What the login screen and the lobby show after the server's replies and pushes. */
public class LobbyPushTest extends GameTest {

    @Test
    public void forgottenPasswordGoesToThePhoneAndIsChangedAtTheNextLogin() {
        // The phone number stored here is the one the recovery notice must name.
        server.addAccount("forgot.me", "old1", "0912345678");
        startApp();
        TargetMenuHandler login = (TargetMenuHandler) screen();
        // the login screen has no connection: the request opens one first
        login.onForgetPassClicked(null);
        // No account "nobody" exists, so the server answers with an error notice; the handler has
        // to be clicked again for the second try.
        type("nobody");
        await(() -> notice("No account nobody"));
        login.onForgetPassClicked(null);
        type("forgot.me");
        await(() -> notice("A new password was sent to 0912345678"));
        assertEquals("forgot.me", login.accountField.getText());
        // The server replaced the password, so the new one is read back from its account. Logging
        // in with it brings up ChangePassPanel, because the account must change its password.
        logIn("forgot.me", server.getAccount("forgot.me").password);
        await(() -> find(GameController.rootLayer, ChangePassPanel.class) != null);
        ChangePassPanel box = find(GameController.rootLayer, ChangePassPanel.class);
        assertTrue(shows(box, "Choose a new password for forgot.me"));
        // a too short entry leaves the box up to try again
        box.onOkClicked(null);
        type("ab");
        assertTrue(notice(GameStrings.passwordTooShortMsg));
        // A rejected entry keeps the box attached, so its OK handler can open the input again.
        assertTrue(box.getParent() != null);
        box.onOkClicked(null);
        type("new1pass");
        // The change reaches the server asynchronously, so the test waits for the stored password
        // instead of asserting it at once.
        await(() -> "new1pass".equals(server.getAccount("forgot.me").password));
        assertFalse(server.getAccount("forgot.me").mustChangePassword);
        assertNull(box.getParent());
    }

    @Test
    public void firstLoginOfTheDayShowsTheRewardAndNewsAreStoredOnce() throws Exception {
        // The popup must list all three amounts. The balance then reads 103000, up from the 100000
        // a new account holds in these tests.
        server.dailyRewards = new int[] { 1000, 2000, 3000 };
        server.addNews("Cup", "The cup starts");
        server.addNews("Patch", "A new version");
        // registered today (day 1), as if that was yesterday: today is day 2 in a row
        new Peer(server.getPort(), "daily.me", "secret").close();
        server.getAccount("daily.me").rewardDay--;
        startApp();
        LobbyScreen lobby = logIn("daily.me", "secret");
        await(() -> find(GameController.rootLayer, RewardPopup.class) != null);
        RewardPopup popup = find(GameController.rootLayer, RewardPopup.class);
        assertTrue(shows(popup, "1000") && shows(popup, "2000") && shows(popup, "3000"));
        // AmountFormatter groups the digits with '.', as the lobby displays them.
        assertTrue(shows(lobby, AmountFormatter.getDisplayAmountOnGame(103000, '.')));
        // loadNews stays null until the news pushed after login has been stored on the device.
        await(() -> GameController.loadNews() != null);
        // "Patch" was added after "Cup" and is stored first, so the newest item sits at index 0.
        assertEquals("Patch", GameController.loadNews()[0].title);
        // News added while the user is logged in is pushed too, and goes to the front of the
        // stored list.
        server.addNews("Live", "While playing");
        await(() -> GameController.loadNews().length == 3);
        assertEquals("Live", GameController.loadNews()[0].title);
        // again the same day: no reward, and only news the device does not hold yet
        GameController.logout();
        await(() -> screen() instanceof TargetMenuHandler && !screen().closing);
        logIn("daily.me", "secret");
        // Gives a reward push time to arrive, so the null check below proves that none came.
        run(300);
        assertNull(find(GameController.rootLayer, RewardPopup.class));
        // Still three items: the news the device already held was not stored a second time.
        assertEquals(3, GameController.loadNews().length);
        // The balance is unchanged at 103000, so no second reward was paid on the same day.
        assertEquals(103000, GameController.userData.cash);
    }

    @Test
    public void lobbyFollowsAlertsAndTransfers() throws Exception {
        new Peer(server.getPort(), "alert.me", "secret").close();
        startApp();
        LobbyScreen lobby = logIn("alert.me", "secret");
        // A freshly registered account starts with both alerts hidden.
        assertFalse(lobby.newKMAlert.getVisible() || lobby.newGameAlert.getVisible());
        // Each server change is pushed: ads turn on the promotion alert, and adding game 7 turns
        // on the new-game alert.
        server.setAds(true);
        await(() -> lobby.newKMAlert.getVisible());
        server.addGame(7);
        await(() -> lobby.newGameAlert.getVisible());
        // the new-games page has been seen: its alert goes off, the promotion's stays
        lobby.newGamesClicked(null);
        await(() -> !lobby.newGameAlert.getVisible());
        assertTrue(lobby.newKMAlert.getVisible());
        Peer friend = new Peer(server.getPort(), "alert.friend", "secret");
        // Message 58 carries the receiver's id and an amount. The lobby's balance moves from
        // 100000 to 100700, and a notice names the sender.
        friend.send(58, GameController.userData.userId, 700);
        await(() -> shows(lobby, AmountFormatter.getDisplayAmountOnGame(100700, '.')));
        assertTrue(notice("Received 700 from alert.friend"));
        friend.close();
    }

    @Test
    public void lobbyMiniGameBoxShowsTheDice() throws Exception {
        server.miniGameSeconds = new int[] { 0, 0, 60, 0, 0 };
        new Peer(server.getPort(), "dice.me", "secret").close();
        startApp();
        logIn("dice.me", "secret").miniGameClick(null);
        // The server rolls three dice once the lobby box asks for them; the test reads the values
        // back to build the expected text.
        await(() -> server.miniGameDice.length == 3);
        int[] d = server.miniGameDice;
        int total = d[0] + d[1] + d[2];
        // Totals up to 10 name the first side and 11 or more the second; for example 2 + 3 + 4 = 9
        // gives miniGameSide1.
        String side = total <= 10 ? GameStrings.miniGameSide1 : GameStrings.miniGameSide2;
        await(() -> notice(d[0] + " + " + d[1] + " + " + d[2] + " = " + total + " " + side));
    }

    private static void type(String text) {
        // Sets the shared input overlay's text and fires onDone, as the keyboard's done key would;
        // the screen that opened the input handles it.
        GameController.chatTextEdit.setText(text);
        GameController.chatTextEdit.onDone();
    }

    private static void await(BooleanSupplier done) {
        // Steps the game loop until the condition holds, for at most 6000 ms, and fails the test
        // if it never does.
        assertTrue(runUntil(done, 6000));
    }
}
