package board;

import big.game.group.AmountFormatter;
import codec.StringDecoder;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

import java.lang.reflect.Method;

/**
 * A chip with its amount that flies across the board, for example from the time-treasure button
 * to the player's seat. At the end of a move it calls the finish callback's method with two
 * Objects: this animator and the amount.
 */
public class ChipAnimator extends CCNode {
	private CCSprite	chip;
	private CCLabel		amountLabel;
	private long		amount;
	private Object		finishTarget;
	private String		finishSelector;
	private boolean		hideOnFinish;

	/**
	 * Sets the amount and places the chip at pos. The sprite and label are built on the first call
	 * only and reused after that.
	 */
	public void renderVitualChip(long amount, CGPoint pos) {
		this.amount = amount;
		if (chip == null) {
			chip = CCSprite.sprite("chip.png");
			chip.setAnchorPoint(0.5f, 0.5f);
			addChild(chip);
			amountLabel = CCLabel.makeLabel("", StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 11);
			amountLabel.setAnchorPoint(0.5f, 1f);
			amountLabel.setPosition(0f, -chip.getContentSize().height / 2);
			chip.addChild(amountLabel);
		}
		amountLabel.setString(String.valueOf(AmountFormatter.getDisplayAmount(amount, '.')));
		chip.setPosition(pos);
	}

	public void setOnMoveFinishCallback(Object target, String selector, boolean hideOnFinish) {
		this.finishTarget = target;
		this.finishSelector = selector;
		this.hideOnFinish = hideOnFinish;
	}

	/** Moves the chip from from to to at speed points per second, growing to scale on the way if grow is set. */
	public void moveChip(int amount, CGPoint from, CGPoint to, float speed, float scale, boolean grow) {
		renderVitualChip(amount, from);
		// Ends any earlier move and resets the scale, so a reused chip starts from size 1.
		chip.stopAllActions();
		chip.setScale(1f);
		float dx = to.x - from.x;
		float dy = to.y - from.y;
		// The duration is distance over speed. Example: a 300-point move at speed 600 takes 0.5 s.
		// A speed of zero or less makes the move instant.
		float duration = speed > 0 ? (float) Math.sqrt(dx * dx + dy * dy) / speed : 0f;
		if (grow) {
			chip.runAction(CCScaleTo.action(duration, scale));
		}
		chip.runAction(CCSequence.actions(CCMoveTo.action(duration, to), CCCallFuncN.action(this, "onChipMoveEnd")));
	}

	public void onChipMoveEnd(Object sender) {
		// Hiding happens before the callback, so the callback sees the animator already hidden.
		if (hideOnFinish) {
			setVisible(false);
		}
		if (finishTarget == null || finishSelector == null) {
			return;
		}
		try {
			// getMethod finds only public methods, so the callback must be public and take exactly
			// two Object parameters. The amount arrives as a Long.
			Method m = finishTarget.getClass().getMethod(finishSelector, Object.class, Object.class);
			m.invoke(finishTarget, this, Long.valueOf(amount));
		} catch (NoSuchMethodException e) {
			System.err.println("ChipAnimator: no method " + finishSelector + "(Object,Object)");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
