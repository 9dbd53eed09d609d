package cardgame;

import board.Card;
import board.SimpleSeatView;

import org.cocos2d.types.CGPoint;

import java.util.Vector;

import utils.CardUtils;

/**
 * The seat of a card game: the player's hand as Card views, and the card values saved for the
 * deal (face-down 100 for the cards of other players). Dealt cards take the saved value at
 * their place in the hand.
 */
public class CardGamePlayer extends SimpleSeatView {
	public static final int	HAND_GAP	= 28;

	/**
	 * Hand order is also deal order: the card at index i takes the saved value at index i.
	 */
	protected Vector		cardList	= new Vector();
	protected Vector		cardValues;

	public CardGamePlayer() {
	}

	public CardGamePlayer(int playerId, String nickname, byte levelType, byte seatPosition, long balanceAmount, int photoId, byte timerChannel, boolean isHost) {
		super(playerId, nickname, levelType, seatPosition, balanceAmount, photoId, timerChannel, isHost);
	}

	/** Seat 1 sits at the bottom left, leaving the bottom row to the hand. */
	@Override
	public CGPoint getAvatarPos() {
		if (seatPosition == 1) {
			return CGPoint.ccp(40, 50);
		}
		return super.getAvatarPos();
	}

	@Override
	public Vector getCardList() {
		return cardList;
	}

	@Override
	public Vector getCardValues() {
		return cardValues;
	}

	/**
	 * Replaces the whole saved list. Later deals read from it by position, so values must come in
	 * hand order.
	 */
	public void saveCardValues(int[] values) {
		cardValues = new Vector();
		for (int i = 0; i < values.length; i++) {
			cardValues.add(Integer.valueOf(values[i]));
		}
	}

	public void initCardList(int[] values) {
		// The old cards are removed first, so a repeated call never stacks two hands on the seat.
		removeAllCard(true);
		for (int i = 0; i < values.length; i++) {
			addCard(new Card(values[i]));
		}
	}

	private void addCard(Card card) {
		// Only this user's own face-up cards respond to touch. Face-down cards and other seats
		// never do.
		card.setIsTouchEnabled(isMyself() && card.getValue() != Card.HIDDEN_VALUE);
		// The z-order equals the hand index, so each new card draws above the ones before it.
		addChild(card, cardList.size());
		cardList.add(card);
	}

	public void renderCardListAt(Vector positions) {
		// Stops at the shorter list; extra positions or extra cards are left untouched.
		for (int i = 0; i < cardList.size() && i < positions.size(); i++) {
			((Card) cardList.get(i)).setPosition((CGPoint) positions.get(i));
		}
	}

	public Card getCard(int index) {
		if (index < 0 || index >= cardList.size()) {
			return null;
		}
		return (Card) cardList.get(index);
	}

	/** Takes the card out of the hand and off the seat; null when there is no such card. */
	public Card removeCard(int index) {
		Card card = getCard(index);
		if (card != null) {
			cardList.remove(index);
			card.removeFromParentAndCleanup(true);
		}
		return card;
	}

	public void removeAllCard(boolean cleanup) {
		for (int i = 0; i < cardList.size(); i++) {
			((Card) cardList.get(i)).removeFromParentAndCleanup(cleanup);
		}
		cardList.clear();
	}

	/** A dealt card reached the seat: it joins the hand with the saved value of its place. */
	@Override
	public void getCardFromDealer(Card card) {
		// The dealt view is not kept. A new Card is made with the saved value for this place, or
		// HIDDEN_VALUE when no value is saved there.
		int index = cardList.size();
		int value = Card.HIDDEN_VALUE;
		if (cardValues != null && index < cardValues.size()) {
			value = ((Integer) cardValues.get(index)).intValue();
		}
		addCard(new Card(value));
		renderCardListAt(CardUtils.getInitCardPostion(this, cardList.size(), HAND_GAP));
	}

	@Override
	public void getForceCardFromDealer(Card card) {
		getCardFromDealer(card);
	}
}
