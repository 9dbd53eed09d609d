package board;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Deals the cards of a new round. Face-down cards fly one by one from the deck to the seats in
 * turn, on the engine clock; on arrival each seat takes its card through getCardFromDealer. When
 * all cards have arrived, the deal-finish listener's method is called with this dealer.
 */
public class CardDealer extends CCNode {
	private Vector			seats			= new Vector();
	private Vector			dealPositions	= new Vector();
	private CGPoint			deckPos			= CGPoint.zero();
	private CCSprite		deck;
	private int				deckType;
	private int				totalCards;
	/** Index of the next card to send, and the index after the last card of this deal. */
	private int				nextCard;
	private int				endCard;
	private int				arrived;
	private int				dealCount;
	private int[]			givenPerSeat	= new int[0];
	private float			interval;
	private boolean			mustDeal;
	private boolean			dealFinish		= true;
	private Object			finishTarget;
	private String			finishSelector;

	/** Picks the card set: 2 and 3 are the decks of RalraVik and Xam, others the default deck. */
	public void setCardDeckType(int type) {
		deckType = type;
	}

	public void setMustDeal(boolean mustDeal) {
		this.mustDeal = mustDeal;
	}

	public boolean isMustDeal() {
		return mustDeal;
	}

	public boolean isDealFinish() {
		return dealFinish;
	}

	public void init(Vector seats, int totalCards, CGPoint deckPos) {
		clearUpCardDealer();
		// Copied, so later changes to the caller's Vector do not change this deal.
		this.seats = new Vector(seats);
		this.totalCards = totalCards;
		this.deckPos = deckPos;
		givenPerSeat = new int[seats.size()];
		dealFinish = false;
		// Example: type 2 loads card_back_2.png.
		deck = CCSprite.sprite("card_back_" + deckType + ".png");
		deck.setPosition(deckPos);
		addChild(deck);
	}

	public void setOnDealFinishListener(Object target, String selector) {
		finishTarget = target;
		finishSelector = selector;
	}

	/**
	 * Deals count cards starting at card start, card i going to seat i % seats, to the given
	 * positions (one per seat). The whole deal takes duration seconds; without animate the cards
	 * are given at once.
	 */
	public void deal(Vector seats, int start, int count, float duration, Vector dealPositions, boolean animate) {
		this.seats = new Vector(seats);
		// Per-seat counts carry over between deals while the seat count stays the same.
		// forceDealAllCard relies on them to top up.
		if (givenPerSeat.length != seats.size()) {
			givenPerSeat = new int[seats.size()];
		}
		this.dealPositions = dealPositions;
		nextCard = start;
		endCard = start + count;
		dealCount = count;
		arrived = 0;
		dealFinish = false;
		// No seats or no cards finishes at once and notifies. This also keeps index % seats.size()
		// from dividing by zero.
		if (seats.isEmpty() || count <= 0) {
			finishDeal(true);
			return;
		}
		if (!animate) {
			// Without animation every card goes straight to its seat through
			// getForceCardFromDealer.
			while (nextCard < endCard) {
				giveCard(nextCard++, false);
			}
			finishDeal(true);
			return;
		}
		// Example: 8 cards in 2 seconds sends one every 0.25 s.
		interval = duration / count;
		sendNextCard();
		// A single card needs no tick.
		if (nextCard < endCard) {
			schedule("onDealTick", interval);
		}
	}

	public void onDealTick(float dt) {
		if (nextCard < endCard) {
			sendNextCard();
		}
		// Stops once the last card has left. The deal finishes only when the cards arrive.
		if (nextCard >= endCard) {
			unschedule("onDealTick");
		}
	}

	private void sendNextCard() {
		int index = nextCard++;
		Card card = new Card(Card.HIDDEN_VALUE);
		card.setIsTouchEnabled(false);
		card.setPosition(deckPos);
		// The index rides on the card, so its seat is known on arrival.
		card.setUserData(Integer.valueOf(index));
		addChild(card);
		// Each flight lasts two intervals, at least 0.1 s, so several cards fly at once. Example:
		// an interval of 0.25 s gives 0.5 s flights.
		card.runAction(CCSequence.actions(CCMoveTo.action(Math.max(interval * 2, 0.1f), getDealPos(index % seats.size())),
				CCCallFuncN.action(this, "onCardArrived")));
	}

