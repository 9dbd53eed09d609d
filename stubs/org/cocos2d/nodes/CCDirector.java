// Stand-in for the cocos2d-android engine (draws nothing): the director. It keeps the window size and
// the running scene, hands the view's touches to CCTouchDispatcher, and runs the frame clock on
// Android's main looper (a frame every 1/60 s, none between pause and resume): each frame advances the actions and
// schedules of the running nodes, visits the scene and calls big.game.group.GameController.onTick.
package org.cocos2d.nodes;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCDirector {
    private static final long FRAME_MS = 1000 / 60;
    private static CCDirector instance;

    /** A GL10 whose calls do nothing and return defaults; glReadPixels leaves the buffer as it was. */
    public static GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
            (proxy, method, args) -> {
                Class<?> type = method.getReturnType();
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0]
                            : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "GL10 stand-in";
                }
                return type == void.class || !type.isPrimitive() ? null : Array.get(Array.newInstance(type, 1), 0);
            });

    private CGSize winSize_ = CGSize.make(800, 480);
    private View view_;
    private CCScene runningScene_;
    private boolean paused_;
    private Handler handler_;
    private long lastFrame_;
    private final Runnable frame_ = this::mainLoop;
    private Method onTick_;
    private boolean onTickLooked_;

    public static CCDirector sharedDirector() {
        if (instance == null) {
            instance = new CCDirector();
        }
        return instance;
    }

    /** Takes the window size from the view (800x480 while it has none yet) and its touches. */
    public boolean attachInView(View view) {
        view_ = view;
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            winSize_ = CGSize.make(view.getWidth(), view.getHeight());
        }
        view.setOnTouchListener((v, event) -> {
            CCTouchDispatcher.sharedDispatcher().queueMotionEvent(event);
            return true;
        });
        return true;
    }

    Context context() {
        return view_ == null ? null : view_.getContext();
    }

    public CGSize winSize() {
        return CGSize.make(winSize_.width, winSize_.height);
    }

    /** From the view's coordinates (origin top left) to GL coordinates (origin bottom left). */
    public CGPoint convertToGL(CGPoint uiPoint) {
        return CGPoint.ccp(uiPoint.x, winSize_.height - uiPoint.y);
    }

    public void runWithScene(CCScene scene) {
        if (runningScene_ != null) {
            runningScene_.onExit();
        }
        runningScene_ = scene;
        scene.onEnter();
        scene.onEnterTransitionDidFinish();
        paused_ = false;
        startAnimation();
    }

    public void pause() {
        paused_ = true;
        if (handler_ != null) {
            handler_.removeCallbacks(frame_);
        }
    }

    public void resume() {
        if (paused_) {
            paused_ = false;
            if (runningScene_ != null) {
                startAnimation();
            }
        }
    }

    private void startAnimation() {
        if (handler_ != null) {
            handler_.removeCallbacks(frame_);
        }
        handler_ = new Handler(Looper.getMainLooper());
        lastFrame_ = SystemClock.uptimeMillis();
        handler_.postDelayed(frame_, FRAME_MS);
    }

    private void mainLoop() {
        if (paused_) {
            return;
        }
        handler_.postDelayed(frame_, FRAME_MS);
        long now = SystemClock.uptimeMillis();
        long elapsed = now - lastFrame_;
        lastFrame_ = now;
        CCNode.tick(elapsed / 1000f);
        if (runningScene_ != null) {
            runningScene_.visit(gl);
        }
        callOnTick(elapsed);
    }

    /** Found by name, so the engine runs without the program too. */
    private void callOnTick(long elapsed) {
        if (!onTickLooked_) {
            onTickLooked_ = true;
            try {
                onTick_ = Class.forName("big.game.group.GameController").getMethod("onTick", long.class);
            } catch (ReflectiveOperationException e) {
                onTick_ = null;
            }
        }
        if (onTick_ == null) {
            return;
        }
        try {
            onTick_.invoke(null, elapsed);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
        }
    }
}
