package big.game.group;

import app.ui.OptionMenu;
import board.BoardScreen;

/**
 * Invites the free player picked from the list GroupMenuController/GroupInvites.showFreePlayersToInvite
 * open. It keeps no table list: clearTableList, which the lobby calls, has nothing to clear.
 */
public class InviteTargetHandler {
    private static InviteTargetHandler instance;

    public static InviteTargetHandler getInstance() {
        if (instance == null) {
            instance = new InviteTargetHandler();
        }
        return instance;
    }

    public void clearTableList() {
    }

    /**
     * sender must be the OptionMenu the pick came from, and its selectedId is the player to
     * invite.
     */
    public void onOptionMenuInvite(Object sender) {
        // at a table the pick is invited to it; elsewhere the invite panel opens
        if (GameController.currentScreen instanceof BoardScreen) {
            ((BoardScreen) GameController.currentScreen).sendInvitePlayer(((OptionMenu) sender).selectedId);
        } else {
            GroupMenuController.c_invitePlayer2(GameController.currentScreen, ((OptionMenu) sender).selectedId);
        }
    }
}
