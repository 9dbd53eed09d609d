/*
 * Runs the table screen for a 13-card shedding game on cocos2d. It deals the cards, sorts the
 * local hand into groups, and turns touches into card selection and drag-to-play. Each selection
 * is packed into a 16-bit group code, checked against the code already on the table, and then
 * sent. Server turn messages are decoded back into cards, animated, and used to move the turn
 * along. Several fields are shared across these steps: playingCardsCode (-1 means an empty table),
 * turnOwnerId, playerCircle (the ids still in the current round) and currentPlayerIndex, with seat
 * index 0 treated as the local player. The order is onParseData and onStartPlay to set up, then
 * handleOnClickPlay or onOpponentTurnPos for each turn.
 */
package ralravik;

import android.view.MotionEvent;

import big.game.group.AppDelegate;
import big.game.group.GameController;
import big.game.group.GameStrings;

import board.BoardScreen;
import board.Card;
import board.CardDealer;
import board.MusicPlayer;
import board.PlayerSeatView;
import board.SoundPlayer;

import cardgame.CardGamePlayer;

import codec.StringDecoder;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGPoint;

import java.util.Vector;

import app.ui.ButtonItem;

import utils.CardUtils;
import utils.CoordUtil;
import utils.MenuFactory;

public class RalraVikBoard extends BoardScreen {
	/**
	 * Singleton holder. getInstance fills it on first use and clearInstance empties it, so the
	 * next getInstance builds a fresh board.
	 */
	private static RalraVikBoard instance;

	private CCMenuItemLabel playMenuItem;

	private CCMenuItemLabel arrangeMenuItem;

	private CCMenuItemLabel passMenuItem;

	private ButtonItem chatButton;

	/**
	 * Raw screen position of the last touch-down. ccTouchesMoved measures horizontal travel and
	 * drag angle from this point.
	 */
	private CGPoint touchStartPoint;

	/**
	 * Set at touch-down when no card in the local hand was selected.
	 */
	private boolean touchOnEmptyArea;

	/**
	 * True while the selected cards follow the finger. ccTouchesEnded uses it to choose between
	 * trying a play and tapping cards.
	 */
	private boolean cardsDragging;

	/**
	 * True when the touch-down point fell inside the bounding box of one of the selected cards.
	 */
	private boolean touchOnCards;

	/**
	 * Stays true while horizontal travel is within the 5 dp threshold, so a release counts as a
	 * tap.
	 */
	private boolean touchSteady;

	/**
	 * Group code of the cards now on the table, in the bit layout built by getCardGroup; -1 means
	 * the table is empty and any valid group may be played.
	 */
	protected int playingCardsCode;

	/**
	 * Id of the player who leads the current round. When the turn would come back to this player,
	 * the table is cleared and a new round begins.
	 */
	protected int turnOwnerId;

	// drag n drop
	private Vector chosenCards;

	/**
	 * Integer ids of the players still in the current round, in seat-list order. Passing on a
	 * non-empty table removes the passer.
	 */
	protected Vector playerCircle;

	/**
	 * Card objects rebuilt from playingCardsCode by getPlayingCards, used to animate a turn and to
	 * count the cards played.
	 */
	protected Vector playingCards;

	protected CardDealer cardDealer;

	/**
	 * Holds the card views moved onto the table; removePlayedCards empties it.
	 */
	private CCLayer playedCardsLayer;

	/**
	 * Z order for the next played card; it grows by one per card so later cards draw above earlier
	 * ones, and goes back to 0 when playerPassTurn clears the table.
	 */
	private int playedCardZOrder = 0;

	/**
	 * Current sort mode of the local hand; arrangeCardAnimation passes it to arrangeCards as
	 * withStraights.
	 */
	private boolean cardsArranged = false;

	/**
	 * Latch so the drag-or-slide decision is taken only once per gesture; ccTouchesEnded clears it
	 * when the gesture began on cards.
	 */
	private boolean dragStarted = false;

	/**
	 * Builds the empty card vectors, enables touch, creates the menu and the played-card layer,
	 * and adds the dealer below the menu z order.
	 */
	public RalraVikBoard() {
		chosenCards = new Vector();
		playerCircle = new Vector();
		playingCards = new Vector();
		gameStateFlag = 4;
		setIsTouchEnabled(true);
		renderPlayMenu();
		playedCardsLayer = CCLayer.node();
		cardDealer = new CardDealer();
		cardDealer.setCardDeckType(2);
		addChild(cardDealer, dealerZOrder);
		addChild(playedCardsLayer, menuZOrder);
		renderPlayMenu();
	}

	public static void clearInstance() {
		instance = null;
	}

	/**
	 * Gives every seated player 13 hidden placeholder values, so all hands can be drawn face down
	 * when the real values are not known locally.
	 */
	private void createVitualCardForAllPlayer() {
		int i;
		int k;
		RalraVikPlayer player;
		int numberRemainCard = 13;
		for (i = 0; i < players.size(); i++) {
			player = (RalraVikPlayer) players.get(i);
			int[] cardValues;
			cardValues = new int[numberRemainCard];
			for (k = 0; k < numberRemainCard; k++) {
				cardValues[k] = Card.HIDDEN_VALUE;
			}
			player.saveCardValues(cardValues);
		}
	}

	/**
	 * Same as the method above except seat index 0, the local player, whose real values come from
	 * parseMyCard.
	 */
	private void createVitualCardForRemainPlayer() {
		int i;
		int k;
		RalraVikPlayer player;
		int numberRemainCard = 13;
		for (i = 0; i < players.size(); i++) {
			if (i == 0) {
				continue;
			}
			player = (RalraVikPlayer) players.get(i);
			int[] cardValues;
			cardValues = new int[numberRemainCard];
			for (k = 0; k < numberRemainCard; k++) {
				cardValues[k] = Card.HIDDEN_VALUE;
			}
			player.saveCardValues(cardValues);
		}
	}

	/**
	 * 
	 * @param cardType 1: sam doi, 2: ba la, 3: tu quy, 4: sanh
	 * @param cardList
	 * @return position will keep
	 */
	private int[] findCardGroup(int cardType, Vector cardList) {
		// Expects a list where equal ranks sit next to each other, as sortCards output does, and
		// returns the indexes of the first group of the requested type, or null. Types 2 and 3
		// test only positions i and i+2 or i+3, which works only because of that adjacency. Any
		// other type, such as the 5 used by arrangeCards, falls to the final null. Example: four
		// cards of rank 4 at positions 2 to 5 with type 3 give {2,3,4,5}.
		int i, j, k;
		int[] samDoiPos = null;
		Vector sanh = new Vector();
		int lastRank;
		int gameCardCount = cardList.size();
		Card card1, card2;
		switch (cardType) {
			case 1: // sam doi
				for (i = 0; i < gameCardCount - 1; i++) {
					card1 = (Card) cardList.elementAt(i);
					card2 = (Card) cardList.elementAt(i + 1);
					if (card1.rank == card2.rank) {
						if ((card1.suit == 0 && card2.suit == 1)
								|| (card1.suit == 2 && card2.suit == 3)) {
							samDoiPos = new int[2];
							samDoiPos[0] = i;
							samDoiPos[1] = i + 1;
							break;
						}
						// sam doi 2 -> always at last in list
						if (card1.rank == 12 && card2.rank == 12) {
							samDoiPos = new int[2];
							samDoiPos[0] = i;
							samDoiPos[1] = i + 1;
							break;
						}
					}
				}
				return samDoiPos;
			case 2: // ba la
				for (i = 0; i < gameCardCount - 2; i++) {
					card1 = (Card) cardList.elementAt(i);
					card2 = (Card) cardList.elementAt(i + 2);
					if (card1.rank == card2.rank) {
						samDoiPos = new int[3];
						samDoiPos[0] = i;
						samDoiPos[1] = i + 1;
						samDoiPos[2] = i + 2;
						break;
					}
				}
				return samDoiPos;
			case 3: // tu quy
				for (i = 0; i < gameCardCount - 3; i++) {
					card1 = (Card) cardList.elementAt(i);
					card2 = (Card) cardList.elementAt(i + 3);
					if (card1.rank == card2.rank) {
						samDoiPos = new int[4];
						samDoiPos[0] = i;
						samDoiPos[1] = i + 1;
						samDoiPos[2] = i + 2;
						samDoiPos[3] = i + 3;
						break;
					}
				}
				return samDoiPos;
			case 4: //sanh

				// Run search: from each start it collects later cards of the same suit, skipping
				// rank 12, while each new rank is at most one above the last one kept. A run must
				// cover at least three ranks. Example: same-suit ranks 3,4,5 at positions 0,2,4
				// give lastRank 5; since 5-3 is greater than 1, the result is {0,2,4}.
				for (i = 0; i < gameCardCount - 2; i++) {
					card1 = (Card) cardList.elementAt(i);
					lastRank = card1.rank;
					sanh.removeAllElements();
					sanh.addElement(i);
					for (j = i + 1; j < gameCardCount; j++) {
						card2 = (Card) cardList.elementAt(j);
						if (card1.suit == card2.suit && card2.rank != 12) {
							if (card2.rank > lastRank + 1) {
								break;
							}
							lastRank++;
							sanh.addElement(j);
						}
					}
					// Each accepted card raises lastRank by one and adds one index, so sanh holds
					// exactly lastRank - first rank + 1 entries.
					if (lastRank - card1.rank > 1) {
						samDoiPos = new int[lastRank - card1.rank + 1];
						for (k = 0; k < lastRank - card1.rank + 1; k++) {
							samDoiPos[k] = ((Integer) sanh.elementAt(k))
									.intValue();
						}
						break;
					}
				}
				return samDoiPos;
		}
		return null;
	}

