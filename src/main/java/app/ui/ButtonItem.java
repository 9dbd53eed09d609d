package app.ui;

import android.view.MotionEvent;

import codec.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * Image button. The image is a sheet of equal cells (cols x rows) and the button shows one cell.
 * A touch that begins and ends inside the button (widened by the touch margins) calls the click
 * target's method with this button as its one Object argument.
 */
public class ButtonItem extends CCLayer {
    /**
     * Decoded once, when the class loads. Other classes in this package also use it as their
     * default font.
     */
    static final String FONT = StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw=");

    protected CCSprite sprite;
    CGSize sheetSize;
    int cols = 1, rows = 1;
    CCLabel titleLabel, bottomLabel;
    float marginLeft, marginTop, marginRight, marginBottom;
    float shrinkX = 1, shrinkY = 1, shrinkTitle = 1;
    /** Horizontal stretch of the image, for buttons wider than their cell. */
    float stretchX = 1;
    CGPoint scaleAnchor = CGPoint.ccp(0.5f, 0.5f);
    boolean swallow;
    boolean pressed;
    Object target;
    Method clickMethod;

    /**
     * This leaves sprite null for subclasses that add their own content, so methods that touch the
     * sprite check for null first.
     */
    protected ButtonItem() {
        this.isTouchEnabled_ = true;
        // placed by its anchor point, as a sprite is
        this.isRelativeAnchorPoint_ = true;
    }

    public ButtonItem(String image, int frames) {
        this(image, 0, frames, 1);
    }

    public ButtonItem(String image, int index, int frames) {
        this(image, index, frames, 1);
    }

    public ButtonItem(String image, int index, int cols, int rows) {
        this();
        this.sprite = CCSprite.sprite(image);
        this.sheetSize = this.sprite.getContentSize();
        // cols and rows are held at 1 or more, so the cell size below never divides by zero.
        this.cols = Math.max(1, cols);
        this.rows = Math.max(1, rows);
        addChild(this.sprite);
        // The button's size is one cell, not the whole sheet.
        setContentSize(this.sheetSize.width / this.cols, this.sheetSize.height / this.rows);
        showCell(index);
    }

    /** Shows cell index of the sheet, counted row by row. */
    protected void showCell(int index) {
        float w = this.sheetSize.width / this.cols, h = this.sheetSize.height / this.rows;
        // For example, a 300x200 sheet with 3 cols and 2 rows has 100x100 cells. Index 4 gives x =
        // 1*100 and y = 1*100. Indexes past cols*rows wrap: index 6 maps back to row 0.
        this.sprite.setTextureRect(CGRect.make(index % this.cols * w, index / this.cols % this.rows * h, w, h));
        placeSprite();
    }

    void placeSprite() {
        CGSize size = this.sprite.getContentSize();
        this.sprite.setAnchorPoint(this.scaleAnchor);
        // The sprite's anchor point is placed at the same fraction of the stretched cell. The
        // image then stays over the button's box, and the shrink on press scales around that fixed
        // point.
        this.sprite.setPosition(this.scaleAnchor.x * size.width * this.stretchX, this.scaleAnchor.y * size.height);
        this.sprite.setScaleX(this.stretchX * (this.pressed ? this.shrinkX : 1));
        this.sprite.setScaleY(this.pressed ? this.shrinkY : 1);
    }

    /** Treats the image as a row of frames cells and shows cell state. */
    public void changeSprite(int state, int frames) {
        this.cols = Math.max(1, frames);
        this.rows = 1;
        // Only the width is divided, so the whole sheet height becomes one row.
        setContentSize(this.sheetSize.width / this.cols, this.sheetSize.height);
        showCell(state);
    }

    public void setColor(ccColor3B color) {
        if (this.sprite != null)
            this.sprite.setColor(color);
    }

    public void setTitle(String text) {
        // The first call builds the label with the default font at size 13 in white. Later calls
        // change only the text and keep the font, colour and offset.
        if (this.titleLabel != null)
            this.titleLabel.setString(text);
        else
            setTitle(text, FONT, 13, ccColor3B.ccc3(255, 255, 255), 0, 0);
    }

    public void setTitle(String text, String font, int size, ccColor3B color) {
        setTitle(text, font, size, color, 0, 0);
    }

    /** Puts the title in the middle of the button, moved by (dx, dy). */
    public void setTitle(String text, String font, int size, ccColor3B color, float dx, float dy) {
        if (this.titleLabel != null)
            removeChild(this.titleLabel, true);
        // The title is centred on the current content size, so it must be set after anything that
        // changes the size.
        this.titleLabel = CCLabel.makeLabel(text, font, size);
        this.titleLabel.setColor(color);
        this.titleLabel.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
        this.titleLabel.setPosition(getContentSize().width / 2 + dx, getContentSize().height / 2 + dy);
        addChild(this.titleLabel, 1);
    }

