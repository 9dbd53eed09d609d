/*
 * A splash screen kept as a lazily created singleton. The constructor centres splash.png, entering
 * the screen hides the title panel, and activation runs goToLogin after one second, which switches
 * to TargetMenuHandler's screen. clearInstance makes the next getInstance build a new screen.
 */
package big.game.group;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/**
 * The first screen: a splash that goes on to the login screen after one second.
 */
public class StartScreen extends GameScreen {
    private static StartScreen instance;

    public static StartScreen getInstance() {
        if (instance == null) {
            instance = new StartScreen();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    public StartScreen() {
        super();
        CCSprite splash = CCSprite.sprite("splash.png");
        splash.setPosition(CGPoint.ccp(getWidth() / 2, getHeight() / 2));
        addChild(splash);
    }

    @Override
    public void onEnter() {
        super.onEnter();
        // The title panel may not exist yet when the splash is first shown.
        if (GameController.titlePanel != null) {
            GameController.titlePanel.setVisible(false);
        }
    }

    @Override
    public void onActivate() {
        super.onActivate();
        runAction(CCSequence.actions(CCDelayTime.action(1.0f), CCCallFunc.action(this, "goToLogin")));
    }

    public void goToLogin() {
        GameController.setScreen(TargetMenuHandler.getInstance(), 0);
    }
}
