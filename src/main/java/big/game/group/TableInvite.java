package big.game.group;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;

import app.ui.ButtonItem;
import board.BoardScreen;

/**
 * The invite-to-my-table panel shown in an InvitePopup: it names the table and its invite
 * button sends the chosen player an invitation to it (ServerConnection.INVITE).
 */
public class TableInvite extends CCLayer {
    private static TableInvite instance;
    /**
     * -1 until setOpponentId. The invite button sends whatever id is set.
     */
    public int opponentId = -1;

    public static TableInvite getInstance() {
        if (instance == null) {
            instance = new TableInvite();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    public void setOpponentId(int opponentId) {
        this.opponentId = opponentId;
    }

    /** Fills the panel with the current table: game, table and bet. */
    public void setTable() {
        // Clears the old label and button, so calling again rebuilds the panel instead of stacking
        // a second one.
        removeAllChildren(true);
        setContentSize(300.0f, 140.0f);
        // The text is fixed now. A later change of table or bet shows only after setTable runs
        // again.
        CCLabel label = CCLabel.makeLabel(BoardScreen.getGameTitle(GameController.currentGameId) + " - " + GameStrings.tableLabel + " "
                + GameController.currentTableId + " - " + GameStrings.betLabel + " " + AmountFormatter.convertMoney(GameController.tableBet), "Arial", 14.0f);
        label.setPosition(CGPoint.ccp(150.0f, 100.0f));
        addChild(label);
        ButtonItem invite = new ButtonItem("invite_button.png", 0, 1);
        invite.setClickTarget(this, "onInviteClicked");
        invite.setPosition(CGPoint.ccp(150.0f, 40.0f));
        addChild(invite);
    }

    /** Invites the player to the table the user is at, as the board's own invite does. */
    public void onInviteClicked(Object sender) {
        // Reads the current table's bet and game at click time, not the values the label showed.
        GameController.connection.sendInvitePlayGame(opponentId, GameController.tableBet, GameController.currentGameId, -1);
    }
}
