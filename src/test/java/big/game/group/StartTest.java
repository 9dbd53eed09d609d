package big.game.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import support.GameTest;

public class StartTest extends GameTest {
    @Test
    public void startShowsLoginScreen() {
        startApp();
        System.out.println("Screen: " + screen().getClass().getSimpleName());
        assertTrue(screen() instanceof TargetMenuHandler);
        // The current screen must be a direct child of the root layer, not just referenced.
        assertEquals(screen(), GameController.rootLayer.getChildren().stream().filter(n -> n == screen()).findFirst().orElse(null));
        // the transition put the login screen in place of the start screen
        assertTrue(GameController.previousScreen instanceof StartScreen);
        // The start screen was detached from the node tree, not only hidden.
        assertNull(StartScreen.getInstance().getParent());
        assertFalse(screen().closing);
        // the title bar: the account button is on it; the in-game button shows only in a game
        assertNotNull(GameController.titlePanel.getChildByTag(12578821));
        assertNotNull(GameController.titlePanel.getChildByTag(12578822));
        assertFalse(GameController.titlePanel.getChildByTag(12578824).getVisible());
    }

    @Test
    public void loginScreenShowsStoredAccount() {
        startApp();
        GameController.userData.userName = "alice";
        GameController.userData.password = "secret1";
        GameController.userData.savePassword = true;
        GameController.saveUserDataStore();
        // the next start of the program
        TargetMenuHandler.clearInstance();
        startApp();
        TargetMenuHandler login = (TargetMenuHandler) screen();
        assertEquals("alice", login.accountField.getText());
        assertEquals("secret1", login.passwordField.getText());
        assertTrue(login.rememberCheck.isChecked());
        // The stored name is also among the texts the screen shows.
        assertTrue(shows(login, "alice"));
    }
}
