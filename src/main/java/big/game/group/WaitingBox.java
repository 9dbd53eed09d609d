package big.game.group;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

import big.core.net.message.ServerMessage;
import codec.StringDecoder;

/**
 * The "please wait" overlay of GameController.c_request. onActivate shows it and sends the
 * request: `code` with `data` written in order by type. Login (1), quick play (2048) and the
 * login screen's other requests first open the connection; the login fields come from
 * GameController.userData, with the id of the newest stored news. The ranking (54) asks for
 * RankScreen's list and page.
 */
public class WaitingBox extends CCNode {
    /**
     * Tag under which the box is added to rootLayer.
     */
    public static final int TAG = 16773127;
    private static WaitingBox instance;
    private int code;
    private boolean showBox;
    private GameScreen owner;
    private Object[] data;

    public static WaitingBox getInstance() {
        if (instance == null) {
            instance = new WaitingBox();
            CCLabel label = CCLabel.makeLabel(GameStrings.waitingText, StringDecoder.getInstance().decode("JhMEBA5MKwACCCQ6"), 14.0f);
            label.setPosition(CGPoint.ccp(GameController.getWidth() / 2.0f, GameController.getHeight() / 2.0f));
            instance.addChild(label);
        }
        return instance;
    }

    /**
     * Clears data and owner, so setOwner and setData must come after setInfo.
     */
    public void setInfo(int code, boolean showBox) {
        this.code = code;
        this.showBox = showBox;
        this.data = null;
        this.owner = null;
    }

    public void setOwner(GameScreen owner) {
        this.owner = owner;
    }

    public void setData(Object[] data) {
        this.data = data;
    }

    public void onActivate() {
        // Code 0 only shows the box and sends nothing. The box is added only if it is not already
        // attached.
        if ((showBox || code == 0) && getParent() == null && GameController.rootLayer != null) {
            GameController.rootLayer.addChild(this, 1000, TAG);
        }
        if (code == 0) {
            return;
        }
        // Login, quick play and any request owned by the login screen need an open connection.
        // Once it opens, sendRequest is called again, so nothing is sent here.
        if ((code == 1 || code == 2048 || owner instanceof TargetMenuHandler) && (GameController.connection == null || !GameController.connection.connected)) {
            // The mask reads the short port as unsigned, e.g. -15536 becomes 50000.
            GameController.getInstance().ConnectToServer(GameController.sessionKey, GameController.sessionPort & 0xFFFF, GameController.sessionKey);
            return;
        }
        sendRequest();
    }

    /** Sends the armed request; called again once a login connection is open. */
    public void sendRequest() {
        // Without a connection the box closes and nothing is sent.
        if (GameController.connection == null) {
            closeWaitingBox();
            return;
        }
        ServerMessage message = new ServerMessage(code);
        if (code == 1 || code == 2048) {
            UserData user = GameController.userData;
            // These fields go out in a fixed order, the receiving side reads them in that order.
            message.writeString(user.userName).writeString(user.password).writeByte(user.loginType)
                    .writeBoolean(user.isDeviceLogin).writeString(GameController.getDevicePlatform());
            String description = "";
            try {
                description = GameController.getDeviceDescription();
            } catch (RuntimeException ex) {
            }
            message.writeString(description).writeInt(GameController.getLastNewsId());
        } else if (code == 54 && data == null) {
            // the ranking list and page RankScreen asks for
            message.writeByte(RankScreen.weekly ? 1 : 0).writeInt(RankScreen.page);
        } else if (data != null) {
            for (Object value : data) {
                message.write(value);
            }
        }
        // send also lists the message in pendingMessages, even if the write fails.
        GameController.connection.send(message);
    }

    public void closeWaitingBox() {
        // Cleared even when the box was never attached.
        GameController.screenSwitching = false;
        if (getParent() != null) {
            removeFromParentAndCleanup(true);
        }
    }
}