    /** Text under the button, as the treasure-chest button shows its countdown. */
    public void setTitleRuongQuy(String text) {
        // Created once. It is anchored at its top centre on the bottom edge, so it hangs below the
        // button.
        if (this.bottomLabel == null) {
            this.bottomLabel = CCLabel.makeLabel(text, FONT, 10);
            this.bottomLabel.setAnchorPoint(CGPoint.ccp(0.5f, 1));
            this.bottomLabel.setPosition(getContentSize().width / 2, 0);
            addChild(this.bottomLabel, 1);
        }
        this.bottomLabel.setString(text);
    }

    public void setTouchMargin(float horizontal, float vertical) {
        setTouchMargin(horizontal, vertical, horizontal, vertical);
    }

    /** Widens the touch area by these amounts beyond the left, top, right and bottom edges. */
    public void setTouchMargin(float left, float top, float right, float bottom) {
        this.marginLeft = left;
        this.marginTop = top;
        this.marginRight = right;
        this.marginBottom = bottom;
    }

    public void setTouchSwallow(boolean swallow) {
        this.swallow = swallow;
    }

    /** The point of the button that stays in place while it shrinks under a press. */
    public void setAnchorPointScale(CGPoint anchor) {
        this.scaleAnchor = anchor;
        if (this.sprite != null)
            placeSprite();
    }

    /** Scales of the image and of the title while pressed. */
    public void setShrinkParameter(float scaleX, float scaleY, float titleScale) {
        this.shrinkX = scaleX;
        this.shrinkY = scaleY;
        this.shrinkTitle = titleScale;
    }

    /** The target must have a public method of this name taking one Object, or clicks do nothing. */
    public void setClickTarget(Object target, String method) {
        this.target = target;
        this.clickMethod = findMethod(target, method);
    }

    protected void activate() {
        invoke(this.target, this.clickMethod, this);
    }

    @Override
    protected void registerWithTouchDispatcher() {
        // Lower priority numbers get touches first. swallow is read only when the layer registers,
        // so setTouchSwallow must come before that to take effect.
        CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, -1, this.swallow);
    }

    boolean hit(MotionEvent event) {
        CGPoint p = locationIn(this, event);
        CGSize size = getContentSize();
        // The touch area is widened on each side. For example, an 80x40 button with 10 on every
        // side is hit from (-10,-10) over 100x60.
        return CGRect.containsPoint(CGRect.make(-this.marginLeft, -this.marginBottom, size.width + this.marginLeft + this.marginRight,
                size.height + this.marginTop + this.marginBottom), p);
    }

    void setPressed(boolean pressed) {
        this.pressed = pressed;
        if (this.sprite != null)
            placeSprite();
        if (this.titleLabel != null)
            this.titleLabel.setScale(pressed ? this.shrinkTitle : 1);
    }

    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
        // An unclaimed touch returns false, so controls below can still take it.
        if (!reachable(this) || !hit(event))
            return false;
        setPressed(true);
        return true;
    }

    @Override
    public boolean ccTouchesEnded(MotionEvent event) {
        // This ignores touches this button never claimed.
        if (!this.pressed)
            return false;
        setPressed(false);
        // The release must also fall inside the widened area. Dragging off and letting go only
        // unpresses the button.
        if (hit(event))
            activate();
        return true;
    }

    @Override
    public boolean ccTouchesCancelled(MotionEvent event) {
        setPressed(false);
        return true;
    }

    /** The touch in the node's own coordinates. */
    static CGPoint locationIn(CCNode node, MotionEvent event) {
        // MotionEvent y grows downwards. convertToGL flips it before the point is mapped into the
        // node.
        return node.convertToNodeSpace(CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY())));
    }

    static boolean inside(CCNode node, MotionEvent event) {
        CGSize size = node.getContentSize();
        // This takes no touch margins. It uses the node's plain content rectangle at its origin.
        return CGRect.containsPoint(CGRect.make(0, 0, size.width, size.height), locationIn(node, event));
    }

    /** True when the node and all its parents are visible and no popup above it takes its touches. */
    static boolean reachable(CCNode node) {
        // Any invisible ancestor makes the node unreachable, even if the node itself is visible.
        for (CCNode n = node; n != null; n = n.getParent())
            if (!n.getVisible())
                return false;
        return !InvitePopup.blocks(node);
    }

    static Method findMethod(Object target, String name) {
        if (target == null || name == null)
            return null;
        try {
            // getMethod finds only public methods, inherited ones included. It needs the exact
            // (Object) parameter; a narrower parameter type is not found.
            return target.getClass().getMethod(name, Object.class);
        } catch (NoSuchMethodException e) {
            // A missing method is logged, not thrown. Clicks then do nothing.
            System.err.println("no method " + name + "(Object) in " + target.getClass().getName());
            return null;
        }
    }

    /** Runtime exceptions of the callback are passed on unwrapped, checked ones are printed. */
    static void invoke(Object target, Method method, Object sender) {
        if (target == null || method == null)
            return;
        try {
            method.invoke(target, sender);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // The original runtime exception is rethrown so callers see it rather than the
            // reflection wrapper.
            if (e.getTargetException() instanceof RuntimeException)
                throw (RuntimeException) e.getTargetException();
            e.printStackTrace();
        }
    }
}
