/*
 * Builds a popup menu of MenuItem rows and lets the user pick one by touch. addItem only builds
 * and stores rows. openOptionMenu calls onActivate to rebuild the children and size from the rows
 * that are visible now, centres the menu and adds it to the root layer at z 100. The touch
 * handlers highlight the row under the finger. A release either picks a row (select, close, then
 * the click target) or closes the menu when it is outside. setVisibled changes take effect at the
 * next opening, when layout runs again.
 */
package app.ui;

import android.view.MotionEvent;

import big.game.group.GameController;
import big.game.group.RootLayer;

import codec.StringDecoder;

import java.lang.reflect.Method;
import java.util.Vector;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * Popup list with a title, opened in the middle of the root layer. While open it takes every
 * touch: a press released on a row sets selectedId to that row's id, closes the menu and calls
 * the click target with this menu; a press released outside it closes it.
 */
public class OptionMenu extends CCLayer {
    /**
     * Row height and title band height in menu units, before uiScale.
     */
    static final float ROW = 32, TITLE = 30;
    /**
     * -1 until a row is picked; it keeps the last pick across openings.
     */
    public int selectedId = -1;
    String title;
    float width = 200;
    Vector rows = new Vector();
    Object target;
    Method clickMethod;

    public OptionMenu(String title) {
        this.title = title;
        this.isTouchEnabled_ = true;
        setAnchorPoint(CGPoint.ccp(0, 0));
    }

    public void addItem(int id, String text, String icon) {
        addItem(id, text, CCSprite.sprite(icon));
    }

    /** The icon is cell frame of an image holding frames cells side by side. */
    public void addItem(int id, String text, String icon, int frame, int frames) {
        CCSprite sprite = CCSprite.sprite(icon);
        // Cell width is the image width over frames. A 160-wide image with 4 frames gives cells 40
        // wide, so frame 2 starts at x 80.
        float w = sprite.getContentSize().width / frames, h = sprite.getContentSize().height;
        sprite.setTextureRect(CGRect.make(frame * w, 0, w, h));
        addItem(id, text, sprite);
    }

    void addItem(int id, String text, CCSprite icon) {
        MenuItem row = new MenuItem(id, text);
        // Child order matters: the background is child 0, which setMISeledted tints; the label is
        // child 1, which setItemText casts; the icon is child 2.
        row.addChild(CCSprite.sprite(StringDecoder.getInstance().decode("CBEyAgsHHTAHGAwDS14KBg==")));
        CCLabel label = CCLabel.makeLabel(text, ButtonItem.FONT, 13);
        label.setAnchorPoint(CGPoint.ccp(0, 0.5f));
        label.setPosition(40, ROW / 2);
        row.addChild(label);
        icon.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
        icon.setPosition(20, ROW / 2);
        row.addChild(icon);
        row.setAnchorPoint(CGPoint.ccp(0, 0));
        this.rows.add(row);
    }

    MenuItem getItem(int id) {
        for (Object row : this.rows)
            if (((MenuItem) row).getId() == id)
                return (MenuItem) row;
        return null;
    }

    public void setVisibled(int id, boolean visible) {
        MenuItem row = getItem(id);
        if (row != null)
            row.setVisible(visible);
    }

    public void setItemText(int id, String text) {
        MenuItem row = getItem(id);
        if (row != null) {
            // Relies on the label being child 1 of the row.
            row.text = text;
            ((CCLabel) row.getChildren().get(1)).setString(text);
        }
    }

    public void setOptionMenuWidth(float width) {
        this.width = width;
    }

    public void setData(Object data) {
        setUserData(data);
    }

    public void setClickTarget(Object target, String method) {
        this.target = target;
        this.clickMethod = ButtonItem.findMethod(target, method);
    }

    /** Lays out the title and the visible rows, top down, on a background of the menu's size. */
    public void onActivate() {
        // Passing false keeps the stored rows usable, since they are added again below.
        removeAllChildren(false);
        // Only visible rows count. Three visible rows give 30 + 3 * 32 = 126.
        float height = TITLE;
        for (Object row : this.rows)
            if (((MenuItem) row).getVisible())
                height += ROW;
        setContentSize(this.width, height);
        CCSprite background = new ItemAnimation(StringDecoder.getInstance().decode("CgQDEAAGRx8ACw=="), 20, 20, 60, 90).getFinalSprite(CGSize.make(this.width, height));
        background.setAnchorPoint(CGPoint.ccp(0, 0));
        background.setPosition(0, 0);
        addChild(background, 0);
        CCLabel titleLabel = CCLabel.makeLabel(this.title, ButtonItem.FONT, 14);
        titleLabel.setColor(ccColor3B.ccc3(255, 255, 0));
        titleLabel.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
        titleLabel.setPosition(this.width / 2, height - TITLE / 2);
        addChild(titleLabel, 1);
        // Rows go from under the title downward. Hidden rows keep their old position and are still
        // added, but rowAt skips them.
        float y = height - TITLE;
        for (Object o : this.rows) {
            MenuItem row = (MenuItem) o;
            row.setContentSize(this.width, ROW);
            // Clears any highlight left over from the previous opening.
            row.setMISeledted(false);
            if (row.getVisible()) {
                y -= ROW;
                row.setPosition(0, y);
            }
            addChild(row, 1);
        }
    }

    public void openOptionMenu(RootLayer root) {
        // Detaches the menu first so that reopening it does not add it to a parent twice.
        if (getParent() != null)
            removeFromParentAndCleanup(false);
        onActivate();
        // Centres the menu by its scaled size, while its children are laid out unscaled.
        setPosition((GameController.getWidth() - this.width * GameController.uiScale) / 2,
                (GameController.getHeight() - getContentSize().height * GameController.uiScale) / 2);
        root.addChild(this, 100);
    }

    void close() {
        removeFromParentAndCleanup(false);
    }

    MenuItem rowAt(MotionEvent event) {
        CGPoint p = ButtonItem.locationIn(this, event);
        for (Object o : this.rows) {
            MenuItem row = (MenuItem) o;
            if (row.getVisible() && CGRect.containsPoint(row.getBoundingBox(), p))
                return row;
        }
        return null;
    }

    void highlight(MenuItem chosen) {
        for (Object row : this.rows)
            ((MenuItem) row).setMISeledted(row == chosen);
    }

    /** Records the chosen row; row is its place among all rows added. */
    protected void select(int row, MenuItem item) {
        this.selectedId = item.getId();
    }

    @Override
    protected void registerWithTouchDispatcher() {
        // Before the buttons (-1) and popups (1), so the open menu gets the touches first.
        CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, -3, true);
    }

    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
        // Claims every touch, even outside the menu, so nothing below gets it while the menu is
        // open.
        highlight(rowAt(event));
        return true;
    }

    @Override
    public boolean ccTouchesMoved(MotionEvent event) {
        highlight(rowAt(event));
        return true;
    }

    @Override
    public boolean ccTouchesEnded(MotionEvent event) {
        MenuItem row = rowAt(event);
        highlight(null);
        if (row != null) {
            // indexOf counts hidden rows too.
            select(this.rows.indexOf(row), row);
            // select runs first so the target can read selectedId. The menu has already left its
            // parent when the callback runs.
            close();
            ButtonItem.invoke(this.target, this.clickMethod, this);
        } else if (!ButtonItem.inside(this, event)) {
            close();
        }
        return true;
    }

    @Override
    public boolean ccTouchesCancelled(MotionEvent event) {
        // Only the highlight is cleared; the menu stays open.
        highlight(null);
        return true;
    }
}
