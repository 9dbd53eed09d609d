/*
 * Shows one shared reward box with an amount label per day in a centred row, today's in yellow.
 * addRewardItem stores the amounts and the day, and showPopup reads them to build the labels
 * before handing over to NotifyBox.
 */
package reward;

import big.game.group.GameController;
import big.game.group.GameStrings;
import big.game.group.NotifyBox;
import big.game.group.RootLayer;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

/**
 * The daily reward box: one amount per day in a row, today's highlighted.
 */
public class RewardPopup extends NotifyBox {
    private static RewardPopup instance;
    /**
     * Starts empty, so a showPopup before addRewardItem adds no labels.
     */
    private int[] rewards = new int[0];
    // today's day, counted from 1
    private int currentDay;

    private RewardPopup() {
        super(-1, GameStrings.rewardTitle, null);
    }

    public static RewardPopup getInstance() {
        if (instance == null) {
            instance = new RewardPopup();
        }
        return instance;
    }

    public void addRewardItem(final int[] rewards, final int currentDay) {
        this.rewards = rewards;
        this.currentDay = currentDay;
    }

    @Override
    public void showPopup(final RootLayer root) {
        this.onActivate();
        final float spacing = 60.0f;
        // Centres the row: 7 rewards on a 480-wide screen give x = 240 - 60*6/2 = 60, so labels
        // sit at 60, 120, up to 420.
        final float x = GameController.getWidth() / 2.0f - spacing * (this.rewards.length - 1) / 2.0f;
        for (int i = 0; i < this.rewards.length; ++i) {
            final CCLabel label = CCLabel.makeLabel(String.valueOf(this.rewards[i]), "Arial", 14.0f);
            label.setPosition(CGPoint.ccp(x + spacing * i, GameController.getHeight() / 2.0f - 5.0f));
            // Day 3 lights index 2; a day of 0 or past the last amount lights none.
            if (i + 1 == this.currentDay) {
                label.setColor(ccColor3B.ccc3(255, 255, 0));
            }
            this.addChild(label);
        }
        super.showPopup(root);
    }
}
