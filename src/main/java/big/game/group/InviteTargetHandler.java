package big.game.group;

import java.util.Vector;

import app.ui.OptionMenu;
import board.BoardScreen;

/**
 * Keeps the table list of the game being entered, and invites the free player picked from the
 * list GroupMenuController/GroupInvites.showFreePlayersToInvite open.
 */
public class InviteTargetHandler {
    private static InviteTargetHandler instance;
    public final Vector tableList = new Vector();

    public static InviteTargetHandler getInstance() {
        if (instance == null) {
            instance = new InviteTargetHandler();
        }
        return instance;
    }

    public void clearTableList() {
        tableList.removeAllElements();
    }

    public void onOptionMenuInvite(Object sender) {
        // at a table the pick is invited to it; elsewhere the invite panel opens
        if (GameController.currentScreen instanceof BoardScreen) {
            ((BoardScreen) GameController.currentScreen).sendInvitePlayer(((OptionMenu) sender).selectedId);
        } else {
            GroupMenuController.c_invitePlayer2(GameController.currentScreen, ((OptionMenu) sender).selectedId);
        }
    }
}
