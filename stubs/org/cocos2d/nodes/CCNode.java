// Stand-in for the cocos2d-android engine (draws nothing): the node tree with its actions and schedules.
package org.cocos2d.nodes;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCNode {
    /** Running nodes that have actions or schedules; CCDirector advances them each frame. */
    private static final Set<CCNode> active = new LinkedHashSet<>();

    protected boolean visible_ = true;
    /** False for layers and scenes: their position is not shifted by the anchor point. */
    protected boolean isRelativeAnchorPoint_ = true;
    private boolean isRunning_;
    private CCNode parent_;
    private final List<CCNode> children_ = new ArrayList<>();
    private int zOrder_;
    private int tag_ = -1;
    private Object userData_;
    private final CGPoint position_ = CGPoint.zero();
    private final CGPoint anchorPoint_ = CGPoint.zero();
    private final CGSize contentSize_ = CGSize.zero();
    private float scaleX_ = 1;
    private float scaleY_ = 1;
    private float rotation_;
    private final List<CCAction> actions_ = new ArrayList<>();
    private final List<Timer> timers_ = new ArrayList<>();

    /** A method scheduled by name, called with the time since its last call. */
    private static final class Timer {
        final String selector;
        final Method method;
        final float interval;
        float elapsed;

        Timer(String selector, Method method, float interval) {
            this.selector = selector;
            this.method = method;
            this.interval = interval;
        }
    }

    protected CCNode() {
    }

    public static CCNode node() {
        return new CCNode();
    }

    public CCNode addChild(CCNode child) {
        return addChild(child, child.zOrder_, child.tag_);
    }

    public CCNode addChild(CCNode child, int z) {
        return addChild(child, z, child.tag_);
    }

    public CCNode addChild(CCNode child, int z, int tag) {
        insertChild(child, z);
        child.tag_ = tag;
        child.parent_ = this;
        if (isRunning_) {
            child.onEnter();
            child.onEnterTransitionDidFinish();
        }
        return this;
    }

    /** Children stay sorted by z-order, then by insertion. */
    private void insertChild(CCNode child, int z) {
        int i = children_.size();
        while (i > 0 && children_.get(i - 1).zOrder_ > z) {
            i--;
        }
        children_.add(i, child);
        child.zOrder_ = z;
    }

    public void reorderChild(CCNode child, int z) {
        if (children_.remove(child)) {
            insertChild(child, z);
        }
    }

    public void removeChild(CCNode child, boolean cleanup) {
        if (child == null || !children_.contains(child)) {
            return;
        }
        if (isRunning_) {
            child.onExit();
        }
        if (cleanup) {
            child.cleanup();
        }
        child.parent_ = null;
        children_.remove(child);
    }

    public void removeChildByTag(int tag, boolean cleanup) {
        removeChild(getChildByTag(tag), cleanup);
    }

    public void removeAllChildren(boolean cleanup) {
        for (CCNode child : kids()) {
            removeChild(child, cleanup);
        }
    }

    public void removeFromParentAndCleanup(boolean cleanup) {
        if (parent_ != null) {
            parent_.removeChild(this, cleanup);
        }
    }

    public CCNode getChildByTag(int tag) {
        for (CCNode child : children_) {
            if (child.tag_ == tag) {
                return child;
            }
        }
        return null;
    }

    /**
     * This gives an empty list for a node with no children. In cocos2d-android the list is null
     * until the first child is added, so code written against the real engine has to check for
     * null.
     */
    public List<CCNode> getChildren() {
        return children_;
    }

    private CCNode[] kids() {
        return children_.toArray(new CCNode[0]);
    }

    public CCNode getParent() {
        return parent_;
    }

    public CGSize getContentSize() {
        return CGSize.make(contentSize_.width, contentSize_.height);
    }

    public void setContentSize(CGSize size) {
        contentSize_.width = size.width;
        contentSize_.height = size.height;
    }

    public void setContentSize(float width, float height) {
        setContentSize(CGSize.make(width, height));
    }

    public CGPoint getPosition() {
        return CGPoint.ccp(position_.x, position_.y);
    }

    public void setPosition(CGPoint position) {
        setPosition(position.x, position.y);
    }

    public void setPosition(float x, float y) {
        position_.x = x;
        position_.y = y;
    }

    public void setAnchorPoint(CGPoint anchor) {
        setAnchorPoint(anchor.x, anchor.y);
    }

    public void setAnchorPoint(float x, float y) {
        anchorPoint_.x = x;
        anchorPoint_.y = y;
    }

    /** Maps a point of this node's space into its parent's; rotation is not applied. */
    private CGPoint toParent(float x, float y) {
        float ax = anchorPoint_.x * contentSize_.width;
        float ay = anchorPoint_.y * contentSize_.height;
        float ox = isRelativeAnchorPoint_ ? 0 : ax;
        float oy = isRelativeAnchorPoint_ ? 0 : ay;
        return CGPoint.ccp(position_.x + ox + scaleX_ * (x - ax), position_.y + oy + scaleY_ * (y - ay));
    }

    public CGRect getBoundingBox() {
        CGPoint a = toParent(0, 0);
        CGPoint b = toParent(contentSize_.width, contentSize_.height);
        return CGRect.make(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.abs(b.x - a.x), Math.abs(b.y - a.y));
    }

    public CGPoint convertToNodeSpace(CGPoint worldPoint) {
        CGPoint p = parent_ == null ? worldPoint : parent_.convertToNodeSpace(worldPoint);
        CGPoint origin = toParent(0, 0);
        return CGPoint.ccp((p.x - origin.x) / scaleX_, (p.y - origin.y) / scaleY_);
    }

    public boolean getVisible() {
        return visible_;
    }

    public void setVisible(boolean visible) {
        visible_ = visible;
    }

    public void setTag(int tag) {
        tag_ = tag;
    }

    public Object getUserData() {
        return userData_;
    }

    public void setUserData(Object data) {
        userData_ = data;
    }

    public void setScale(float scale) {
        scaleX_ = scale;
        scaleY_ = scale;
    }

    public float getScaleX() {
        return scaleX_;
    }

    public void setScaleX(float scale) {
        scaleX_ = scale;
    }

    public float getScaleY() {
        return scaleY_;
    }

    public void setScaleY(float scale) {
        scaleY_ = scale;
    }

    public float getRotation() {
        return rotation_;
    }

    public void setRotation(float rotation) {
        rotation_ = rotation;
    }

    /** The action starts at once and then advances on the director's clock while this node runs. */
    public CCAction runAction(CCAction action) {
        actions_.add(action);
        action.startWithTarget(this);
        if (isRunning_) {
            active.add(this);
        }
        return action;
    }

    public void stopAllActions() {
        for (CCAction action : actions_.toArray(new CCAction[0])) {
            actions_.remove(action);
            action.stop();
        }
    }

    public void stopAction(int tag) {
        for (CCAction action : actions_) {
            if (action.getTag() == tag) {
                actions_.remove(action);
                action.stop();
                return;
            }
        }
    }

    /** Calls the public method selector(float) of this node with the elapsed time every interval seconds (0 = every frame). */
    public void schedule(String selector, float interval) {
        Method method;
        try {
            method = getClass().getMethod(selector, float.class);
        } catch (NoSuchMethodException e) {
            System.err.println("cocos2d: no method " + selector + "(float) on " + getClass().getName() + ", not scheduled");
            return;
        }
        unschedule(selector);
        timers_.add(new Timer(selector, method, interval));
        if (isRunning_) {
            active.add(this);
        }
    }

    public void unschedule(String selector) {
        timers_.removeIf(timer -> timer.selector.equals(selector));
    }

    public void cleanup() {
        stopAllActions();
        timers_.clear();
        for (CCNode child : kids()) {
            child.cleanup();
        }
    }

    public boolean isRunning() {
        return isRunning_;
    }

    public void onEnter() {
        for (CCNode child : kids()) {
            child.onEnter();
        }
        isRunning_ = true;
        if (!actions_.isEmpty() || !timers_.isEmpty()) {
            active.add(this);
        }
    }

    public void onEnterTransitionDidFinish() {
        for (CCNode child : kids()) {
            child.onEnterTransitionDidFinish();
        }
    }

    public void onExit() {
        isRunning_ = false;
        active.remove(this);
        for (CCNode child : kids()) {
            child.onExit();
        }
    }

    /** Walks the visible tree each frame; nothing is drawn. */
    public void visit(GL10 gl) {
        if (!visible_) {
            return;
        }
        for (CCNode child : kids()) {
            child.visit(gl);
        }
    }

    /** Advances the actions and schedules of every running node by dt seconds. */
    static void tick(float dt) {
        for (CCNode node : active.toArray(new CCNode[0])) {
            node.update(dt);
        }
    }

    private void update(float dt) {
        for (CCAction action : actions_.toArray(new CCAction[0])) {
            if (!isRunning_ || !actions_.contains(action)) {
                continue;
            }
            action.step(dt);
            if (action.isDone() && actions_.remove(action)) {
                action.stop();
            }
        }
        for (Timer timer : timers_.toArray(new Timer[0])) {
            if (!isRunning_ || !timers_.contains(timer)) {
                continue;
            }
            timer.elapsed += dt;
            if (timer.elapsed >= timer.interval) {
                float elapsed = timer.elapsed;
                timer.elapsed = 0;
                try {
                    timer.method.invoke(this, elapsed);
                } catch (ReflectiveOperationException e) {
                    e.printStackTrace();
                }
            }
        }
        if (actions_.isEmpty() && timers_.isEmpty()) {
            active.remove(this);
        }
    }
}
