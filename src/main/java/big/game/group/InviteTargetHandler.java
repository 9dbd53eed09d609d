package big.game.group;

import java.util.Vector;

import app.ui.OptionMenu;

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
        GroupMenuController.c_invitePlayer2(GameController.currentScreen, ((OptionMenu) sender).selectedId);
    }
}