	/**
	 * Builds the board on the first call only; later calls return the same object until
	 * clearInstance runs.
	 */
	public static RalraVikBoard getInstance() {
		if (instance == null) {
			instance = new RalraVikBoard();
		}
		return instance;
	}

	/**
	 * for type 4: 2 3 4 5 6
	 * @param cardList
	 * @return true if card type 3
	 */
	private boolean isCardGroupType3(Vector cardList) {
		// Fewer than three cards is always false. A neighbouring pair fails when the next rank is
		// not exactly one higher, or when the suits differ and the next card is not rank 12.
		// Example: 3,4,5 of one suit pass; 3,5 fails at the first pair.
		int i;
		int gameCardCount;
		Card card1, card2;
		gameCardCount = cardList.size();

		if (gameCardCount >= 3) {
			for (i = 0; i < gameCardCount - 1; i++) {
				card1 = (Card) cardList.elementAt(i);
				card2 = (Card) cardList.elementAt(i + 1);
				if (card1.suit != card2.suit
						&& card2.rank != 12 || card2.rank != card1.rank+1) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * For each player with a payload, the first byte is taken as the card count. While the game
	 * runs (boardState 1), that many hidden cards are built and laid out at the seat's hand
	 * positions.
	 */
	private void parseCardListForViewer() {
		int i, k;
		byte cardCount;
		RalraVikPlayer player;
		int[] cardList;
		for (i = 0; i < players.size(); i++) {
			player = (RalraVikPlayer) players.get(i);
			if (player.payload != null && player.payload.length > 0) {
				cardCount = player.payload[0];
				cardList = new int[cardCount];

				if (boardState == 1) {
					for (k = 0; k < cardCount; k++) {
						cardList[k] = Card.HIDDEN_VALUE;
					}
					player.initCardList(cardList);
					player.renderCardListAt(CardUtils.getInitCardPostion(player,
							player.getCardList().size(), CardGamePlayer.HAND_GAP));
				}
			}
		}
	}

	/**
	 * Each payload byte of the local player becomes one Card. The cards are arranged with runs
	 * included and their values are saved in that order; a payload of length 1 is not saved. The
	 * payload must not be null.
	 */
	private void parseMyCard() {
		int i;
		RalraVikPlayer myself;
		int[] cardList;
		myself = (RalraVikPlayer) getMyseft();
		cardList = new int[myself.payload.length];
		Vector gameCards = new Vector();
		for (i = 0; i < myself.payload.length; i++) {
			Card card = new Card(myself.payload[i]);
			gameCards.add(card);
		}
		arrangeCards(gameCards, true);
		for (i = 0; i < gameCards.size(); i++) {
			cardList[i] = ((Card) gameCards.get(i)).getValue();
		}
		if (cardList.length != 1) {
			myself.saveCardValues(cardList);
		}
	}

	/**
	 * Deals 13 cards to each playing player from the screen centre, with a deal animation the game
	 * must finish. This board is registered as the finish listener under a selector name decoded
	 * at runtime.
	 */
	private void renderCardDealer() {
		int playerCount;
		int totalCard;
		cardDealer.setMustDeal(true);
		cardDealer.setCardDeckType(2);
		Vector dealPlayer = getPlayingPlayers();
		playerCount = dealPlayer.size();
		totalCard = 13 * playerCount;
		cardDealer.init(dealPlayer, totalCard, CGPoint.ccp(
				GameController.getWidth() / 2.0f,
				GameController.getHeight() / 2.0f));
		cardDealer.setOnDealFinishListener(this,
				StringDecoder.getInstance().decode("CA8rDAwIGisLDQUtBFwA"));
		cardDealer.deal(dealPlayer, 0, totalCard, 1, CardUtils
				.getBeginGameDealPos(dealPlayer), true);
	}

	/**
	 * Adds the local user as seat 1 and owner, builds the view from GameController.userData, and
	 * renders it on this board.
	 */
	@Override
	public void addHostPlayerToList() {
		byte seatIndex = 1;
		boolean isOwner = true;
		long chips = 0;
		// The money shown depends on GameController.goldMode: goldChips when it is set,
		// cash otherwise.
		if (GameController.goldMode) {
			chips = GameController.userData.goldChips;
		}
		else {
			chips = GameController.userData.cash;
		}
		PlayerSeatView player = new RalraVikPlayer(GameController.userData.userId,
				GameController.userData.userName, GameController.userData.seatIndex,
				(byte) GameController.userData.moneyType,
				chips,
				GameController.userData.cardCount, seatIndex, isOwner);
		players.addElement(player);
		player.renderPlayer(this, playerLayerZ, playerTag);
	}

	/**
	 * An empty vector returns before any sound. Targets come from getPlayingCardsPos around
	 * (240,175). For the local player, each hand card whose value matches a played card moves to
	 * the played layer. For others, the last hidden card stands in and takes the played value as
	 * it moves. After a local play the remaining hand is laid out again in the unchanged sort
	 * mode.
	 */
	public synchronized void animateTurningCard(int playerId,
			Vector playingCards) {
		Vector positions;
		Card playCard;
		RalraVikPlayer player;
		if (playingCards.size() == 0) {
			return;
		}

		SoundPlayer.playSound(8);

		player = (RalraVikPlayer) getGamePlayerById(playerId);
		// A new point is made on each call because getPlayingCardsPos shifts the point it receives
		// in place.
		CGPoint startPt = CGPoint.make(240f, 175f);
		positions = getPlayingCardsPos(playingCards, startPt);

		for (int i = 0; i < playingCards.size(); i++) {

			if (playerId == GameController.userData.userId) {
				for (int k = 0; k < player.getCardList().size(); k++) {
					if (player.getCard(k).getValue() == ((Card) playingCards
							.get(i)).getValue()) {
						playCard = player.removeCard(k);
						playCard = CardUtils.replaceCardView(playCard);
						playCard.setIsTouchEnabled(false);
						playedCardsLayer.addChild(playCard, playedCardZOrder);
						playCard.moveToPosCardMe((CGPoint) positions.get(i));
					}
				}
			}
			else {
				// Opponents' hands hold only hidden placeholders, so any card view can stand in;
				// it is turned into the played value while moving.
				playCard = player.removeCard(player.getCardList().size() - 1);
				if (playCard != null) {
					playCard = CardUtils.replaceCardView(playCard);
					playCard.setIsTouchEnabled(false);
					playedCardsLayer.addChild(playCard, playedCardZOrder);
					playCard.moveToPosAndReplaceOther((CGPoint) positions.get(i),
							((Card) playingCards.get(i)).getValue());
				}
			}
			playedCardZOrder++;
		}
		if (playerId == GameController.userData.userId) {
			arrangeCardAnimation(false);
		}
	}

	public void arrangeCardAnimation(boolean isInvert) {
		// false keeps the current order, true switches it
		if (!isInvert) {
			cardsArranged = !cardsArranged;
		}
		// The hand is copied and sorted, and then each old card view is matched by value to its
		// new slot. The view is reordered to that index, moved there and deselected, so the same
		// views are reused, not recreated.
		PlayerSeatView me = getMyseft();
		Vector oldCards = me.getCardList();
		Vector newCards = CardUtils.cloneVector(oldCards);
		cardsArranged = !cardsArranged;
		// cardsArranged serves as withStraights, so each switch alternates between grouping with
		// runs and grouping without them.
		arrangeCards(newCards, cardsArranged);
		Vector pos = CardUtils.getInitCardPostion(me, newCards.size(), CardGamePlayer.HAND_GAP);

		for (int i = 0; i < newCards.size(); i++) {
			int value = ((Card) newCards.get(i)).getValue();
			for (int k = 0; k < oldCards.size(); k++) {
				if (((Card) oldCards.get(k)).getValue() == value) {
					me.reorderChild((CCNode) oldCards.get(k), i);
					((Card) oldCards.get(k)).moveToPosAndReplace(
							(CGPoint) pos.get(i), value);
					((Card) oldCards.get(k)).setSelected(false);
				}
			}
		}
	}

	/**
	 * Fills cards again with the sorted cards grouped together. It first takes all sets of 3,
	 * then one type the search does not handle (5), and runs (4) if withStraights is set. The leftover
	 * single cards come last. cards is cleared and changed in place.
	 */
	protected void arrangeCards(Vector cards, boolean withStraights) {
		// Groups are pulled out of a sorted copy one at a time, each appended to cards in the
		// order found, until findCardGroup returns null for that type.
		int i, k, cardGroupType;
		int[] currentCardPosition;
		boolean done;

		// sortCards returns a new vector, so clearing cards next does not lose the cards.
		Vector cardList = sortCards(cards);
		cards.clear();

		int[] allCardGroupType;
		if (withStraights) {
			allCardGroupType = new int[] { 3, 5, 4 };
		}
		else {
			allCardGroupType = new int[] { 3, 5 };
		}

		for (cardGroupType = 0; cardGroupType < allCardGroupType.length; cardGroupType++) {
			done = false;
			while (!done) {
				currentCardPosition = findCardGroup(
						allCardGroupType[cardGroupType], cardList);
				if (currentCardPosition == null) {
					done = true;
				}
				else { // existed
					for (k = 0; k < currentCardPosition.length; k++) {
						cards.add(cardList.get(currentCardPosition[k]));
					}
					// Each removal shifts later elements left by one, so the k-th index is reduced
					// by k. Example: positions {2,3,4,5} remove index 2 four times.
					for (k = 0; k < currentCardPosition.length; k++) {
						cardList.remove(currentCardPosition[k] - k);
					}
				}
			}
		}
		// remaining card type of 1
		int remainCount = cardList.size();
		for (i = 0; i < remainCount; i++) {
			cards.add(cardList.get(i));
		}
	}

	/**
	 * Leaving is blocked while a required deal animation is still running.
	 */
	@Override
	public void backToPreviousScreen() {
		if (!cardDealer.isMustDeal() || cardDealer.isDealFinish()) {
			super.backToPreviousScreen();
		}
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		int i;
		CGPoint touchPoint;

		touchSteady = true;
		touchStartPoint = CGPoint.make(event.getX(), event.getY());
		chosenCards = CardUtils.getChoosenCards(getMyCardList());
		if (!chosenCards.isEmpty()) {
			touchOnEmptyArea = false;
			touchOnCards = false;
			touchPoint = CoordUtil.convertToRealCoor(event.getX(), event.getY());
			for (i = 0; i < chosenCards.size(); i++) {
				if (CGRect.containsPoint(((Card) chosenCards.elementAt(i))
						.getBoundingBox(), touchPoint)) {
					touchOnCards = true;
					break;
				}
			}
		}
		else {
			touchOnEmptyArea = true;
			cardsDragging = false;
		}
		return super.ccTouchesBegan(event);

	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		if (cardsDragging) {
			if (viewingSeat == -1 && !isWaitingForOthers) {
				if (currentPlayerIndex == 0) {
					if (boardState == 1) {
						if (touchOnCards) { // automatic play
							Vector selectedCard = CardUtils
									.getChoosenCards(getMyCardList());
							// If any dragged card was deselected during the gesture, the hand is
							// laid out again and the method returns early, with no play attempted.
							for (int i = 0; i < selectedCard.size(); i++) {
								if (!((Card) selectedCard.get(i)).isSelected()) {
									arrangeCardAnimation(false);
									return false;
								}
							}
							// handleOnClickPlay checks the group again and lays the hand out again
							// itself if the group is invalid.
							onClickPlay(0);
						}
						else {
							arrangeCardAnimation(false);
						}
					}
					else {
						arrangeCardAnimation(false);
					}
				}
				else {
					arrangeCardAnimation(false);
				}
			}
			else {
				arrangeCardAnimation(false);
			}
		}
		else {
			if (touchSteady) {
				CardUtils.moveAllTouchingCard(getMyCardList());
			}
		}

		if (touchOnCards) {
			dragStarted = false;
		}

		return super.ccTouchesEnded(event);
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		CGPoint touchPos;
		int i;

		float moveThreshold = AppDelegate.convertDpToPixel(5f, AppDelegate.getContext());
		touchPos = CGPoint.make(event.getX(), event.getY());
		if (Math.abs(touchPos.x - touchStartPoint.x) > moveThreshold) {

			touchSteady = false;

			// Angle of the movement from horizontal, in degrees, using 3.14 for pi. Example: dx
			// 30, dy 20 gives about 33.7 degrees, which starts a drag. dx 30, dy 5 gives about 9.5
			// degrees, which stays a slide.
			float angle = (float) Math.atan(Math.abs(touchPos.y
					- touchStartPoint.y)
					/ Math.abs(touchPos.x - touchStartPoint.x));
			angle = 180f * angle / 3.14f;

			if (!dragStarted) {
				cardsDragging = false;
				// A drag starts only when the touch began on a selected card and the move is
				// steeper than 20 degrees. The selected cards jump to positions around the finger
				// right away.
				if (!touchOnEmptyArea && touchOnCards && angle > 20) {
					dragStarted = true;
					cardsDragging = true;
					chosenCards = CardUtils.getChoosenCards(getMyCardList());
					CGPoint touchRealPoint = CoordUtil.convertToRealCoor(event.getX(), event.getY());
					Vector cardPosNeeded = CardUtils.getPosOnPlayByTouch(chosenCards,touchRealPoint);
					for (i = 0; i < chosenCards.size(); i++) {
						Card card = (Card) chosenCards.elementAt(i);
						card.setPosition((CGPoint) cardPosNeeded.elementAt(i));
					}
				}
			}

			// Without a drag, a horizontal slide toggles the cards it crosses. If the gesture
			// started off the selected cards, each card's touch period is reset first.
			if (!cardsDragging) {
				if (touchOnEmptyArea) {
					CardUtils.moveAllTouchingCard(getMyCardList());
				}
				else { // singleTouch
					if (!touchOnCards) {
						for (i = 0; i < getMyCardList().size(); i++) {
							((Card) getMyCardList().get(i)).forceResetTouchPriode();
						}
					}
					CardUtils.moveAllTouchingCard(getMyCardList());
				}
			}
			else {
				// During a drag the selected cards are positioned around the finger again on every
				// move.
				chosenCards = CardUtils.getChoosenCards(getMyCardList());
				CGPoint touchRealPoint = CoordUtil.convertToRealCoor(event.getX(), event.getY());
				Vector cardPosNeeded = CardUtils.getPosOnPlayByTouch(chosenCards, touchRealPoint);
				for (i = 0; i < chosenCards.size(); i++) {
					Card card = (Card) chosenCards.elementAt(i);
					card.setPosition((CGPoint) cardPosNeeded.elementAt(i));
				}
			}
		}
		else {
			// Movement back within the threshold restores the tap state for the release.
			touchSteady = true;
		}
		return super.ccTouchesMoved(event);
	}

	/**
	 * Rebuilds the local hand from its saved values, which must be Integers, and sorts it. It
	 * returns true when four cards of rank 12 sit at consecutive positions. onStartPlay uses this
	 * to request an immediate end of game.
	 */
	protected boolean checkForWinST() {
		RalraVikPlayer player;
		int i;
		player = (RalraVikPlayer) getMyseft();
		if (player.getCardValues() != null) {
			Vector cardGroup = new Vector();
			for (Integer value : (Vector<Integer>) player.getCardValues()) {
				cardGroup.add(new Card(value.intValue()));
			}

			Vector sortCardGroup = sortCards(cardGroup);
			int cardCount = sortCardGroup.size();
			Card card1, card2;
			for (i = 0; i < cardCount - 3; i++) {
				card1 = (Card) sortCardGroup.elementAt(i);
				card2 = (Card) sortCardGroup.elementAt(i + 3);
				if (card1.rank == 12 && card2.rank == card1.rank) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Removes every player's hand card views, then the cards on the table.
	 */
	public void clearBoard() {
		removePlayerRemainCard();
		removePlayedCards();
	}

	public void clearnUpAllPlayerView() {
		for (int i = 0; i < players.size(); i++) {
			((PlayerSeatView) players.get(i)).clearupPlayerView();
		}
	}

	@Override
	public void doWhenTimeOut() {
		passTurn();
	}

	@Override
	public int getBoardGameId() {
		return 4;
	}

	/**
	 * @param cardGroup
	 * @return (bit 0->3)00H: la bai don,
	 * 01H: la bai doi,
	 * 02H: sam,
	 * 03H: tu quy,
	 * 04H: sanh,
	 * (bit 4->7) so quan danh,
	 * (bit 8->11) so de danh,
	 * (bit 12->13) chat 1,
	 * (bit 14->15) chat 2;
	 * -1 if the cards make no group
	 */
	protected int getCardGroup(Vector cardGroup) {
		// Example single: rank 5, suit 2 gives 0x10 | 0x500 | 0x2000 = 0x2510. Pairs are 0x21,
		// triples 0x32, four of a kind 0x43 and runs 0x?4, with the count in bits 4-7. The count
		// field has four bits, so 15 is the largest count it can hold.
		int cardCount;
		int missingSuit, flagCardGroup;
		int flagRank;
		Card card1, card2, card3;
		cardCount = cardGroup.size();

		if (cardCount == 1) { // la bai don (start at 10H)
			card1 = (Card) cardGroup.elementAt(0);
			flagCardGroup = 0x10; // la bai don
			flagRank = card1.rank << 8;
			flagCardGroup = flagRank | flagCardGroup;
			flagCardGroup = (card1.suit << 12) | flagCardGroup;
			return flagCardGroup;
		}

		// Only pairs with suits 0 and 1, or 2 and 3, or any two cards of rank 12, are accepted.
		// Others, such as rank 5 in suits 1 and 2, fall through to -1.
		if (cardCount == 2) { // la bai doi
			card1 = (Card) cardGroup.elementAt(0);
			card2 = (Card) cardGroup.elementAt(1);
			if (card1.rank == card2.rank) {
				if ((card1.suit == 0 && card2.suit == 1)
						|| (card1.suit == 2 && card2.suit == 3)) {
					flagCardGroup = 0x21; // doi doi
					// so de danh
					flagRank = card1.rank << 8;
					flagCardGroup = flagRank | flagCardGroup;
					// ghi nhan chat
					flagCardGroup = (card1.suit << 12) | flagCardGroup;
					// ghi nhan chat 2
					flagCardGroup = (card2.suit << 14) | flagCardGroup;
					return flagCardGroup;
				}
				// doi 2
				if (card1.rank == 12 && card2.rank == 12) {
					flagCardGroup = 0x21; // doi doi
					// so de danh
					flagRank = card1.rank << 8;
					flagCardGroup = flagRank | flagCardGroup;
					// ghi nhan chat
					flagCardGroup = (card1.suit << 12) | flagCardGroup;
					// ghi nhan chat 2
					flagCardGroup = (card2.suit << 14) | flagCardGroup;
					return flagCardGroup;
				}
			}
		}
		else if (cardCount == 3) { // ba la
			// case sam doi
			card1 = (Card) cardGroup.elementAt(0);
			card2 = (Card) cardGroup.elementAt(1);
			card3 = (Card) cardGroup.elementAt(2);
			// When the three suits are in ascending order, the absent suit is stored instead of
			// the present ones. Suits 1,2,3 give 0; 0,1,2 give 3; 0,1,3 give 2; 0,2,3 give 1.
			if (card1.rank == card3.rank) {
				if (card1.suit == 1) { // Bich
					missingSuit = 0;
				}
				else if (card3.suit == 2) { // Co
					missingSuit = 3;
				}
				else if (card2.suit == 1) { // Ro vuong
					missingSuit = 2;
				}
				else {// Chuon
					missingSuit = 1;
				}
				flagCardGroup = 0x32; // sam doi

				flagRank = card1.rank << 8;
				flagCardGroup = flagRank | flagCardGroup;
				// case sam
				flagCardGroup = (missingSuit << 12) | flagCardGroup;
				return flagCardGroup;
			}// end of sam-doi

			if (isCardGroupType3(cardGroup)) {
				flagCardGroup = 4;
				// Example: ranks 3,4,5 all of suit 1 give 4 | 0x30 | 0x300 | 0x1000 | 0x4000 =
				// 0x5334.
				flagCardGroup = (cardCount << 4) | flagCardGroup;
				flagRank = card1.rank << 8;
				flagCardGroup = flagRank | flagCardGroup;
				// ghi nhan chat
				flagCardGroup = (card1.suit << 12) | flagCardGroup;
				// ghi nhan chat 2
				flagCardGroup = (card3.suit << 14) | flagCardGroup;
				return flagCardGroup;
			}

		}// end case 3 card
		else if (cardCount == 4) { // tu quy - sanh type3
			card1 = (Card) cardGroup.elementAt(0);
			card2 = (Card) cardGroup.elementAt(3);
			// With equal ranks adjacent, the same rank at the first and fourth card means four of
			// a kind, which carries no suit fields.
			if (card1.rank == card2.rank) {
				flagCardGroup = 0x43;
				flagRank = card1.rank << 8;
				flagCardGroup = flagRank | flagCardGroup;
				return flagCardGroup;
			}
			if (isCardGroupType3(cardGroup)) {
				flagCardGroup = 4;
				flagCardGroup = (cardCount << 4) | flagCardGroup;
				flagRank = card1.rank << 8;
				flagCardGroup = flagRank | flagCardGroup;
				// ghi nhan chat
				flagCardGroup = (card1.suit << 12) | flagCardGroup;
				// ghi nhan chat 2
				flagCardGroup = (card2.suit << 14) | flagCardGroup;
				return flagCardGroup;
			}
		} // end of tu quy - sanh
		else {
			// Five or more cards can only be a run. An empty list also reaches this branch and
			// returns -1, because isCardGroupType3 needs at least three cards.
			if (isCardGroupType3(cardGroup)) {
				flagCardGroup = 4; // sanh
				// so quan danh
				flagCardGroup = (cardCount << 4) | flagCardGroup;
				card1 = (Card) cardGroup.get(0);
				card2 = (Card) cardGroup.get(cardGroup.size() - 1);
				// so de danh
				flagRank = card1.rank << 8;
				flagCardGroup = flagRank | flagCardGroup;
				// ghi nhan chat
				flagCardGroup = (card1.suit << 12) | flagCardGroup;
				// ghi nhan chat 2
				flagCardGroup = (card2.suit << 14) | flagCardGroup;
				return flagCardGroup;
			}
		}
		return -1;
	}

	/**
	 * It reads the hand of the seated player with this id. It returns the cards whose
	 * flags bit 0 is set, and an empty list if the id is not seated.
	 */
	protected Vector getChoosenCardsByPlayerId(int playerId) {
		Vector cardValues = new Vector();
		int i, j, cardCount;
		for (i = 0; i < players.size(); i++) {
			if (((PlayerSeatView) players.get(i)).playerId != playerId) {
				continue;
			}
			Vector cardList = ((PlayerSeatView) players.get(i)).getCardList();
			Card aCard;
			for (j = 0, cardCount = cardList.size(); j < cardCount; j++) {
				aCard = ((Card) cardList.get(j));
				if ((aCard.flags & 1) == 1) {
					cardValues.add(aCard);
				}
			}
			return cardValues;
		}
		return cardValues;
	}

	/**
	 * Finds the current player's id in playerCircle and takes the next entry, wrapping to the
	 * start. The id found is then turned back into a seat index. With one or zero entries the
	 * current index is returned unchanged. Example: circle [7,9,12] with current id 12 moves to
	 * index 0, id 7.
	 */
	protected int getNextPlay() {
		int nextPlay = currentPlayerIndex;
		int playerId = ((PlayerSeatView) players.elementAt(currentPlayerIndex)).playerId;
		int index = 0;
		int count = playerCircle.size();
		if (count > 1) {
			for (int i = 0; i < count; i++) {
				if (playerId == ((Integer) playerCircle.elementAt(i))
						.intValue()) {
					index = i;
					break;
				}
			}
			// a current player missing from the circle hands over to the second entry
			index++;
			if (index == count) {
				index = 0;
			}
			playerId = ((Integer) playerCircle.elementAt(index)).intValue();
			nextPlay = getGamePlayerIdById(playerId);
		}
		return nextPlay;
	}

	protected void getOpponentTurnPosStatus(PlayerSeatView gamePlayer,
			int position) {
		// The position bits are those set by getTurnPostData, tested in this order, so at most one
		// message is shown.
		if ((position & 2) == 2) {
			addBoardMessage(gamePlayer, GameStrings.twoLowSuitMessage);
		}
		else if ((position & 8) == 8) {
			addBoardMessage(gamePlayer, GameStrings.twoHighSuitMessage);
		}
		else if ((position & 0x10) == 16) {
			addBoardMessage(gamePlayer, GameStrings.fourOfAKindMessage);
		}
	}

	// bytes 0-3: turn owner id, bytes 4-5: code of the cards on the table
	protected void getParsePlayingCards(byte[] turnPositionData) {
		// The owner id is read big-endian from bytes 0-3. The card code is read low byte first,
		// matching the two bytes getTurnPostData sends. Example: bytes 4-5 of 0x34 and 0x53 give
		// 0x5334.
		turnOwnerId = (turnPositionData[0] << 24)
				| ((turnPositionData[1] & 0xFF) << 16) | ((turnPositionData[2] & 0xFF) << 8)
				| (turnPositionData[3] & 0xFF);
		playingCardsCode = (turnPositionData[4] & 0xFF)
				| ((turnPositionData[5] & 0xFF) << 8);
		getPlayingCards();
	}

	@Override
	public int getPlayerMenuAlign(int seatIndex) {
		// Seats 1 to 4 map to fixed alignments; any other seat gives -1.
		int align = -1;
		switch (seatIndex) {
			case 1:
				align = 2;
				break;
			case 2:
				align = 0;
				break;
			case 3:
				align = 3;
				break;
			case 4:
				align = 1;
				break;
		}
		return align;
	}

	public int getPlayingCardSize() {
		return playingCards.size();
	}

	/**
	 * Fields are decoded with the same layout getCardGroup builds. Type 2 adds the three suits
	 * other than the stored one, type 3 adds all four suits, and type 4 adds flagCount ranks from
	 * cardNumber upward, with rank 12 taking the second suit. A code of -1 has type nibble 15, so
	 * the list stays empty. Example: 0x5334 gives ranks 3,4,5 of suit 1.
	 */
	protected void getPlayingCards() {
		int cardGroupType, flagCount, cardNumber, flagSuit1, flagSuit2, i;
		playingCards.removeAllElements();
		cardGroupType = playingCardsCode & 0x0F;
		flagCount = (playingCardsCode >> 4) & 0x0F;
		cardNumber = (playingCardsCode >> 8) & 0x0F;
		flagSuit1 = (playingCardsCode >> 12) & 0x03;
		flagSuit2 = (playingCardsCode >> 14) & 0x03;
		switch (cardGroupType) {// la bai don
			case 0:
				playingCards.addElement(new Card((byte) cardNumber,
						(byte) flagSuit1, (byte) 0));
				break;
			case 1: // doi
				playingCards.addElement(new Card((byte) cardNumber,
						(byte) flagSuit1, (byte) 0));
				playingCards.addElement(new Card((byte) cardNumber,
						(byte) (flagSuit2), (byte) 0));
				break;
			case 2: // sam doi
				for (i = 0; i < 4; i++) {
					if (flagSuit1 != i) {
						playingCards.addElement(new Card((byte) cardNumber,
								(byte) (i), (byte) 0));
					}
				}
				break;
			case 3: // ba la
				for (i = 0; i < 4; i++) {
					playingCards.addElement(new Card((byte) cardNumber,
							((byte) (i)), (byte) 0));
				}
				break;
			case 4:
				for (i = 0; i < flagCount; i++) {
					// gan bich lon
					int suit = cardNumber + i == 12 ? flagSuit2 : flagSuit1;
					playingCards
							.addElement(new Card((byte) (cardNumber + i),
									((byte) (suit)), (byte) 0));
				}
				break;
		}

	}

	/**
	 * The given point is shifted by (-28,-35) in place. Spacing starts at 25 and drops by 5 until
	 * the width 56 + (n-1) * spacing fits within 199. Example: 8 cards give 231 at 25, then 196 at
	 * 20. With a centre x of 212, xPos starts at 212 - 98 - 10 + 18 = 122, and the first card
	 * lands at 142.
	 */
	public Vector getPlayingCardsPos(Vector playingCards, CGPoint centerPt) {
		float centerY, centerX, maxLength;
		float spacing;
		float xPos;
		float offSetX = 28;
		float offSetY = 35;

		centerPt.y -= offSetY;
		centerPt.x -= offSetX;
		centerY = centerPt.y;
		centerX = centerPt.x;

		Vector positions = new Vector();

		// compute Width
		spacing = 25;
		maxLength = 56 + (playingCards.size() - 1) * spacing;
		while (maxLength > 199) {
			spacing -= 5;
			maxLength = 56 + (playingCards.size() - 1) * spacing;
		}

		xPos = (centerX - maxLength / 2 - spacing / 2)
				+ (56 - spacing) / 2 ;

		for (int i = 0; i < this.playingCards.size(); i++) {
			xPos += spacing;
			positions.add(CGPoint.make(xPos, centerY));
		}
		return positions;

	}

	/**
	 * The player who just played becomes the round owner. The two data bytes are the group code,
	 * low byte first.
	 */
	protected void getTurnPosPlayingCards(int playerId,
			byte[] turnPositionData) {
		turnOwnerId = playerId;
		playingCardsCode = (turnPositionData[0] & 0xFF)
				| ((turnPositionData[1] & 0xFF) << 8);
		getPlayingCards();
	}

	/**
	 * Status bits: a single rank-12 card adds 2 for suits 0-1 and 8 for suits 2-3, four of a kind
	 * adds 16, and playing the whole hand with at most two players left adds 4. Example: a single
	 * 12 of suit 3 is 0x3C10, which gives position 8. The code then goes out as two bytes, low
	 * byte first.
	 */
	protected void getTurnPostData(int cardCodeValue, Vector cardList) {
		int position = 0;
		if (((cardCodeValue & 0x0F) == 0) && ((cardCodeValue >> 8) & 0x0F) == 12) {
			if ((cardCodeValue >> 12 & 0x03) < 2) {
				position = 2;
			} else {
				position = 8;
			}
		} else if ((cardCodeValue & 0x0F) == 3) {
			position = 16;
		}
		
		if ((getMyCardList().size() - cardList.size()) == 0) {
			if (getPlayingCount() <= 2) {
				position = position | 4;
			}
		}

		byte[] cardArray = new byte[] { (byte) (cardCodeValue & 0xFF),
				(byte) ((cardCodeValue >> 8) & 0xFF) };
		
		GameController.connection.sendTurnPos(position, cardArray, lastRoundIndex);
	}

	public void handleExitBoard() {
		super.exitBoard();
	}

	public void handleOnClickPlay() {
		Vector cardChoosen;

		((PlayerSeatView) players.elementAt(0)).messageBox.clearAll();

		// A play is tried only when it is the local turn, the player is not viewing or waiting,
		// and the game is running. The selection is sorted before encoding because getCardGroup
		// depends on order. A valid group switches to the waiting state and is sent; an invalid
		// one shows a message and lays the hand out again. While waiting, the waiting message is
		// shown.
		if (viewingSeat == -1 && !isWaitingForOthers) {
			if (currentPlayerIndex == 0) {
				if (boardState == 1) {
					cardChoosen = CardUtils.getChoosenCards(getMyCardList());
					cardChoosen = sortCards(cardChoosen);
					int checkCardGroup = getCardGroup(cardChoosen);
					if (isValidTurn(checkCardGroup, cardChoosen)) {
						changeWaitingState(true);
						getTurnPostData(checkCardGroup, cardChoosen);
					}
					else {
						PlayerSeatView player = (PlayerSeatView) players.elementAt(0);
						addBoardMessage(player, GameStrings.invalidTurnMessage);
						arrangeCardAnimation(false);
					}
				}
			}
		}
		else if (isWaitingForOthers) {
			addBoardMessage(getMyseft(), GameStrings.waitingMessage);
		}
	}

	/**
	 * Factory the base board uses to create seats of this game's player type.
	 */
	@Override
	public RalraVikPlayer initPlayer(int playerId, String playerName,
			byte seatIndex, byte moneyType, long money, int cardCount,
			byte payload, boolean isOwner) {
		return new RalraVikPlayer(playerId, playerName, seatIndex, moneyType,
				money, cardCount, payload, isOwner);
	}

	@Override
	protected void invisibleAllTaskbar() {
		// Same as invisibleMenu below, except that the chat button is hidden too.
		playMenuItem.setVisible(false);
		passMenuItem.setVisible(false);
		arrangeMenuItem.setVisible(false);
		chatButton.setVisible(false);
	}

	@Override
	protected void invisibleMenu() {
		playMenuItem.setVisible(false);
		passMenuItem.setVisible(false);
		arrangeMenuItem.setVisible(false);
	}

	/**
	 * Two steps. First it checks whether the group beats the table: an empty table; a rank-12
	 * group over a lower group of type below 3 with the same count; a higher-suit single or pair
	 * of 12; the same type, count and suits at a higher rank; a run of the same count and first
	 * suit at a higher rank; or four of a kind over a single 12.
	 */
	protected boolean isValidTurn(int cardCodeValue, Vector playedCards) {
		if (cardCodeValue == -1) {
			return false;
		}
		else {
			int previousCardGroupType, previousCount, previousNumber, previousFlagSuit1,
					previousFlagSuit2, cardGroupType, cardCount, cardNumber, flagSuit1, flagSuit2;
			boolean beats = false;

			if (playingCardsCode == -1) {// trong van
				beats = true;
			}
			else {
				previousCardGroupType = playingCardsCode & 0x0F;
				previousCount = (playingCardsCode >> 4) & 0x0F;
				previousNumber = (playingCardsCode >> 8) & 0x0F;
				previousFlagSuit1 = (playingCardsCode >> 12) & 0x03;
				previousFlagSuit2 = (playingCardsCode >> 14) & 0x03;

				cardGroupType = cardCodeValue & 0x0F;
				cardCount = (cardCodeValue >> 4) & 0x0F;
				cardNumber = (cardCodeValue >> 8) & 0x0F;
				flagSuit1 = (cardCodeValue >> 12) & 0x03;
				flagSuit2 = (cardCodeValue >> 14) & 0x03;

				// CASE doi 2
				if (previousCardGroupType < 3 && previousCount == cardCount
						&& previousNumber < 12 && cardNumber == 12) {
					beats = true;
				}
				// end of doi 2
				// case la 2
				else if (previousCardGroupType == 0
						&& previousNumber == 12 && cardNumber == 12
						&& previousFlagSuit1 < flagSuit1) {
					beats = true;
				}
				// case doi 2
				else if (previousCardGroupType == 1
						&& previousNumber == 12 && cardNumber == 12
						&& previousFlagSuit2 < flagSuit2) {
					beats = true;
				}
				// cac truong hop con ve doi tuong code
				else if (previousCardGroupType == cardGroupType
						&& previousCount == cardCount
						&& previousNumber < cardNumber
						&& previousFlagSuit1 == flagSuit1
						&& previousFlagSuit2 == flagSuit2) {
					beats = true;
				}
				else if (previousCardGroupType == 4
						&& cardGroupType == 4
						&& previousCount == cardCount
						&& previousNumber < cardNumber
						&& previousFlagSuit1 == flagSuit1
				) {
					beats = true;
				}
				else if (cardGroupType == 3 // tu quy
						&& previousCardGroupType == 0
						&& previousNumber == 12 ) {// la 2
					beats = true;
				}
			}// end of else phien cu

			// Second step: a play that beats the table is refused if every card left in the hand
			// would be rank 12. Example: hand 5, 12, 12 playing the 5 leaves only 12s, so the
			// result is false. Playing the whole hand, or a hand that was already empty, is
			// accepted.
			if (beats) {
				Vector myCardList = getMyCardList();
				int countCardRemain = myCardList.size();
				Card card;
				// cardRemainCode
				boolean checkRemainCard;
				if (countCardRemain == 0) {
					checkRemainCard = false;
				}
				else {
					if (playedCards.size() == countCardRemain) {
						checkRemainCard = false; // het bai
					}
					else {
						int i;
						checkRemainCard = true; // default true
						for (i = 0; i < countCardRemain; i++) {
							card = (Card) myCardList.elementAt(i);
							if (Card.inCard(card, playedCards) == -1) { // chua
								// cu,
								// khong
								// thuoc
								// dang
								// danh
								// ra.
								if ((card).rank == 12) { // kiem
									// tra
									// la
									// 2
									continue;
								}
								checkRemainCard = false;
								break;
							}
						}// end of loop
					}// end of else catch truong hop het bai
				}// end of else (cardRemain != 0) check truong hop con bai
				if (!checkRemainCard) {// dieu kien cuoi la bat buoc phai
					// danh bai (ko con gan bo)
					return true;
				}
			}// end of beats
			// chan mau
			return false;
		}// else playCode != -1
	}

	@Override
	public void onBoardInfo() {
		super.onBoardInfo();
		this.parseCardListForViewer();
		if (viewingSeat != -1) {
			invisibleMenu();
			chatButton.setVisible(false);
		}
		else {
			if (isIamWaitingForPlaying()) {// keep cannot play
				arrangeMenuItem.setVisible(false);
			}
			chatButton.setVisible(true);
		}
	}

	public void onClickArrange(Object pSender) {
		// With no card selected, the sort mode switches. With a selection, the hand is laid out
		// again in the current mode, which also deselects everything.
		if (boardState == 1) {
			if (CardUtils.getChoosenCards(
					((PlayerSeatView) players.get(0)).getCardList()).isEmpty()) {
				arrangeCardAnimation(true);
			}
			else {
				arrangeCardAnimation(false);
			}
		}
	}

	public void onClickChat(Object pSender) {
		showMessageInput(0, GameStrings.chatPrompt + ":", 1, 40, true);
	}

	public void onClickPassTurn(Object pSender) {
		passTurn();
	}

	public void onClickPlay(Object pSender) {
		handleOnClickPlay();
	}

	@Override
	public void onClickReady(Object pSender) {
		// Clears the hands and the table after the base ready handling.
		super.onClickReady(pSender);
		clearBoard();
	}

	@Override
	public void onCreateBoard() {
		super.onCreateBoard();
		chatButton.setVisible(true);
	}

	@Override
	public void onEndGame() {
		// End state 3 shows the winner message. If a required deal has not finished, the rest of
		// the cards are dealt at once to the end-game player list. A callback whose selector name
		// is decoded at runtime follows one second later.
		if (endGameState == 3) {// normal case for checking card
			PlayerSeatView player = getWinner();
			if (player != null) {
				addBoardMessage(player, GameStrings.winnerMessage);
			}
		}
		super.onEndGame();
		if (!cardDealer.isDealFinish() && cardDealer.isMustDeal()) {
			Vector dealPlayer = getPlayerListEndgame();
			cardDealer.resetPlayerList(dealPlayer);
			cardDealer.resetToPosition(CardUtils
					.getBeginGameDealPos(dealPlayer));
			cardDealer.forceDealAllCard(true, 13);
		}

		makeDelayCallback(1.0f, StringDecoder.getInstance().decode("CA8iFQcPOwoDDQAAJk8WBQ=="));
		invisibleMenu();
	}

	@Override
	public void onExit() {
		cleanupAllPlayerView();
		removePlayedCards();
		cardDealer.clearUpCardDealer();
		invisibleMenu();
		super.onExit();
	}

	/**
	 * Called when the deal ends. It shows the timeline and menu for the current player; any
	 * exception is caught and ignored.
	 */
	public void onFinisDealCard(Object pSender) {
		try {
			showTimeLineAndMenu(((PlayerSeatView) players
					.get(currentPlayerIndex)).playerId); 
		} catch (Exception e) {

		}
	}

	/**
	 * Only after play has ended: clears the table, opens the other players' hands and stops card
	 * touches.
	 */
	public void onOpenRemainCard(Object pSender) {
		try {
			if (boardState != 1) {
				removePlayedCards();
				openRemainPlayerCard();
				disableTouchCard();
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onOpponentExitBoard(int playerId, int hostId, byte[] data) {
		int nextPlay;
		int currentPlayerId = 0;
		if (boardState == 1) {
			currentPlayerId = ((PlayerSeatView) players.elementAt(currentPlayerIndex)).playerId;
			nextPlay = getNextPlay();
			if (currentPlayerId == playerId) {// exit form current
				currentPlayerId = ((PlayerSeatView) players.elementAt(nextPlay)).playerId;
				if (currentPlayerId == GameController.userData.userId) {
					GameController.connection
							.sendTurnPosReceivedConfirm(lastRoundIndex);
				}
				if (turnOwnerId == ((PlayerSeatView) players.elementAt(nextPlay)).playerId
						|| playerCircle.size() <= 1) {
					playingCardsCode = -1;
					playingCards.clear();
					resetPlayerCircle();
				}
				showTimeLineAndMenu(((PlayerSeatView) players
						.elementAt(nextPlay)).playerId);
			}
			if (turnOwnerId == playerId) {
				transferNextOwner(playerId);
			}
			removePlayerFromCircle(playerId);
		}

		super.onOpponentExitBoard(playerId, hostId, data);

		if (boardState == 1) {
			// currentPlayerId is now the id of the player whose turn it is. It stays 0 when the game is not
			// running.
			currentPlayerIndex = getGamePlayerIdById(currentPlayerId);
			// With fewer than two players left, turns and music stop, and every played card and
			// hand card view is removed.
			if (getPlayingCount() < 2) {

				isTurnActive = false;

				MusicPlayer.getInstance().stop();

				PlayerSeatView gamePlayer;
				int k;
				Vector cardlist;

				removePlayedCards();

				for (int i = 0; i < players.size(); i++) {
					gamePlayer = (PlayerSeatView) players.get(i);
					cardlist = gamePlayer.getCardList();
					for (k = 0; k < cardlist.size(); k++) {
						((Card) cardlist.get(k))
								.removeFromParentAndCleanup(false);
					}
					cardlist.clear();
				}
			}
		}
	}

	@Override
	public void onOpponentReady(int playerId) {
		super.onOpponentReady(playerId);
		removePlayedCards();
		removePlayerRemainCard();
	}

	@Override
	public void onOpponentTurnPos(int playerId, int position, byte[] data,
			int roundIndex) {
		if (data != null) {
			changeWaitingState(false);
			lastRoundIndex = roundIndex;
			if ((position & passFlag) == passFlag) {
				addBoardMessage(playerId, GameStrings.passTurnMessage);
				playerPassTurn();
			} else {
				int nextPlay;
				boolean finished = false;
				PlayerSeatView gamePlayer;
				int total;

				if (!cardDealer.isDealFinish() && cardDealer.isMustDeal()) {
					cardDealer.forceDealAllCard(false);
				}

				getTurnPosPlayingCards(playerId, data);

				// The played count is taken here because playingCards may be cleared just below.
				total = playingCards.size();

				animateTurningCard(playerId, playingCards);

				nextPlay = getNextPlay();

				// check cos bai thua
				if (turnOwnerId == ((PlayerSeatView) players.elementAt(nextPlay)).playerId
						|| playerCircle.size() < 1) {
					playingCards.clear();
					playingCardsCode = -1;
					resetPlayerCircle();
				}

				gamePlayer = getGamePlayerById(playerId);
				if (gamePlayer != null) {
					if (playerId == GameController.userData.userId) {
						finished =  gamePlayer.getCardList().size() == 0;
					} else {
						// Opponents' remaining count is held in payload[0]; for example, 13 cards
						// minus a 3-card play leaves 10.
						gamePlayer.payload[0] -= total;
						finished = gamePlayer.payload[0] == 0;
					}
					if (finished) {
						removePlayerFromCircle(playerId);
						setWinOrder(currentPlayerIndex, (position & 4) == 4);
						transferNextOwner(playerId);
					}
				}
				getOpponentTurnPosStatus(gamePlayer, position);
				currentPlayerIndex = nextPlay;
				if (currentPlayerIndex == 0 && viewingSeat == -1) {
					// When the turn reaches the local player, the receipt is confirmed unless bit
					// 4 (last cards played) was set.
					if ((position & 4) != 4) {
						GameController.connection.sendTurnPosReceivedConfirm(lastRoundIndex);	
					}
				}
				showTimeLineAndMenu(((PlayerSeatView) players
						.elementAt(currentPlayerIndex)).playerId);
			}
			super.onOpponentTurnPos(playerId, position, data, roundIndex);
		}
	}

	@Override
	public void onParseData(boolean dealt) {
		int i;
		super.parseDataS();
		if (boardState == 1) {
			isTurnActive = true;
			changeWaitingState(false);
			waitingLabel.setVisible(false);
			byte countOrder = 1;
			for (i = 0; i < players.size(); i++) {
				if (countOrder <= ((PlayerSeatView) players.elementAt(i)).winOrderState) {
					countOrder = (byte) (((PlayerSeatView) players.elementAt(i)).winOrderState + 1);
				}
			}
			winOrderCounter = countOrder - 1;
			newRound = false;
			playerCircle = new Vector();
			for (i = 0; i < players.size(); i++) {
				PlayerSeatView player = (PlayerSeatView) players.elementAt(i);
				if ((player.seatIndex & 0x80) == 0x80) {
					playerCircle.addElement(player.playerId);
				}
			}
			if (boardData.length > 0) {
				getParsePlayingCards(boardData);
			}
			else {
				playingCardsCode = -1;
			}
		}
		else {
			winOrderCounter = 0;
		}

		for (i = 0; i < players.size(); i++) {
			((PlayerSeatView) players.elementAt(i)).seatIndex &= 0xF;
		}

		if (dealt) {
			if (viewingSeat != -1) {
				createVitualCardForAllPlayer();
			}
			else {
				parseMyCard();
				createVitualCardForRemainPlayer();
			}
		}
		else {
			if (boardState == 1) {
				createVitualCardForAllPlayer();
			}
		}
	}

	@Override
	public void onResetBoard() {
		super.resetBoardS();
		cardsArranged = true;
		playingCardsCode = -1;
		turnOwnerId = -1;
		playingCards = new Vector();
	}

	public void onShowTimeOnBoard(Object pSender) {
		showTimeLineAndMenu(((PlayerSeatView) players
				.get(currentPlayerIndex)).playerId);
	}

	@Override
	public void onStartPlay() {
		super.onStartPlay();
		resetPlayerCircle();
		MusicPlayer.getInstance().stop();
		showTimeLineAndMenu(((PlayerSeatView) players
				.get(currentPlayerIndex)).playerId);
		if (checkForWinST()) {
			changeWaitingState(true);
			GameController.connection.sendEndGame(1, 3, new byte[0]);
		} else {
			changeWaitingState(false);
		}
		clearBoard();
		renderCardDealer();
		if (viewingSeat == -1 && getMyseft().seatIndex == 2) {
			arrangeMenuItem.setVisible(true);
		}
	}

	public void passTurn() {
		// Only the local player, on their turn, not viewing or waiting, during play, can pass. It
		// sends the pass flag with no card bytes.
		if (viewingSeat == -1 && !isWaitingForOthers
				&& currentPlayerIndex == 0) {
			if (boardState == 1) {
				changeWaitingState(true);
				GameController.connection.sendTurnPos(passFlag, new byte[0], lastRoundIndex);
			}
		}
	}

	protected void playerPassTurn() {
		// The next player is found before the passer is removed, because getNextPlay looks up the
		// current id in the circle. A pass on an empty table (code -1) keeps the passer in the
		// circle. When the turn returns to the owner, the table and z order reset, and
		// resetPlayerCircle moves the turn to the owner.
		int nextPlay = getNextPlay();
		if (playingCardsCode != -1) {
			removePlayerFromCircle(((PlayerSeatView) players
					.elementAt(currentPlayerIndex)).playerId);
		}
		currentPlayerIndex = nextPlay;
		if (turnOwnerId == ((PlayerSeatView) players.elementAt(nextPlay)).playerId
				|| playerCircle.size() < 1) {
			removePlayedCards();
			playingCardsCode = -1;
			resetPlayerCircle();
			setPlayedCardLayerZOder(0);
		}
		showTimeLineAndMenu(((PlayerSeatView) players
				.elementAt(currentPlayerIndex)).playerId);
	}

	public synchronized void removePlayedCards() {
		playedCardsLayer.removeAllChildren(false);
	}

	/**
	 * Removes the first entry matching the id; an id not in the circle leaves it unchanged.
	 */
	protected void removePlayerFromCircle(int playerId) {
		int amount = playerCircle.size();
		for (int i = 0; i < amount; i++) {
			if (((Integer) playerCircle.elementAt(i)).intValue() == playerId) {
				playerCircle.removeElementAt(i);
				break;
			}
		}
	}

	public void removePlayerRemainCard() {
		RalraVikPlayer ralraVikPlayer;
		for (int i = 0; i < players.size(); i++) {
			ralraVikPlayer = (RalraVikPlayer) players.get(i);
			ralraVikPlayer.removeAllCard(true);
		}
	}

	/**
	 * Creates the play, pass and arrange labels at y 20 and x 200, 435 and 358, with click
	 * selectors decoded at runtime. The chat button sits at (5,90), scaled on X by
	 * displayScaleValue / baseScale. Everything starts hidden; onCreateBoard or onBoardInfo shows
	 * chat later.
	 */
	public void renderPlayMenu() {
		playMenuItem = MenuFactory.createMenuItemLable(GameStrings.playLabel, StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="),14, this, StringDecoder.getInstance().decode("CA8uCQsCAj8CDRA="), 200f, 20f);
		passMenuItem = MenuFactory.createMenuItemLable(GameStrings.passLabel, StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 14, this,  StringDecoder.getInstance().decode("CA8uCQsCAj8PHxo6EFwK"), 435f, 20f);
		arrangeMenuItem =MenuFactory.createMenuItemLable(GameStrings.arrangeLabel, StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="),14, this,  StringDecoder.getInstance().decode("CA8uCQsCAi4cHggAAks="), 358f, 20f);
		
		chatButton = new ButtonItem(StringDecoder.getInstance().decode("DgYyBgoAHTAMGR0aCkBKEQAP"), 1);
		chatButton.setTouchMargin(8, 1f);
		chatButton.setAnchorPoint(CGPoint.ccp(0f, 0f));
		chatButton.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		chatButton.setPosition(
				CGPoint.ccp(
						5f,
						90f
				));
		chatButton.setClickTarget(this, StringDecoder.getInstance().decode("CA8uCQsCAiwGDR0="));

		waitingMenu = CCMenu.menu(playMenuItem,
				passMenuItem, arrangeMenuItem);
		waitingMenu.setPosition(CGPoint.make(0, 0));

		invisibleMenu();
		addChild(chatButton);
		chatButton.setVisible(false);
		addChild(waitingMenu, layerZ, menuTag);
	}

	/**
	 * Every player whose seatIndex is not 3 joins the new round. When a round owner is known, the
	 * turn moves to them, so the owner leads the next round.
	 */
	protected void resetPlayerCircle() {
		playerCircle.removeAllElements();
		for (int i = 0; i < players.size(); i++) {
			PlayerSeatView gamePlayer = (PlayerSeatView) players.elementAt(i);
			if (gamePlayer.seatIndex != 3) {
				playerCircle.addElement(gamePlayer.playerId);
			}
		}
		if (turnOwnerId != -1) {
			currentPlayerIndex = getGamePlayerIdById(turnOwnerId);
		}
	}

	public void setPlayedCardLayerZOder(int zorder) {
		playedCardZOrder = zorder;
	}

	@Override
	public void setTimeTreasurePosition() {
	}

	/**
	 * The timeline is shown only during play with a valid current index. The play and pass items
	 * are visible only to a non-viewing local player whose turn it is.
	 */
	protected void showTimeLineAndMenu(int playerId) {
		if (boardState == 1
				&& currentPlayerIndex != -1
				&& currentPlayerIndex < players.size()) {
			showTimeLineFor(playerId);
		}
		if (viewingSeat == -1) {
			if (playerId == GameController.userData.userId) {
				playMenuItem.setVisible(true);
				passMenuItem.setVisible(true);
			} else {
				playMenuItem.setVisible(false);
				passMenuItem.setVisible(false);
			}
		} else
			invisibleMenu();
	}

	/**
	 * Copies the input, then does a pairwise exchange sort by getValue ascending, so the input
	 * vector keeps its order. Example: values 9,3,7 come out as 3,7,9.
	 */
	public Vector sortCards(Vector allCard) {
		int i, k;
		Vector cardList = new Vector();
		int cardCount = allCard.size();
		Card card1;
		Card card2;
		for (i = 0; i < cardCount; i++) {
			cardList.add(allCard.get(i));
		}
		for (i = 0; i < cardCount - 1; i++) {
			for (k = i + 1; k < cardCount; k++) {
				card1 = (Card) cardList.get(i);
				card2 = (Card) cardList.get(k);
				if (card1.getValue() > card2.getValue()) {
					cardList.remove(card2);
					cardList.add(i, card2);
					cardList.remove(card1);
					cardList.add(k, card1);
				}
			}
		}
		return cardList;
	}

	/**
	 * Walks forward from the given player's seat, wrapping around, and makes the first player with
	 * seatIndex 2 the new owner. If no seat matches, turnOwnerId is unchanged.
	 */
	protected void transferNextOwner(int playerId) {
		int nextPlay = getGamePlayerIdById(playerId);
		int count = players.size();
		for (int i = 0; i < count; i++) {
			nextPlay = nextPlay + 1;
			if (nextPlay == count) {
				nextPlay = 0;
			}
			if (((PlayerSeatView) players.elementAt(nextPlay)).seatIndex == 2) {
				turnOwnerId = ((PlayerSeatView) players.elementAt(nextPlay)).playerId;
				break;
			}
		}
	}

}
