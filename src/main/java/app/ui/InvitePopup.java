package app.ui;

import android.view.MotionEvent;

import big.game.group.GameController;
import big.game.group.RootLayer;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Vector;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * Modal frame over the whole screen that hosts one panel in its middle; the panel's parent is
 * this popup. While it shows, the controls under it get no touches. Its close box (top right of
 * the panel) hides it, and hiding calls the closed-box target with this popup.
 */
public class InvitePopup extends CCLayer {
    /** The popups on the screen, the newest last. */
    static final Vector<InvitePopup> shown = new Vector<InvitePopup>();
    /**
     * The panel is removed without cleanup when it is replaced, so the caller may reuse it.
     */
    CCNode panel;
    CCLabel titleLabel;
    ButtonItem closeBox;
    Object closedTarget;
    Method closedMethod;

    public InvitePopup() {
        this(null);
    }

    public InvitePopup(String background) {
        this.isTouchEnabled_ = true;
        setContentSize(GameController.getWidth(), GameController.getHeight());
        if (background != null) {
            CCSprite sprite = CCSprite.sprite(background);
            sprite.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
            sprite.setPosition(GameController.getWidth() / 2, GameController.getHeight() / 2);
            addChild(sprite, 0);
        }
        // The close box sits in the screen's top-right corner until setPanel moves it to the
        // panel's corner.
        this.closeBox = new ButtonItem("popup_close.png", 1);
        this.closeBox.setAnchorPoint(CGPoint.ccp(1, 1));
        this.closeBox.setPosition(GameController.getWidth(), GameController.getHeight());
        this.closeBox.setClickTarget(this, "onCloseBoxClicked");
        addChild(this.closeBox, 2);
    }

    public void setPanel(CCNode panel) {
        if (this.panel != null)
            removeChild(this.panel, false);
        this.panel = panel;
        CGSize size = panel.getContentSize();
        panel.setAnchorPoint(CGPoint.ccp(0, 0));
        // The panel is centred by its size times uiScale. For example, on an 800 wide screen a 400
        // wide panel at uiScale 1.5 starts at (800 - 600) / 2 = 100.
        panel.setPosition((GameController.getWidth() - size.width * GameController.uiScale) / 2,
                (GameController.getHeight() - size.height * GameController.uiScale) / 2);
        addChild(panel, 1);
        // With anchor (1,1), this puts the close box on the panel's top-right corner.
        this.closeBox.setPosition(panel.getPosition().x + size.width * GameController.uiScale,
                panel.getPosition().y + size.height * GameController.uiScale);
    }

    /** The title sits centred above the panel. */
    public void setTitle(String title) {
        if (this.titleLabel == null) {
            this.titleLabel = CCLabel.makeLabel(title, ButtonItem.FONT, 16);
            this.titleLabel.setColor(ccColor3B.ccc3(255, 255, 0));
            this.titleLabel.setAnchorPoint(CGPoint.ccp(0.5f, 0));
            addChild(this.titleLabel, 2);
        }
        this.titleLabel.setString(title);
        // Without a panel, the title sits 30 below the screen top. It is not moved when a panel is
        // set later, so call setTitle after setPanel.
        float top = this.panel == null ? GameController.getHeight() - 30
                : this.panel.getPosition().y + this.panel.getContentSize().height * GameController.uiScale;
        this.titleLabel.setPosition(GameController.getWidth() / 2, top + 4);
    }

    public void setClosedBoxTarget(Object target, String method) {
        this.closedTarget = target;
        this.closedMethod = ButtonItem.findMethod(target, method);
    }

    public void showPopup(RootLayer root) {
        // z 90 keeps popups under option menus, which are added at 100.
        root.addChild(this, 90);
    }

    public void onCloseBoxClicked(Object sender) {
        hidePopup();
    }

    public void hidePopup() {
        // A second hide does nothing, so the closed target runs at most once per showing.
        if (getParent() == null)
            return;
        // Removal runs onExit, which takes this popup out of shown before the callback runs.
        removeFromParentAndCleanup(true);
        ButtonItem.invoke(this.closedTarget, this.closedMethod, this);
    }

    @Override
    public void onEnter() {
        super.onEnter();
        // shown follows entering and leaving the scene, not visibility. A hidden popup that is
        // still attached keeps blocking.
        shown.add(this);
    }

    @Override
    public void onExit() {
        shown.remove(this);
        super.onExit();
    }

    /** True when a popup shows and the node lies under the newest one on its layer. */
    static boolean blocks(CCNode node) {
        if (shown.isEmpty())
            return false;
        InvitePopup top = shown.lastElement();
        CCNode layer = top.getParent();
        CCNode n = node;
        // This climbs to the ancestor that is a direct child of the popup's layer.
        while (n != null && n.getParent() != layer)
            n = n.getParent();
        if (n == null)
            return true;
        List<CCNode> children = layer.getChildren();
        // Children are ordered by z, so controls added above the popup, such as option menus at z
        // 100, stay reachable. The popup itself and its panel are not blocked.
        return children.indexOf(n) < children.indexOf(top);
    }

    @Override
    protected void registerWithTouchDispatcher() {
        // After the buttons and panels, which check blocks themselves; it takes the rest.
        CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, 1, true);
    }

    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
        // A popup covered by a newer one lets the touch through. Otherwise it swallows every touch
        // that nothing before it claimed.
        return !blocks(this);
    }
}
