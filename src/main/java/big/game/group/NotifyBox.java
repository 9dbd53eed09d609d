/*
 * onActivate builds the children, and showPopup or openNotifyBox then attaches the box to the root
 * layer. onOkClicked closes the box and then runs the action for its type, reading the arguments
 * given by setData. The casts for types 8 and 65 require the owner to be a BoardScreen or an
 * XamBoard.
 */
package big.game.group;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

import app.ui.ButtonItem;
import board.BoardScreen;
import game.xam.XamBoard;
import utils.SocialAuth;

/**
 * Message box on the root layer (tag 12779951). Types -1, 2 (error) and 28 only inform; the
 * confirm types run their action on OK: 3 quits, 4 accepts a table invitation (data: table or
 * player id, game id), 8 leaves the board, 29 sends the request whose code is data[0], 65
 * declares xam, 68 logs out of Facebook.
 */
public class NotifyBox extends CCLayer {
    /**
     * Both the box's tag and its z order rely on this; it lets other code find the box among the
     * root layer's children.
     */
    public static final int TAG = 12779951;
    protected int type;
    protected String text;
    protected GameScreen owner;
    protected Object[] data;
    /**
     * Set by closeNotifyBox and reset by showPopup, so it is true only between a close and the
     * next show.
     */
    protected boolean closing;
    protected CCLabel label;

    public NotifyBox(int type, String text, GameScreen owner) {
        super();
        this.type = type;
        this.text = text == null ? "" : text;
        this.owner = owner;
    }

    public int getType() {
        return type;
    }

    public boolean isClosing() {
        return closing;
    }

    public void setData(Object[] data) {
        this.data = data;
    }

    /**
     * Decides whether onActivate adds a cancel button and shifts OK to the side.
     */
    protected boolean isConfirm() {
        return type == 3 || type == 4 || type == 8 || type == 29 || type == 65 || type == 68;
    }

    /** Builds the box: background, text, OK and (for confirm types) cancel buttons. */
    public void onActivate() {
        // Rebuilding from scratch keeps repeated activations from duplicating children.
        removeAllChildren(true);
        float w = GameController.getWidth();
        float h = GameController.getHeight();
        CCSprite background = CCSprite.sprite("notify_box.png");
        background.setPosition(CGPoint.ccp(w / 2, h / 2));
        addChild(background);
        label = CCLabel.makeLabel(text, "Arial", 14.0f);
        label.setPosition(CGPoint.ccp(w / 2, h / 2 + 20));
        addChild(label);
        ButtonItem ok = new ButtonItem("notify_ok.png", 0, 1);
        ok.setTag(1);
        ok.setClickTarget(this, "onOkClicked");
        // With a cancel button OK moves 60 left and cancel sits 60 right; at width 480 they land
        // at x 180 and 300.
        ok.setPosition(CGPoint.ccp(isConfirm() ? w / 2 - 60 : w / 2, h / 2 - 40));
        addChild(ok);
        if (isConfirm()) {
            ButtonItem cancel = new ButtonItem("notify_cancel.png", 0, 1);
            cancel.setTag(2);
            cancel.setClickTarget(this, "onCancelClicked");
            cancel.setPosition(CGPoint.ccp(w / 2 + 60, h / 2 - 40));
            addChild(cancel);
        }
    }

    public void openNotifyBox() {
        showPopup(GameController.rootLayer);
    }

    public void showPopup(RootLayer root) {
        closing = false;
        // Detaching without cleanup lets a box that is already shown be moved back on top when it
        // is shown again.
        if (getParent() != null) {
            removeFromParentAndCleanup(false);
        }
        // z 100 puts it above the root layer's lower-z children.
        root.addChild(this, 100, TAG);
    }

    public void closeNotifyBox() {
        closing = true;
        removeFromParentAndCleanup(true);
    }

    public void onOkClicked(Object sender) {
        // The box is removed before the action runs, so actions that stop the game or switch
        // screens do not leave it behind.
        closeNotifyBox();
        switch (type) {
        case 3:
            GameController.stop();
            break;
        case 4: {
            // data[1] must be an Integer. The id is narrowed to a byte for the request, so 200
            // becomes -56.
            int gameId = ((Integer) data[1]).intValue();
            GameController.currentGameId = gameId;
            // Resets the seat being watched before joining through request 12.
            BoardScreen.viewingSeat = -1;
            GameController.c_request(owner, 12, false, new Object[] { data[0], "", Byte.valueOf((byte) gameId) });
            break;
        }
        case 8:
            ((BoardScreen) owner).exitBoard();
            break;
        case 29:
            // data[0] must hold the request code as an Integer.
            GameController.c_request(owner, ((Integer) data[0]).intValue(), true, null);
            break;
        case 65:
            ((XamBoard) owner).baoXam();
            break;
        case 68:
            SocialAuth.getInstance().logout();
            // The Facebook session is dropped before the connection closes.
            GameController.closeConnectionAndReturn();
            break;
        default:
            break;
        }
    }

    public void onCancelClicked(Object sender) {
        closeNotifyBox();
    }
}
