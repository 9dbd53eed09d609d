package utils;

import big.game.group.GameController;

import board.Card;
import board.PlayerSeatView;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

import java.util.Vector;

/**
 * Card helpers of the card boards: where the cards of a hand, a deal and an end-game reveal go,
 * selection by touch, and conversions between Card views and card values. Positions are in the
 * 480x320 layout.
 */
public class CardUtils {
	/** Height of the local player's hand. */
	public static final float	HAND_Y			= 45f;
	/** Gap between opponents' face-down cards, which are stacked beside the avatar. */
	public static final float	STACK_GAP		= 4f;
	/** Gap between the cards of a drag. */
	public static final float	SPREAD_GAP		= 20f;
	/** Gap between the cards of an end-game reveal. */
	public static final float	REVEAL_GAP		= 14f;

	/**
	 * Places of count cards of the seat's hand: the local player's hand is a row along the bottom
	 * with gap between cards; another seat's cards are stacked beside its avatar, toward the
	 * middle of the table.
	 */
	public static Vector getInitCardPostion(PlayerSeatView seat, int count, int gap) {
		Vector positions = new Vector();
		if (seat.isMyself()) {
			// The row is centred 30 right of the middle: width 480, 5 cards, gap 20 gives startX
			// 270 - 40 = 230, so x runs 230 to 310.
			float startX = GameController.getWidth() / 2 + 30 - (count - 1) * gap / 2f;
			for (int i = 0; i < count; i++) {
				positions.add(CGPoint.ccp(startX + i * gap, HAND_Y));
			}
		} else {
			CGPoint start = getBesideAvatar(seat, 45f);
			// Seats on the right half stack leftward, the rest rightward, so the stack grows
			// toward the middle.
			float dir = start.x > GameController.getWidth() / 2 ? -1 : 1;
			for (int i = 0; i < count; i++) {
				positions.add(CGPoint.ccp(start.x + dir * i * STACK_GAP, start.y));
			}
		}
		return positions;
	}

	/**
	 * Xam uses the same layout as the other card games.
	 */
	public static Vector getInitXamCardPostion(PlayerSeatView seat, int count, int gap) {
		return getInitCardPostion(seat, count, gap);
	}

	/** One place per seat where its dealt cards land: the hand for the local player, else beside the avatar. */
	public static Vector getBeginGameDealPos(Vector seats) {
		Vector positions = new Vector();
		for (int i = 0; i < seats.size(); i++) {
			PlayerSeatView seat = (PlayerSeatView) seats.get(i);
			if (seat.isMyself()) {
				// The same point the hand row centres on in getInitCardPostion.
				positions.add(CGPoint.ccp(GameController.getWidth() / 2 + 30, HAND_Y));
			} else {
				positions.add(getBesideAvatar(seat, 45f));
			}
		}
		return positions;
	}

	public static Vector getBeginGameXamDealPos(Vector seats) {
		return getBeginGameDealPos(seats);
	}

	/** Places for revealing a seat's remaining cards at the end of a game: a row beside the avatar. */
	public static Vector getPosOnEndGame(PlayerSeatView seat) {
		// The larger of payload and hand size, so the reveal fits either; with neither there are
		// no places.
		int count = seat.payload == null ? 0 : seat.payload.length;
		if (seat.getCardList() != null) {
			count = Math.max(count, seat.getCardList().size());
		}
		Vector positions = new Vector();
		CGPoint start = getBesideAvatar(seat, 50f);
		boolean rightSide = start.x > GameController.getWidth() / 2;
		for (int i = 0; i < count; i++) {
			// On the right half the row ends at start and runs left: 3 cards give start-28,
			// start-14, start. Otherwise it begins at start and runs right.
			float x = rightSide ? start.x - (count - 1 - i) * REVEAL_GAP : start.x + i * REVEAL_GAP;
			positions.add(CGPoint.ccp(x, start.y));
		}
		return positions;
	}

	/** A point offset from the seat's avatar toward the middle of the table. */
	private static CGPoint getBesideAvatar(PlayerSeatView seat, float offset) {
		CGPoint avatar = seat.getAvatarPos();
		float midX = GameController.getWidth() / 2;
		float midY = GameController.getHeight() / 2;
		// Avatars more than 60 from the middle column move sideways toward it; those nearer move
		// up or down toward the middle row.
		if (Math.abs(avatar.x - midX) > 60) {
			return CGPoint.ccp(avatar.x + (avatar.x > midX ? -offset : offset), avatar.y);
		}
		return CGPoint.ccp(avatar.x, avatar.y + (avatar.y > midY ? -offset : offset));
	}

	/**
	 * Takes a card out of its hand for the table: a new view with the same value at the same
	 * place. The old view is removed from its parent if it still has one.
	 */
	public static Card replaceCardView(Card card) {
		Card view = new Card(card.getValue());
		view.setPosition(card.getPosition());
		CCNode parent = card.getParent();
		// A card with no parent is left as it is; the new view has no parent, and the caller
		// places it.
		if (parent != null) {
			card.removeFromParentAndCleanup(true);
		}
		return view;
	}

	/**
	 * A shallow copy: the same Card objects in a new Vector.
	 */
	public static Vector cloneVector(Vector v) {
		return new Vector(v);
	}

	/** The chosen cards of a hand, in hand order. */
	public static Vector getChoosenCards(Vector hand) {
		Vector chosen = new Vector();
		if (hand != null) {
			for (int i = 0; i < hand.size(); i++) {
				if (((Card) hand.get(i)).isSelected()) {
					chosen.add(hand.get(i));
				}
			}
		}
		return chosen;
	}

	/** Toggles the choice of every card the finger went over in this gesture (once per gesture). */
	public static void moveAllTouchingCard(Vector hand) {
		if (hand == null) {
			return;
		}
		for (int i = 0; i < hand.size(); i++) {
			Card card = (Card) hand.get(i);
			// Each card is asked once; a card touched in this gesture flips, all others keep their
			// choice.
			if (card.takeTouch()) {
				card.setSelected(!card.isSelected());
			}
		}
	}

	/** Places for dragged cards: a row centred on the touch. */
	public static Vector getPosOnPlayByTouch(Vector chosen, CGPoint touch) {
		Vector positions = new Vector();
		int count = chosen.size();
		for (int i = 0; i < count; i++) {
			// Centred on the touch: 3 cards land at x-20, x, x+20; 4 at x-30, x-10, x+10, x+30.
			positions.add(CGPoint.ccp(touch.x + (i - (count - 1) / 2f) * SPREAD_GAP, touch.y));
		}
		return positions;
	}

	/** Index of the card with the same value in cards, or -1. */
	public static int inCard(Card card, Vector cards) {
		return Card.inCard(card, cards);
	}

	public static Vector getCards(byte[] values) {
		Vector cards = new Vector();
		// A null array gives an empty list.
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				cards.add(new Card(values[i]));
			}
		}
		return cards;
	}

	public static byte[] getBytesFromCards(Vector cards) {
		// Unlike getCards, a null input is not allowed here.
		byte[] values = new byte[cards.size()];
		for (int i = 0; i < cards.size(); i++) {
			// Each value is narrowed to a byte, the form getCards reads back.
			values[i] = (byte) ((Card) cards.get(i)).getValue();
		}
		return values;
	}
}
