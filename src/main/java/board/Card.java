package board;

import android.view.MotionEvent;

import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

import java.util.Vector;

import utils.CoordUtil;

/**
 * One playing card on the board: a touchable node that shows its face, or its back for the
 * face-down value 100. The value is rank * 4 + suit.
 */
public class Card extends CCLayer {
	/** Value of a face-down card whose face is not known. */
	public static final int	HIDDEN_VALUE	= 100;
	/** How far a selected card rises above its place in the hand. */
	public static final float	SELECT_OFFSET	= 15f;
	public static final float	MOVE_TIME		= 0.2f;

	public int				rank;
	public int				suit;
	/** Bit 0 set means the card is chosen. */
	public int				flags;
	private int				value;
	private CCSprite		face;
	/** 0 not touched in this gesture, 1 touched and not yet applied, 2 applied. */
	private int				touchState;

	public Card(int value) {
		setValue(value);
	}

	public Card(byte rank, byte suit, byte flags) {
		// Example: rank 12, suit 3 gives value 51.
		setValue(rank * 4 + suit);
		this.flags = flags;
	}

	/** Index of the card with the same value in cards, or -1. */
	public static int inCard(Card card, Vector cards) {
		for (int i = 0; i < cards.size(); i++) {
			// Matches on value alone, so a different Card object with the same rank and suit is
			// found.
			if (((Card) cards.get(i)).getValue() == card.getValue()) {
				return i;
			}
		}
		return -1;
	}

	private void setValue(int value) {
		this.value = value;
		// Example: value 51 gives rank 12, suit 3. HIDDEN_VALUE gives rank 25, suit 0, which no
		// face uses.
		rank = value / 4;
		suit = value % 4;
		// The old sprite goes first, so a card that changes value shows a single face.
		if (face != null) {
			removeChild(face, true);
		}
		face = CCSprite.sprite(value == HIDDEN_VALUE ? "card_back.png" : "card_" + value + ".png");
		face.setAnchorPoint(0f, 0f);
		face.setPosition(0f, 0f);
		addChild(face);
		// The size follows the sprite, so the touch bounds match the image.
		setContentSize(face.getContentSize());
	}

	public int getValue() {
		return value;
	}

	public int getRank() {
		return rank;
	}

	public int getSuit() {
		return suit;
	}

	public boolean isSelected() {
		return (flags & 1) == 1;
	}

	/** Chosen cards stand SELECT_OFFSET higher than the others. */
	public void setSelected(boolean selected) {
		// Returns early when nothing changes, so the offset is never added or taken off twice.
		if (selected == isSelected()) {
			return;
		}
		CGPoint pos = getPosition();
		if (selected) {
			flags |= 1;
			setPosition(pos.x, pos.y + SELECT_OFFSET);
		} else {
			flags &= ~1;
			setPosition(pos.x, pos.y - SELECT_OFFSET);
		}
	}

	/** Forgets that the card was touched in the current gesture. */
	public void forceResetTouchPriode() {
		touchState = 0;
	}

	/** True once per gesture for a card the finger went over, so a slide toggles it only once. */
	public boolean takeTouch() {
		if (touchState == 1) {
			touchState = 2;
			return true;
		}
		return false;
	}

	private void markTouch(MotionEvent event) {
		// The touch point is converted before the bounds test. Only the first hit in a gesture
		// marks the card.
		if (touchState == 0 && CGRect.containsPoint(getBoundingBox(), CoordUtil.convertToRealCoor(event.getX(), event.getY()))) {
			touchState = 1;
		}
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// A new gesture clears the old state, so takeTouch can fire again.
		touchState = 0;
		markTouch(event);
		return false;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		markTouch(event);
		return false;
	}

	/** Moves one of the local player's own cards to the table. */
	public void moveToPosCardMe(CGPoint pos) {
		// Clears the chosen bit without lowering the card; the move sets its final place.
		flags &= ~1;
		moveTo(pos, value);
	}

	/** Moves a card and turns it to value, as when an opponent's face-down card is played. */
	public void moveToPosAndReplaceOther(CGPoint pos, int value) {
		moveTo(pos, value);
	}

	/** Moves a card to a new place in the hand. */
	public void moveToPosAndReplace(CGPoint pos, int value) {
		moveTo(pos, value);
	}

	private void moveTo(CGPoint pos, int newValue) {
		// Stops an earlier move, so two moves never pull the card at once.
		stopAllActions();
		// The face is rebuilt only when the value changes.
		if (newValue != value) {
			setValue(newValue);
		}
		runAction(CCMoveTo.action(MOVE_TIME, pos));
	}
}