	private CGPoint getDealPos(int seat) {
		// A seat with no position gets the card at the deck.
		if (dealPositions != null && seat < dealPositions.size()) {
			return (CGPoint) dealPositions.get(seat);
		}
		return deckPos;
	}

	public void onCardArrived(Object sender) {
		Card card = (Card) sender;
		// Ignores cards that a forced deal or a cleanup already dropped, and arrivals after the
		// finish.
		if (card.getParent() != this || dealFinish) {
			return;
		}
		removeChild(card, true);
		giveCard(((Integer) card.getUserData()).intValue(), true);
		arrived++;
		// Finishes when all of this deal's cards have arrived, not when the last one was sent.
		if (arrived >= dealCount) {
			finishDeal(true);
		}
	}

	private void giveCard(int index, boolean animated) {
		// Example: with 4 seats, card 6 goes to seat 2.
		int seat = index % seats.size();
		Card card = new Card(Card.HIDDEN_VALUE);
		givenPerSeat[seat]++;
		PlayerSeatView view = (PlayerSeatView) seats.get(seat);
		if (animated) {
			view.getCardFromDealer(card);
		} else {
			view.getForceCardFromDealer(card);
		}
	}

	/** Ends the deal at once, giving every seat total / seats cards. */
	public void forceDealAllCard(boolean endGame) {
		// Integer division: 52 cards over 3 seats gives 17 each, and the remaining 1 is never
		// dealt.
		forceDealAllCard(endGame, seats.isEmpty() ? 0 : totalCards / seats.size());
	}

	/**
	 * Ends the deal at once: the cards in flight are dropped and each seat is given what it lacks
	 * of cardsPerSeat. At the end of a game (endGame) the finish listener is not called.
	 */
	public void forceDealAllCard(boolean endGame, int cardsPerSeat) {
		unschedule("onDealTick");
		removeFlyingCards();
		for (int seat = 0; seat < seats.size(); seat++) {
			// A seat beyond the recorded counts is taken to have none.
			int given = seat < givenPerSeat.length ? givenPerSeat[seat] : 0;
			for (int i = given; i < cardsPerSeat; i++) {
				((PlayerSeatView) seats.get(seat)).getForceCardFromDealer(new Card(Card.HIDDEN_VALUE));
			}
		}
		givenPerSeat = new int[seats.size()];
		// Keeps any later tick from sending more cards.
		nextCard = endCard;
		// At the end of a game the listener is not called.
		finishDeal(!endGame);
	}

	/** Deals the rest to these seats (for example the players left when the game ends). */
	public void resetPlayerList(Vector seats) {
		int[] given = new int[seats.size()];
		for (int i = 0; i < seats.size(); i++) {
			// Counts follow the seat objects, so a kept seat keeps its count at its new index. New
			// seats start at 0.
			int old = this.seats.indexOf(seats.get(i));
			given[i] = old >= 0 && old < givenPerSeat.length ? givenPerSeat[old] : 0;
		}
		this.seats = new Vector(seats);
		givenPerSeat = given;
	}

	public void resetToPosition(Vector dealPositions) {
		this.dealPositions = dealPositions;
	}

	public void clearUpCardDealer() {
		unschedule("onDealTick");
		removeFlyingCards();
		if (deck != null) {
			removeChild(deck, true);
			deck = null;
		}
		seats = new Vector();
		givenPerSeat = new int[0];
		nextCard = endCard = arrived = dealCount = 0;
		// Marked finished, so late arrivals are ignored.
		dealFinish = true;
	}

	private void removeFlyingCards() {
		// Iterates a copy, because removeChild changes the child list. The deck is a sprite, not a
		// Card, so it stays.
		for (Object child : new Vector(getChildren())) {
			if (child instanceof Card) {
				removeChild((Card) child, true);
			}
		}
	}

	private void finishDeal(boolean notify) {
		dealFinish = true;
		if (deck != null) {
			removeChild(deck, true);
			deck = null;
		}
		if (notify && finishTarget != null && finishSelector != null) {
			try {
				// getMethod finds only public methods. The listener must be public and take one
				// Object. A missing method is only printed.
				Method m = finishTarget.getClass().getMethod(finishSelector, Object.class);
				m.invoke(finishTarget, this);
			} catch (NoSuchMethodException e) {
				System.err.println("CardDealer: no method " + finishSelector + "(Object)");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
