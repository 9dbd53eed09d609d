/*
 * Drives the client side of a card table where each seat is dealt ten cards: after the deal, a xam
 * report phase (turnState 1) lets a seated player report or cancel, then a play phase (turnState
 * 2) has players lead and beat card groups. The local player's choice, from the play button or a
 * drag, passes through sortCards, getCardGroup, adjustSortedCards and isValidTurn before
 * getTurnPostData sends it. Turn messages from the server arrive in onOpponentTurnPos, which
 * animates the cards, moves the turn on and spots emptied hands. These methods share the round
 * state: playedCards and lastGroupType hold what must be beaten, turnOwnerId holds who played it,
 * and playerCircle holds the ids still in the round. When the turn would reach the owner again, or
 * the circle empties, the table is cleared and the circle rebuilt.
 */
package game.xam;

import android.view.MotionEvent;

import big.game.group.AppDelegate;
import big.game.group.AmountFormatter;
import big.game.group.GameController;
import big.game.group.GameStrings;

import board.BoardScreen;
import board.Card;
import board.CardDealer;
import board.MusicPlayer;
import board.PlayerSeatView;
import board.SoundPlayer;

import app.ui.ButtonItem;

import cardgame.CardGamePlayer;

import codec.StringDecoder;

import java.util.Vector;

import org.cocos2d.menus.CCMenuItemLabel;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.types.CGRect;

import utils.CardUtils;
import utils.CoordUtil;
import utils.MenuFactory;

public class XamBoard extends BoardScreen {
	/**
	 * Board handed out by getInstance; null until first requested and again after clearInstance.
	 */
	private static XamBoard instance;

	/**
	 * These values match the pattern codes findCardGroup switches on: 3 selects four cards of one
	 * rank and 4 selects a straight.
	 */
	public static int triplePattern = 3;
	public static int quadPattern = 4;

	private CCMenuItemLabel playMenuItem, passMenuItem, arrangeMenuItem;
	private CGPoint touchStart;
	/**
	 * Selected hand cards captured when a touch begins and refreshed while dragging.
	 */
	private Vector chosenCards;

	private CCMenuItemLabel xamReportButton, cancelXamButton;
	private CCLabel baoXamLabel;
	/**
	 * Player id of the seat that made the xam report, or -1 when there is none; filled from
	 * four-byte ids in board data or turn messages.
	 */
	public int xamReporterId = -1;

	private ButtonItem chatButton;
	/**
	 * Z order for the next card added to playedCardLayer; it grows by one per card so later plays
	 * draw on top.
	 */
	private int cardLayerZ = 0;

	/**
	 * 1 while xam reports are taken (set by onStartPlay or read from board data), 2 once a bit-8
	 * turn message arrives; touches, menus and timeouts behave differently in phase 1.
	 */
	public int turnState;
	/**
	 * Group code of the cards on the table, using getCardGroup's codes, or -1 when the next player
	 * may lead anything.
	 */
	protected int lastGroupType;
	/**
	 * Id of the player whose cards are on the table; when the turn would come back to this id, the
	 * round restarts.
	 */
	protected int turnOwnerId;

	/**
	 * Gesture state: touchedChosenCard when the touch began on a selected card, dragging while
	 * selected cards follow the finger, tapPending while the finger stays within the move
	 * threshold, noCardTouched when nothing was selected at touch start.
	 */
	public boolean touchedChosenCard;
	public boolean dragging;
	public boolean tapPending;


	public boolean noCardTouched;

	private CCLayer playedCardLayer;

	/**
	 * Cards to beat; isValidTurn compares only the last element against the local play.
	 */
	protected Vector playedCards;
	protected CardDealer cardDealer;

	/**
	 * Integer player ids still in the current round, in seat order; getNextPlay walks it to find
	 * who plays next.
	 */
	protected Vector playerCircle;

	/**
	 * Layout mode passed as withStraights to arrangeCards.
	 */
	protected boolean cardsArranged = false;

	/**
	 * Lets a drag start only once per gesture; cleared at touch end when the touch began on a
	 * selected card.
	 */
	private boolean dragStarted = false;

	/**
	 * Builds the board in order: renderPlayMenu creates and hides the five menu items, the
	 * played-card layer sits at z 3, and the dealer uses deck type 3. baoXamLabel comes last from
	 * renderBaoXamState; invisibleAllTaskbar and setWaitXamReportStateVisible need it to exist.
	 */
	public XamBoard() {
		super();

		playedCards = new Vector();
		chosenCards = new Vector();
		playerCircle = new Vector();

		renderPlayMenu(layerZ);

		// layer for cards played on the table
		playedCardLayer = CCLayer.node();
		addChild(playedCardLayer, 3);

		this.setIsTouchEnabled(true);

		// create dealer layer
		cardDealer = new CardDealer();
		cardDealer.setCardDeckType(3);
		addChild(cardDealer, dealerZOrder);
		renderBaoXamState();
	}
	
	// rank order in which ace and two come lowest
	private int a2Rank(Card card)
	{
		// Rank 11 maps to 0 and rank 12 to 1; ranks 0 to 10 move up by two, so rank 0 becomes 2
		// and rank 10 becomes 12.
		return card.getRank() >= 11?card.getRank() - 11:card.getRank()+2;
	}

	/**
	 * Works in place on the rank-sorted copy handleOnClickPlay passes in. Example: ranks 0, 1, 11,
	 * 12 give no plain run covering all four, since the run stops at 11, so they are reordered by
	 * a2Rank to 11, 12, 0, 1 (a2Rank 0, 1, 2, 3), leaving rank 1 last.
	 */
	private void adjustSortedCards(int groupType, Vector cards) {
		if (groupType != -1) {
			// Only a straight is reordered. If the cards are not one plain straight, they can only
			// form an ace/two straight, so they are bubble-sorted by a2Rank. That way the last card,
			// the one isValidTurn compares, is the highest card of the run.
			if (groupType == 4) {
				int[] plainRun = findCardGroupCtn(cards);
				if (plainRun == null || plainRun.length != cards.size()) {
					int size = cards.size();
					for (int i = 0; i < size - 1; i++) {
						for (int j = i + 1; j < size; j++) {
							Card c1 = (Card) cards.elementAt(i);
							Card c2 = (Card) cards.elementAt(j);
							if (a2Rank(c1) > a2Rank(c2)) {
								cards.setElementAt(c2, i);
								cards.setElementAt(c1, j);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Used for the local hand and for revealed hands at game end. Example without straights:
	 * sorted ranks 4, 4, 4, 4, 7 become the four 4s followed by the 7. Cards placed back in
	 * playCards come from sortCards, so they are new Card objects with the same values, not the
	 * ones passed in.
	 */
	private void arrangeCards(Vector playCards, boolean withStraights) {
		// sortedCards is a sorted copy, and playCards is emptied and refilled from it, so the
		// caller's vector is rebuilt in the new order.
		Vector sortedCards = sortCards(playCards);
		playCards.removeAllElements();
		int patterns[];

		if (withStraights)
			patterns = new int[]{3, 4};
		else
			patterns = new int[]{3};

		// Groups are pulled out greedily, every four-of-a-kind first and then, when withStraights
		// is set, every straight. Leftover singles go at the end in sorted order.
		for (int i = 0; i < patterns.length; i++) {
			boolean done = false;
			int[] groupIndexes;
			while (!done) {
				if ((groupIndexes = findCardGroup(patterns[i], sortedCards)) != null) {
					for (int j = 0; j < groupIndexes.length; j++)
						playCards.addElement(sortedCards
								.elementAt(groupIndexes[j]));

					// Straight indexes from findCardGroupCtnA2 follow a2Rank order rather than
					// position, so they are put in ascending order before removal.
					sortIndex(groupIndexes);

					// Each removal shifts later elements down by one, hence the -k: indexes 2, 5,
					// 6 remove positions 2, 4 and 4, which are the original 2, 5 and 6.
					for (int k = 0; k < groupIndexes.length; k++)
						sortedCards.removeElementAt((groupIndexes[k] - k));
				} else
					done = true;
			}
		}

		int size = sortedCards.size();
		for (int i = 0; i < size; i++)
			playCards.addElement(sortedCards.elementAt(i));
	}

	/**
	 * The next getInstance call then builds a new board.
	 */
	public static void clearInstance() {
		instance = null;
	}

	/**
	 * Gives every seat ten HIDDEN_VALUE cards, the same ten per seat used by dealCard and
	 * forceDealAllCard, for hands whose faces are not known.
	 */
	private void createVitualCardForAllPlayer() {
		for (int i = 0; i < players.size(); i++) {
			XamPlayer seat = (XamPlayer) players.get(i);
			int[] cardCode = new int[10];
			for (int j = 0; j < cardCode.length; j++)
				cardCode[j] = Card.HIDDEN_VALUE;

			seat.saveCardValues(cardCode);
		}
	}

	private void createVitualCardForRemainPlayer() {
		for (int i = 0; i < players.size(); i++) {
			// Seat 0 holds the local player, whose real cards onParseData has just saved through
			// parseMyCard.
			if (i != 0)// skip player 1
			{
				XamPlayer seat = (XamPlayer) players.get(i);
				int[] cardCode = new int[10];
				for (int j = 0; j < cardCode.length; j++)
					cardCode[j] = Card.HIDDEN_VALUE;

				seat.saveCardValues(cardCode);
			}
		}
	}

	/**
	 * Starts the deal animation from the screen centre for each seat in getPlayerListEndgame, ten
	 * cards each; four seats give 40 cards and a duration argument of 1.6. setMustDeal(true) marks
	 * the deal as pending, which forceDeallAllCard, backToPreviousScreen and onOpponentTurnPos
	 * check before cutting it short.
	 */
	private void dealCard() {
		cardDealer.setMustDeal(true);
		Vector playerList = getPlayerListEndgame();
		int cardCount = playerList.size() * 10;
		cardDealer.setCardDeckType(3);
		cardDealer.init(playerList, cardCount, CGPoint.ccp(GameController.getWidth() / 2.0F, GameController.getHeight() / 2.0F));
		cardDealer.deal(playerList, 0, cardCount, playerList.size() * 0.40f,
				CardUtils.getBeginGameXamDealPos(playerList), true);
		// The finish callback is registered on this board by method name.
		cardDealer.setOnDealFinishListener(this,
				StringDecoder.getInstance().decode("CA8pAAMNLwYABRoG"));
	}

	/**
	 * Returns indexes of the first group of the given pattern in cards, which must be sorted by
	 * rank as sortCards leaves them, or null; arrangeCards removes those indexes and searches
	 * again.
	 */
	private int[] findCardGroup(int pattern, Vector cards) {
		int size = cards.size();
		switch (pattern) {
			case 3: // find four cards of the same rank
			{
				// Equal ranks sit together after sorting, so a match between i and i+3 means all
				// four cards from i to i+3 share one rank; with fewer than four cards the loop
				// does not run.
				for (int i = 0; i < size - 3; i++) {
					Card c1 = (Card) cards.elementAt(i);
					Card c2 = (Card) cards.elementAt(i + 3);
	
					if (c1.getRank() == c2.getRank()) {
						int[] result = new int[4];
						result[0] = i;
						result[1] = i + 1;
						result[2] = i + 2;
						result[3] = i + 3;
						return result;
					}
				}
			}
			break;
			case 4: // find a straight
			{
				int[] result = findCardGroupCtn(cards);
				if (result == null)
					result = findCardGroupCtnA2(cards);
	
				return result;
			}
			default:
				break;
		}

		return null;
	}

	/**
	 * Finds the first plain straight of at least three ranks in rank-sorted cards and returns one
	 * index per rank. Example: ranks 3, 4, 4, 5, 9 start at index 0; the second 4 is passed over
	 * as a duplicate and 9 ends the run, giving indexes 0, 1, 3.
	 */
	private int[] findCardGroupCtn(Vector cards) {
		int size = cards.size();

		for (int i = 0; i < size - 2; i++) {
			int prevRank = ((Card) cards.elementAt(i)).getRank();
			int recCount = 1;

			for (int j = i + 1; j < size; j++) {
				Card temp = (Card) cards.elementAt(j);
				// Rank 12 ends any plain run; a card equal to the previous rank is skipped without
				// ending it.
				if (temp.getRank() != 12
						&& temp.getRank() == prevRank + 1) {
					recCount++;
					prevRank = temp.getRank();
				} else if (temp.getRank() == 12
						|| temp.getRank() > prevRank + 1)
					break;
			}

			// The run is counted first so the array can be sized, then walked again with the same
			// rules to fill in the indexes.
			if (recCount > 2) {
				int[] result = new int[recCount];

				result[0] = i;

				int prevRank1 = ((Card) cards.elementAt(i)).getRank();
				int groupIdx = 1;
				for (int j = i + 1; j < size; j++) {
					Card temp = (Card) cards.elementAt(j);
					if (temp.getRank() != 12
							&& temp.getRank() == prevRank1 + 1) {
						result[groupIdx] = j;
						groupIdx++;
						prevRank1 = temp.getRank();
					} else if (temp.getRank() == 12
							|| temp.getRank() > prevRank1 + 1)
						return result;
				}

				return result;
			}
		}

		return null;
	}

	/**
	 * Returns the indexes in cards of a straight that starts with an ace or a two.
	 */
	private int[] findCardGroupCtnA2(Vector cards) {
		int size;
		// Works on a copy ordered by a2Rank, so ranks 11 and 12 come first; once started at a2Rank
		// 0 or 1, the run may pass through rank 12. Example: ranks 0, 11, 12 order as 11, 12, 0
		// and form a run of a2Rank 0, 1, 2.
		Vector temp = sortA2Cards(cards);
		size = temp.size();

		for (int i = 0; i < size - 2; i++) {
			int prevRank = a2Rank((Card) temp.elementAt(i));

			if (prevRank > 1) // only straights starting with an ace or a two
				break;
			int recCount = 1;

			for (int j = i + 1; j < size; j++) {
				Card c = (Card) temp.elementAt(j);
				if (a2Rank(c) == prevRank + 1) {
					recCount++;
					prevRank = a2Rank(c);
				} else if (a2Rank(c) > prevRank + 1)
					break;
			}

			if (recCount > 2) {
				int[] result = new int[recCount];
				// The copy holds the same Card objects as cards, so indexOf maps each back to its
				// place in the caller's vector.
				result[0] = cards.indexOf(temp.elementAt(i));

				int prevRank1 = a2Rank((Card) temp.elementAt(i));
				int groupIdx = 1;
				for (int j = i + 1; j < size; j++) {
					Card c = (Card) temp.elementAt(j);
					if (a2Rank(c) == prevRank1 + 1) {
						result[groupIdx] = cards.indexOf(temp
								.elementAt(j));
						groupIdx++;
						prevRank1 = a2Rank(c);
					} else if (a2Rank(c) > prevRank1 + 1)
						return result;
				}

				return result;
			}

		}
		return null;
	}

	/**
	 * Only acts when a deal was started and has not finished: it refreshes the seat list and deal
	 * positions, then places all ten cards per seat at once.
	 */
	private void forceDeallAllCard() {
		if (!cardDealer.isDealFinish())
		{
			if (cardDealer.isMustDeal()) {
				Vector playerList = getPlayerListEndgame();
				cardDealer.resetPlayerList(playerList);
				cardDealer.resetToPosition(CardUtils.getBeginGameXamDealPos(playerList));
				cardDealer.forceDealAllCard(true, 10);
			}
		}
	}

	/**
	 * One byte per card, each holding getValue() narrowed to a byte.
	 */
	public static byte[] getBytesFromCards(Vector cards) {
		int size = cards.size();
		byte[] result = new byte[size];

		for (int i = 0; i < size; i++) {
			Card card = (Card) cards.get(i);
			result[i] = (byte) card.getValue();
		}

		return result;
	}

	/**
	 * Classifies rank-sorted cards: 0 single, 1 pair, 2 three of a kind, 3 four of a kind, 4
	 * straight, -1 anything else including an empty vector. For same-rank groups only the first
	 * and last cards are compared, which the sort makes enough.
	 */
	private int getCardGroup(Vector cards) {
		int size = cards.size();
		switch (size) {
			case 1:
				return 0;
			case 2:
				Card c2_1 = (Card) cards.elementAt(0);
				Card c2_2 = (Card) cards.elementAt(1);

				if (c2_1.getRank() == c2_2.getRank())
					return 1;
				break;
			// With three cards, any run found by either search already uses all three, since a run
			// needs at least three cards, so no length check is made.
			case 3:
				Card c3_1 = (Card) cards.elementAt(0);
				Card c3_2 = (Card) cards.elementAt(2);

				if (c3_1.getRank() == c3_2.getRank())
					return 2;
				else if (findCardGroupCtn(cards) != null)
					return 4;
				else if (findCardGroupCtnA2(cards) != null)
					return 4;
				break;
			// With four or more cards a run may cover only some of them, so the result must span
			// every card.
			case 4:
				Card c4_1 = (Card) cards.elementAt(0);
				Card c4_2 = (Card) cards.elementAt(3);

				if (c4_1.getRank() == c4_2.getRank()) // tu quy
					return 3;
				else if (findCardGroupCtn(cards) != null
						&& findCardGroupCtn(cards).length == cards.size())
					return 4;
				else if (findCardGroupCtnA2(cards) != null
						&& findCardGroupCtnA2(cards).length == cards.size())
					return 4;
				break;
			default:
				if (findCardGroupCtn(cards) != null
						&& findCardGroupCtn(cards).length == cards.size()) // straight
					return 4;
				else if (findCardGroupCtnA2(cards) != null
						&& findCardGroupCtnA2(cards).length == cards.size())
					return 4;
		}
		return -1;
	}

	/**
	 * Creates the board on first use and returns the same one until clearInstance.
	 */
	public static XamBoard getInstance() {
		if (instance == null)
			instance = new XamBoard();

		return instance;
	}

	/**
	 * Returns the seat index of the id that follows the current seat's id in playerCircle,
	 * wrapping round. Example: circle 7, 9, 4 with id 4 on turn finds position 2, steps to 3,
	 * wraps to 0, so id 7 plays next. With one id or none, the current index is kept.
	 */
	private int getNextPlay() {
		int currentIndex = currentPlayerIndex;
		int currentPlayerId = ((PlayerSeatView) players.elementAt(currentPlayerIndex)).playerId;

		int size = playerCircle.size();
		if (size > 1) {
			int i = 0;
			for (; i < size; i++) {
				int id = ((Integer) playerCircle.elementAt(i)).intValue();
				if (id == currentPlayerId)
					break;
			}

			// a player missing from the circle counts as the first entry
			if (i == size)
				i = 0;

			i++;
			if (i == size)
				i = 0;

			currentPlayerId = ((Integer) playerCircle.elementAt(i)).intValue();
			return getGamePlayerIdById(currentPlayerId);
		}

		return currentIndex;
	}

	/**
	 * Status bits as getTurnPostData sets them: bit 2 adds the single-two message and bit 0x40 the
	 * four-of-a-kind message.
	 */
	private void getOpponentTurnPosStatus(PlayerSeatView boardPlayer,
			int status) {
		if ((status & 2) == 2)
			addBoardMessage(boardPlayer,
					GameStrings.singleTwoPlayedMessage);

		if ((status & 0x40) == 64)
			addBoardMessage(boardPlayer,
					GameStrings.fourOfAKindPlayedMessage);
	}

	/**
	 * Reads the board snapshot in boardData: bytes 5 to 8 hold the turn owner id, byte 9 the group
	 * type, and each later byte one table card.
	 */
	protected void getParsePlayingCards(byte[] buff) {
		// Big-endian int; the top byte needs no mask because shifting it by 24 pushes its
		// sign-extended bits out.
		turnOwnerId = (boardData[5] << 24) | ((boardData[6] & 0xFF) << 16) | ((boardData[7] & 0xFF) << 8) | (boardData[8] & 0xFF);
		lastGroupType = boardData[9];

		for (int i = 10; i < boardData.length; i++) {
			playedCards.addElement(new Card(boardData[i]));
		}
	}

	/**
	 * Lays table cards out in a row centred on the shifted control x. Example: (240, 175) becomes
	 * (212, 140); three cards give width 56 + 2*25 = 106 and points at x 187, 212 and 237. Eight
	 * cards start at width 231, above 199, so the step drops to 20 and the width to 196.
	 */
	public Vector getPlayingCardsPos(Vector cards, CGPoint controlPos) {

		// Changes the caller's point in place.
		controlPos.y -= 35;
		controlPos.x -= 28;

		Vector result = new Vector();
		float delta = 25;
		float totalWidth = 56 + (cards.size() - 1)
				* delta;

		// narrow the spacing until the row fits
		while (totalWidth > 199) {
			delta -= 5;
			totalWidth = 56 + (cards.size() - 1) * delta;
		}

		float startX = controlPos.x - totalWidth / 2 - delta / 2;

		float y = controlPos.y;
		float x = 56 - delta;
		float x0 = startX + x / 2;
		for (int i = 0; i < playedCards.size(); i++) {
			x0 = x0 + delta;
			result.add(CGPoint.make(x0, y));
		}

		return result;
	}

	/**
	 * Payload: byte 0 is the group type and each later byte a card value; the sender becomes turn
	 * owner and the table is replaced by these cards.
	 */
	protected void getTurnPosPlayingCards(int playerId, byte[] buff) {
		lastGroupType = buff[0];
		turnOwnerId = playerId;

		playedCards.removeAllElements();

		for (int i = 1; i < buff.length; i++) {
			playedCards.addElement(new Card(buff[i]));
		}
	}

	/**
	 * Builds and sends the local play. Status gets 2 for a single rank-12 card or 64 for a four of
	 * a kind, plus bit 4 when the play empties the hand; the payload is the group type followed by
	 * one byte per card.
	 */
	protected void getTurnPostData(int groupType, Vector cardsToPlay) {
		int status = 0;
		int size = cardsToPlay.size();

		if (groupType == 0
				&& ((Card) cardsToPlay.elementAt(0)).getRank() == 12) // a single two
			status = 2;
		else if (groupType == 3) // four of a kind
			status = 64;

		byte[] buffData = new byte[size + 1];
		buffData[0] = (byte) groupType;

		for (int i = 0; i < size; i++) {
			Card c = (Card) cardsToPlay.elementAt(i);
			// Card byte is rank times four plus suit: rank 5, suit 2 gives 22.
			int temp = (c.getRank() * 4);

			temp += c.getSuit();

			buffData[i + 1] = (byte) temp;
		}

		if ((getMyCardList().size() - cardsToPlay.size()) == 0)
			status |= 4;

		GameController.connection.sendTurnPos(status, buffData, lastRoundIndex);
	}

	/**
	 * Acts only when the local player is seated, not waiting, on turn at seat 0 and the game is
	 * running. The selection is copied and sorted, classified, reordered for ace/two straights and
	 * checked against the table before the waiting state is set and the play is sent.
	 */
	public void handleOnClickPlay() {
		((PlayerSeatView) players.elementAt(0)).messageBox.clearAll();
		if (viewingSeat == -1 && !isWaitingForOthers && currentPlayerIndex == 0
				&& boardState == 1) {
			Vector cardsToPlay = CardUtils.getChoosenCards(getMyCardList());

			if (cardsToPlay.size() == 0) {
				addBoardMessage(((PlayerSeatView) players.elementAt(0)),
						GameStrings.noCardSelectedMessage);
			} else {
				Vector sortedCards = sortCards(cardsToPlay);
				int groupType = getCardGroup(sortedCards);
				adjustSortedCards(groupType, sortedCards);

				if (isValidTurn(groupType, sortedCards)) {
					changeWaitingState(true);
					getTurnPostData(groupType, sortedCards);
				} else {
					addBoardMessage(
							(PlayerSeatView) players.elementAt(0),
							GameStrings.invalidCardsMessage);
					// With false, the layout mode stays the same and every hand card moves back
					// into place deselected.
					arrangeCardAnimation(false);
				}
			}
		} else if (isWaitingForOthers)
			addBoardMessage(getMyseft(), GameStrings.waitForOthersMessage);
	}

	/**
	 * Builds the local player's seat from user data, with the gold-chip balance in gold mode and
	 * cash otherwise, appends it to players and renders it.
	 */
	@Override
	public void addHostPlayerToList() {
		long amount;
		if (GameController.goldMode)
			amount = GameController.userData.goldChips;
		else
			amount = GameController.userData.cash;

		XamPlayer hostPlayer = new XamPlayer(GameController.userData.userId,
				GameController.userData.userName, GameController.userData.isMaster,
				(byte) GameController.userData.teamId, amount,
				GameController.userData.avatarId, (byte) 1, true);
		players.addElement(hostPlayer);

		hostPlayer.renderPlayer(this, playerLayerZ, playerTag);
	}


	/**
	 * An invalid group never passes. On a free lead (lastGroupType -1) any group may be played;
	 * otherwise the play needs the same type and card count with a higher top rank, or a four of a
	 * kind against a single rank-12 card. A matching play is then refused if the cards left in
	 * hand would all be rank 12.
	 */
	private boolean isValidTurn(int groupType, Vector cardsToPlay) {
		if (groupType == -1)
			return false;

		boolean groupMatched = false;

		if (lastGroupType == -1) // first turn
			groupMatched = true;
		else {
			// Both vectors end with their highest card, so only these are compared, by rank alone;
			// an equal rank does not beat.
			Card c1 = (Card) cardsToPlay.elementAt(cardsToPlay.size() - 1);
			int count = playedCards.size();
			Card c2 = (Card) playedCards.elementAt(count - 1);

			if (groupType == lastGroupType && count == cardsToPlay.size()
					&& c1.getRank() > c2.getRank()) // cung kieu
				groupMatched = true;
			else if (lastGroupType == 0
					&& c2.getRank() == 12 && groupType == 3)// four of a kind beats a single two
				groupMatched = true;
		}

		if (groupMatched) {
			int count = getMyCardList().size();
			if (count == 0)
				return true;

			// a play may not leave only twos in the hand
			if (cardsToPlay.size() != count) {
				// Example: a hand of ranks 5, 12, 12 playing only the 5 leaves two twos and is
				// refused, while playing the whole hand is allowed.
				for (int i = 0; i < count; i++) {
					Card c = (Card) getMyCardList().elementAt(i);
					if ((CardUtils.inCard(c, cardsToPlay) == -1)
							&& c.getRank() != 12) {
						return true;
					}
				}
			} else
				return true;
		}
		return false;
	}

	/**
	 * Moves the played cards onto the table layer around (240, 175). For the local player the
	 * matching hand cards are found by value; for others the hidden cards are taken from the end
	 * of the hand and turned to the played values as they move.
	 */
	public synchronized void animateTurningCard(int ownerId, Vector cardsToPlay) {
		if (cardsToPlay.size() == 0)
			return;

		SoundPlayer.playSound(8);
		XamPlayer seat = (XamPlayer) getGamePlayerById(ownerId);
		Card c;

		Vector fromPoints = getPlayingCardsPos(cardsToPlay, CGPoint.make(240,
				175));

		// remove from parent and change model
		for (int i = 0; i < cardsToPlay.size(); i++) {
			c = null;
			if (ownerId == GameController.userData.userId)
			{
				for (int j = 0; j < seat.getCardList().size(); j++) {
					if (seat.getCard(j).getValue() == ((Card) cardsToPlay
							.get(i)).getValue()) {
						c = CardUtils.replaceCardView(seat.removeCard(j));
						c.setIsTouchEnabled(false);
						playedCardLayer.addChild(c, cardLayerZ);
						c.moveToPosCardMe((CGPoint) fromPoints.get(i));
					}
				}
			} else {
				// Opponent hands hold hidden cards, so the last one stands in for each played
				// card.
				c = seat.removeCard(seat.getCardList().size() - 1);

				if (c!=null) {
					c = CardUtils.replaceCardView(c);
					c.setIsTouchEnabled(false);
					playedCardLayer.addChild(c, cardLayerZ);
					c.moveToPosAndReplaceOther((CGPoint) fromPoints.get(i),
							((Card) cardsToPlay.get(i)).getValue());
				}
			}

			// playerPassTurn resets this to 0 when a round ends.
			cardLayerZ += 1;
		}

		if (ownerId == GameController.userData.userId) {
			arrangeCardAnimation(false);
		}

		if (seat.timerChannel == 1 && !isViewing())
			return;

		// A hand of exactly two cards shows the virtual card marker; one card or none removes it.
		if (seat.getCardList().size() == 2) {
			seat.renderVitualCard();
		} else if (seat.getCardList().size() <= 1) {
			seat.cleanupVitualCard();
		}
	}

	/**
	 * With isInvert false, cardsArranged flips twice, so the mode is kept and the hand is only
	 * re-laid out and deselected; with true it flips once, switching between layouts with and
	 * without straights.
	 */
	public void arrangeCardAnimation(boolean isInvert) {
		if (!isInvert)
			cardsArranged = !cardsArranged;

		PlayerSeatView seat = getMyseft();
		Vector currentCards = seat.getCardList();
		Vector temp = CardUtils.cloneVector(currentCards);

		cardsArranged = !cardsArranged;

		arrangeCards(temp, cardsArranged);

		Vector points = CardUtils.getInitXamCardPostion(seat, temp.size(), CardGamePlayer.HAND_GAP);

		for (int i = 0; i < temp.size(); i++) {
			int value = ((Card) temp.get(i)).getValue();
			for (int j = 0; j < currentCards.size(); j++) {

				// Hand cards are matched to the arranged copies by value, since arrangeCards
				// returns new Card objects.
				if (((Card) currentCards.get(j)).getValue() == value) {
					seat.reorderChild((CCNode) currentCards.get(j), i);
					((Card) currentCards.get(j)).moveToPosAndReplace(
							(CGPoint) points.get(i), value);
					((Card) currentCards.get(j)).setSelected(false);
				}
			}
		}
	}

	// the back key is ignored while cards are being dealt
	@Override
	public void backToPreviousScreen() {
		if (!cardDealer.isMustDeal() || cardDealer.isDealFinish()) {
			super.backToPreviousScreen();
		}
	}

	/**
	 * Sends status 136, which includes the bit-8 flag onOpponentTurnPos handles as the bao xam
	 * message, with payload 1; allowed only while seated and in turnState 1.
	 */
	public void baoXam() {
		if (viewingSeat == -1 && !isWaitingForOthers
				&& turnState == 1
				&& boardState == 1) {
			changeWaitingState(true);
			GameController.connection.sendTurnPos(136, new byte[]{1}, 0);
		}
	}

	/**
	 * Sends the same bit-8 message as baoXam, without the 0x80 bit and with a zero payload byte.
	 */
	public void cancelXamReport() {
		if (turnState == 1) {
			changeWaitingState(true);
			GameController.connection.sendTurnPos(
					8, new byte[1], 0);
		}
	}

	/**
	 * Touches are ignored in turnState 1. At touch start it records the position, the selected
	 * cards and whether the touch lies on one of them; that last flag decides later whether a move
	 * can become a drag.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		if (turnState != 1) {
			tapPending = true;
			touchStart = CGPoint.make(event.getX(), event.getY());
			chosenCards = CardUtils.getChoosenCards(getMyCardList());
			if (!chosenCards.isEmpty()) {
				noCardTouched = false;

				// Card bounding boxes are compared against the point after CoordUtil conversion.
				CGPoint loc = CoordUtil.convertToRealCoor(event.getX(),
						event.getY());
				touchedChosenCard = false;

				for (int i = 0; i < chosenCards.size(); i++) {
					Card c = (Card) chosenCards.get(i);
					if (CGRect.containsPoint(c.getBoundingBox(), loc)) {
						touchedChosenCard = true;
						break;
					}
				}
			} else {
				noCardTouched = true;
				dragging = false;
			}

			return super.ccTouchesBegan(event);

		}

		return false;
	}

	/**
	 * A finished drag plays the selected cards through onClickPlay, provided the local player may
	 * play and the drag began on a selected card; otherwise the hand is laid out again. A touch
	 * that never moved past the threshold lets CardUtils move the touched cards.
	 */
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		if (turnState != 1) {

			Vector temp;
			if (dragging) {
				if (viewingSeat == -1 && !isWaitingForOthers
						&& currentPlayerIndex == 0
						&& boardState == 1
						&& touchedChosenCard) {

					temp = CardUtils.getChoosenCards(getMyCardList());
					for (int i = 0; i < temp.size(); i++) {
						Card c = (Card) temp.get(i);
						if (!c.isSelected()) {
							arrangeCardAnimation(false);
							return false;
						}
					}

					onClickPlay(null);

				} else
					arrangeCardAnimation(false);

			} else if (tapPending) {
				CardUtils.moveAllTouchingCard(getMyCardList());
			}

			if (touchedChosenCard) {
				dragStarted = false;
			}

			return super.ccTouchesEnded(event);

		}

		return false;
	}

	/**
	 * Only horizontal distance is tested against five dp; smaller moves keep the gesture a tap.
	 */
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		if (turnState != 1) {
			float slope;
			float moveThreshold = AppDelegate.convertDpToPixel(5.0F,
					AppDelegate.getContext());
			CGPoint loc = CGPoint.make(event.getX(), event.getY());
			float angle;

			if (Math.abs(loc.x - touchStart.x) > moveThreshold) {
				tapPending = false;
				slope = Math.abs(loc.y - touchStart.y)
						/ Math.abs(loc.x - touchStart.x);
				// angle of the move in degrees
				angle = (float) Math.atan(slope) * 180.0F / 3.14F;

				if (!dragStarted) {
					dragging = false;
					// A drag starts once per gesture, only when the touch began on a selected card
					// and the move is steeper than 20 degrees from horizontal; the selected cards
					// then jump to positions around the finger.
					if (!noCardTouched && touchedChosenCard && angle > 20) {
						dragging = true;
						dragStarted = true;
						chosenCards = CardUtils.getChoosenCards(getMyCardList());
						loc = CoordUtil.convertToRealCoor(event.getX(),
								event.getY());

						Vector posOnPlay = CardUtils.getPosOnPlayByTouch(
								chosenCards, loc);
						for (int i = 0; i < chosenCards.size(); i++) {
							((Card) chosenCards.get(i)).setPosition((CGPoint) posOnPlay.get(i));
						}
					}
				}

				if (!dragging) { // free move each card
					if (noCardTouched) {
						CardUtils.moveAllTouchingCard(getMyCardList());
					} else {
						if (!touchedChosenCard) {
							// reset all touched cards
							for (int i = 0; i < getMyCardList().size(); i++) {
								((Card) getMyCardList().get(i)).forceResetTouchPriode();
							}
						}

						CardUtils.moveAllTouchingCard(getMyCardList());
					}
				} else {
					chosenCards = CardUtils.getChoosenCards(getMyCardList());
					loc = CoordUtil.convertToRealCoor(event.getX(),
							event.getY());
					Vector posOnPlay = CardUtils.getPosOnPlayByTouch(chosenCards, loc);
					for (int i = 0; i < chosenCards.size(); i++) {
						((Card) chosenCards.get(i)).setPosition((CGPoint) posOnPlay.get(i));
					}
				}
			} else
				tapPending = true;

			return super.ccTouchesMoved(event);

		}

		return false;

	}

	/**
	 * Removes every seat's hand cards and the cards on the table.
	 */
	public void clearBoard() {
		removePlayerRemainCard();
		removePlayedCards();
	}

	/**
	 * On timeout in turnState 1 it sends the same message as cancelXamReport; during play it calls
	 * passTurn, which sends only when the local player is on turn.
	 */
	@Override
	public void doWhenTimeOut() {
		if (turnState == 1) {
			changeWaitingState(true);
			GameController.connection.sendTurnPos(
					8, new byte[1], 0);
		} else
			passTurn();
	}

	@Override
	public int getBoardGameId() {
		return 20;
	}

	@Override
	public XamPlayer initPlayer(int playerId, String playername,
			byte isMaster, byte teamId, long betAmount, int photoId,
			byte medal, boolean boss) {
		return new XamPlayer(playerId, playername, isMaster, teamId, betAmount,
				photoId, medal, boss);
	}

	@Override
	protected void invisibleAllTaskbar() {
		invisibleMenu();
		waitingLabel.setVisible(false);
		baoXamLabel.setVisible(false);

		xamReportButton.setVisible(false);
		cancelXamButton.setVisible(false);
	}

	@Override
	protected void invisibleMenu() {
		playMenuItem.setVisible(false);
		passMenuItem.setVisible(false);
		arrangeMenuItem.setVisible(false);

		xamReportButton.setVisible(false);
		cancelXamButton.setVisible(false);
	}

	/**
	 * After the base class, rebuilds face-down hands from payload counts while playing and shows
	 * the report marker. A seated player sees the waiting label in turnState 1 only while
	 * isIamWaitingForPlaying holds; a viewer sees it whenever turnState is 1 and loses the menu
	 * and chat button.
	 */
	@Override
	public void onBoardInfo() {
		super.onBoardInfo();

		if (boardState == 1)
			parseCardListForViewer(false);

		if (xamReporterId != -1)
			((XamPlayer) getPlayerById(xamReporterId))
					.renderXamReportVisible(true);
		if (viewingSeat == -1) {
			if (boardState == 1) {
				if (isIamWaitingForPlaying())
					arrangeMenuItem.setVisible(false);

				if (turnState == 1
						&& isIamWaitingForPlaying())
					setWaitXamReportStateVisible(true);
				else
					setWaitXamReportStateVisible(false);
			} else
				setWaitXamReportStateVisible(false);

			chatButton.setVisible(true);
		} else {
			invisibleMenu();

			chatButton.setVisible(false);

			if (boardState == 1
					&& turnState == 1)
				setWaitXamReportStateVisible(true);
			else
				setWaitXamReportStateVisible(false);
		}

	}

	/**
	 * With nothing selected it switches layout mode; with a selection it keeps the mode and only
	 * deselects and re-lays out the hand.
	 */
	public void onClickArrange(Object sender) {
		if (boardState == 1) {
			Vector temp = ((PlayerSeatView) players.get(0)).getCardList();
			temp = CardUtils.getChoosenCards(temp);

			if (temp.isEmpty())
				arrangeCardAnimation(true);
			else
				arrangeCardAnimation(false);

		}
	}

	public void onClickCancelXamReport(Object sender) {
		cancelXamReport();
	}

	public void onClickChat(Object sender) {
		showMessageInput(0, GameStrings.chatPrompt + ":",
				1,
				40, true);
	}

	public void onClickPassTurn(Object sender) {
		passTurn();
	}

	public void onClickPlay(Object sender) {
		handleOnClickPlay();
	}

	@Override
	public void onClickReady(Object sender) {
		super.onClickReady(sender);
		clearBoard();
	}

	/**
	 * Only during turnState 1, shows confirm notice 65 with this board as target.
	 */
	public void onClickXamReport(Object sender) {
		if (turnState == 1) // confirm report xam
		{
			GameController.showCNotifyMessage(65,
					GameStrings.xamReportConfirmText, this);
		}
	}

	@Override
	public void onCreateBoard() {
		super.onCreateBoard();
		chatButton.setVisible(true);
	}

	/**
	 * When more than one seat is playing and turnState is not 2, shows the report buttons to a
	 * seated player or the waiting label to a viewer, then starts the timer for the current seat;
	 * exceptions are swallowed.
	 */
	public void onDealFinish(Object sender) {
		try {
			if (getPlayingCount() > 1 && turnState != 2) {
				if (viewingSeat == -1) {
					setXamReportMenuVisible(true);
				} else
					setWaitXamReportStateVisible(true);
			}

			showTimeLineAndMenu((((PlayerSeatView) players
					.get(currentPlayerIndex)).playerId));
			
		} catch (Exception e) {
		}
	}

	/**
	 * Finishes any pending deal, hides the report marker and reorders each revealed hand in
	 * payload with straights grouped before the base class ends the game; a callback named by
	 * string runs after a delay of 1.
	 */
	@Override
	public void onEndGame() {
		invisibleAllTaskbar();

		forceDeallAllCard();

		if (xamReporterId != -1) {
			XamPlayer p = (XamPlayer) getPlayerById(xamReporterId);
			if (p != null) {
				p.renderXamReportVisible(false);
			}
		}

		for (int i = 0; i < players.size(); i++) {
			PlayerSeatView seat = (PlayerSeatView) players.elementAt(i);
			if (seat.payload != null && seat.payload.length > 0) {
				Vector cards = CardUtils.getCards(seat.payload);
				arrangeCards(cards, true);
				seat.payload = CardUtils.getBytesFromCards(cards);
			}
		}

		super.onEndGame();

		makeDelayCallback(1, StringDecoder.getInstance().decode(
				"CA8iFQcPOwoDDQAAJk8WBQ=="));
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
	 * Only outside a running game: clears the table, reveals remaining hands and disables card
	 * touches; exceptions are swallowed.
	 */
	public void onOpenRemainCard(Object sender) {
		try {
			if (boardState != 1) {
				removePlayedCards();
				openRemainPlayerCard();
				disableTouchCard();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * While playing, if the leaver was on turn the turn jumps to getNextPlay's seat, the local
	 * player confirms if that is them, and the round restarts when that seat owns the table or at
	 * most one id remains. An owner who leaves passes ownership on, and the leaver is removed from
	 * the circle in either phase.
	 */
	@Override
	public void onOpponentExitBoard(int playerId, int hostId, byte[] data) {
		int nextPlayerId = 0;

		if (playerId == xamReporterId)
			xamReporterId = -1;
		if (boardState == 1) {
			if (turnState > 1) // onPlayer
			{
				nextPlayerId = ((PlayerSeatView) players.elementAt(currentPlayerIndex)).playerId;
				int next = getNextPlay();
				if (nextPlayerId == playerId) {
					// next playerId exit, jump one turn
					nextPlayerId = ((PlayerSeatView) players.elementAt(next)).playerId;

					// send me notification of next turn;
					if (nextPlayerId == GameController.userData.userId)
						GameController.connection
								.sendTurnPosReceivedConfirm(lastRoundIndex);

					// change cardset
					if (turnOwnerId == ((PlayerSeatView) players.elementAt(next)).playerId
							|| playerCircle.size() <= 1) {
						lastGroupType = -1;
						playedCards.removeAllElements();
						resetPlayerCircle();
					}

					showTimeLineAndMenu((((PlayerSeatView) players.elementAt(next)).playerId));
				}

				// reset owner id
				if (turnOwnerId == playerId)
					transferNextOwner(playerId);

				removePlayerFromCircle(playerId);
			} else
				// not onPlay;
				removePlayerFromCircle(playerId);
		}

		super.onOpponentExitBoard(playerId, hostId, data);

		if (boardState == 1) {
			// nextPlayerId is an id, so it is mapped to a seat index only after the base class has
			// handled the exit; if the leaver was not on turn it is the current player's id, and
			// outside turnState above 1 it stays 0.
			currentPlayerIndex = getGamePlayerIdById(nextPlayerId);

			// turn game to nothing if game need not play
			if (getPlayingCount() < 2) {
				// With fewer than two playing, turns stop and all table and hand cards are
				// removed.
				isTurnActive = false;
				MusicPlayer.getInstance().stop();
				removePlayedCards();
				for (int i = 0; i < players.size(); i++) {
					Vector temp = ((PlayerSeatView) players.get(i)).getCardList();
					for (int j = 0; j < temp.size(); j++) {
						((Card) temp.get(j)).removeFromParentAndCleanup(false);
					}
					temp.clear();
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

	/**
	 * Handles one server turn message: bit 8 carries the bao xam result; otherwise it is a pass or
	 * a play, which updates the table, moves the turn and records an emptied hand.
	 */
	@Override
	public void onOpponentTurnPos(int playerId, int status, byte[] buff, int roundIndex) {
		if (buff == null)
			return;

		// Messages from the wrong phase are dropped: in turnState 1 only bit-8 messages count, and
		// in turnState 2 only messages without it.
		if (turnState == 1
				&& (status & 8) != 8
				|| turnState == 2
				&& (status & 8) == 8)
			return;

		if (viewingSeat == -1) {
			if (isIamWaitingForPlaying()) {
				invisibleAllTaskbar();
			} else
				setPlayMenuVisible(true);
		} else
			invisibleAllTaskbar();

		if ((status & 8) == 8) // bao xam
		{
			changeWaitingState(false);
			turnState = 2;
			// An eight-byte payload holds the reporter id in bytes 0 to 3 and the next player id
			// in bytes 4 to 7; a pending deal is then finished at once.
			if (buff.length == 8) {
				int nextPlayerId = AmountFormatter.byteToInt(buff, 4);
				setCurrentPlay(nextPlayerId);
				showTimeLineAndMenu(nextPlayerId);

				xamReporterId = AmountFormatter.byteToInt(buff, 0);
				if (xamReporterId != -1)
					((XamPlayer) getPlayerById(xamReporterId))
							.renderXamReportVisible(true);

				if (!cardDealer.isDealFinish()) {
					if (cardDealer.isMustDeal()) {
						cardDealer.forceDealAllCard(false, 10);
					}
				}
			}
		} else {

			lastRoundIndex = roundIndex;

			// A pass is applied through playerPassTurn, which also moves the turn.
			if ((passFlag & status) == passFlag) {
				addBoardMessage(playerId, GameStrings.passTurnMessage);
				playerPassTurn();
			} else {

				if (!cardDealer.isDealFinish()) {
					if (cardDealer.isMustDeal()) {
						cardDealer.forceDealAllCard(false, 10);
					}
				}

				getTurnPosPlayingCards(playerId, buff);
				int cardsPlayed = playedCards.size();

				changeWaitingState(false);

				// animation of turning card
				animateTurningCard(playerId, playedCards);

				// change turn when finish
				int next = getNextPlay();
				// turnOwnerId was just set to this player, so the round ends when the next seat is
				// that same player, meaning no other id follows it in the circle.
				if (turnOwnerId == ((PlayerSeatView) players.elementAt(next)).playerId
						|| playerCircle.size() < 1) {
					playedCards.removeAllElements();
					lastGroupType = -1;
					resetPlayerCircle();
				}

				PlayerSeatView seat = getGamePlayerById(playerId);
				if (seat != null) {
					boolean winner = false;

					if (playerId == GameController.userData.userId) // me
					{
						if (getMyCardList().size() == 0)
							winner = true;
					} else if (playerId != GameController.userData.userId) // opponent
					{
						// For opponents payload[0] holds the card count, as parseCardListForViewer
						// reads it; reaching 0 means the hand is empty.
						seat.payload[0] -= cardsPlayed;
						if (seat.payload[0] == 0)
							winner = true;
					}

					if (winner) {
						// remove in circle queue
						removePlayerFromCircle(playerId);
						// The winner leaves the circle and ownership moves to the next seat whose
						// seatIndex is 2; bit 4 is passed to setWinOrder.
						setWinOrder(currentPlayerIndex, ((status & 4) == 4));

						transferNextOwner(playerId);
					}
				}

				getOpponentTurnPosStatus(seat, status);

				currentPlayerIndex = next;

				// The local player confirms receipt when the turn reaches seat 0, unless the play
				// carried bit 4.
				if (currentPlayerIndex == 0
						&& viewingSeat == -1
						&& (status & 4) != 4)
					GameController.connection
							.sendTurnPosReceivedConfirm(lastRoundIndex);

				showTimeLineAndMenu((((PlayerSeatView) players
						.elementAt(currentPlayerIndex)).playerId));
			}
		}
		// The base class sees only pass and play messages.
		if ((status & 8) != 8)
			super.onOpponentTurnPos(playerId, status, buff, roundIndex);
	}

	/**
	 * Bytes 0 to 3 of boardData hold the reporter id and byte 4 the turn state; in turnState 1 no
	 * seat is on turn, so currentPlayerIndex becomes -1.
	 */
	@Override
	public void onParseData(boolean dealt) {
		super.parseDataS();

		if (boardState == 1 && boardData != null
				&& boardData.length > 4) {
			xamReporterId = AmountFormatter.byteToInt(boardData);
			turnState = boardData[4]; // turn state
			if (turnState == 1) {
				currentPlayerIndex = -1;
			}
		}

		// rebuild the circle of players still in play
		if (boardState == 1) {
			playerCircle = new Vector();
			for (int i = 0; i < players.size(); i++) {
				PlayerSeatView pSeat = (PlayerSeatView) players.elementAt(i);
				// Seats flagged with 0x80 in seatIndex form the circle.
				if ((pSeat.seatIndex & 0x80) == 128)
					playerCircle.addElement(pSeat.playerId);
			}

			playedCards = new Vector();
			if (boardData.length > 5)
				getParsePlayingCards(boardData);
			else
				lastGroupType = -1; // not define
		} else
			winOrderCounter = 0;

		// Flag bits are stripped here, leaving the low four bits that resetPlayerCircle and
		// transferNextOwner compare with 3 and 2.
		for (int i = 0; i < players.size(); i++)
			((PlayerSeatView) players.elementAt(i)).seatIndex &= 0xf;

		// A seated player after a deal gets their own cards and hidden cards for others; viewers,
		// or a running game with no deal, get hidden cards for all.
		if (dealt) {
			if (viewingSeat == -1) {
				parseMyCard();
				createVitualCardForRemainPlayer();
			} else
				createVitualCardForAllPlayer();
		} else if (boardState == 1) {
			createVitualCardForAllPlayer();
		}
	}

	@Override
	public void onResetBoard() {
		super.resetBoardS();

		// With true, the next arrangeCardAnimation(false) groups straights.
		cardsArranged = true;

		lastGroupType = -1;
		turnOwnerId = -1;
		playedCards = new Vector();
		xamReporterId = -1;
	}

	public void onShowTimeOnBoard(Object sender) {
		showTimeLineAndMenu((((PlayerSeatView) players
				.get(currentPlayerIndex)).playerId));
	}

	@Override
	public void onStartPlay() {
		super.onStartPlay();

		// resetPlayerCircle runs before turnOwnerId is refreshed, so it may move
		// currentPlayerIndex to the previous owner's seat; that index is then read to pick the new
		// owner before the turn moves to seat 0.
		resetPlayerCircle();
		MusicPlayer.getInstance().stop();
		if (currentPlayerIndex < players.size() && currentPlayerIndex >= 0)
			turnOwnerId = ((PlayerSeatView) players.elementAt(currentPlayerIndex)).playerId;
		else
			turnOwnerId = -1;
		currentPlayerIndex = 0; // ready to play at 0 position
		turnState = 1;

		changeWaitingState(false);

		clearBoard();

		dealCard();
	}

	/**
	 * Sends a pass (status 1, no cards) under the same conditions as a play.
	 */
	public void passTurn() {
		if (viewingSeat == -1 && !isWaitingForOthers && currentPlayerIndex == 0
				&& boardState == 1) {
			changeWaitingState(true);
			GameController.connection.sendTurnPos(1, new byte[0],
					lastRoundIndex);
		}
	}

	/**
	 * A pass against an open table (lastGroupType -1) keeps the passer in the round; otherwise
	 * they drop out until the circle is rebuilt.
	 */
	protected void playerPassTurn() {
		if (currentPlayerIndex == 0)
			changeWaitingState(false);

		// next is found before the passer leaves the circle; afterwards getNextPlay would treat
		// the missing id as the first entry and return the second.
		int next = getNextPlay();
		if (lastGroupType != -1) {
			removePlayerFromCircle(((PlayerSeatView) players
					.elementAt(currentPlayerIndex)).playerId);
		}

		currentPlayerIndex = next;

		if (turnOwnerId == ((PlayerSeatView) players.elementAt(next)).playerId
				|| playerCircle.size() < 1) {
			removePlayedCards();
			lastGroupType = -1;
			resetPlayerCircle();
			setPlayedCardLayerZOder(0);
		}

		showTimeLineAndMenu((((PlayerSeatView) players
				.elementAt(currentPlayerIndex)).playerId));
	}

	/**
	 * Builds a face-down hand per seat from the count in payload[0], laid out with gap 40 normally
	 * or stacked at one point when force is true; a count of two also shows the virtual marker.
	 */
	private void parseCardListForViewer(boolean force) {
		XamPlayer player;
		for (int i = 0; i < players.size(); i++) {
			player = ((XamPlayer) players.get(i));
			if (player.payload != null && player.payload.length > 0) {
				byte cardsCount = player.payload[0];
				int[] cardCodes = new int[cardsCount];
				for (int j = 0; j < cardCodes.length; j++)
					cardCodes[j] = Card.HIDDEN_VALUE;

				player.initCardList(cardCodes);

				if (!force)
				{
					Vector vec = CardUtils.getInitCardPostion(player,
							player.getCardList().size(), 40);
					player.renderCardListAt(vec);
				} else
				{
					player.renderCardListAt(CGPoint.make(GameController
							.getWidth()
							/ 2.0F - 28.0F, 125));
				}

				if (cardsCount == 2) {
					player.renderVitualCard();
				}
			}
		}
	}

	/**
	 * The local payload holds card bytes; they are arranged with straights grouped and saved as
	 * values.
	 */
	private void parseMyCard() {
		// parse cards for me;
		XamPlayer first = (XamPlayer) getMyseft();
		int[] cardCodes = new int[first.payload.length];
		Vector playerList = new Vector();
		for (int i = 0; i < first.payload.length; i++)
			playerList.add(new Card(first.payload[i]));

		arrangeCards(playerList, true);

		for (int j = 0; j < playerList.size(); j++)
			cardCodes[j] = ((Card) playerList.get(j)).getValue();

		if (cardCodes.length == 1) // not re init 1 card code on playing
			return;

		first.saveCardValues(cardCodes);
	}

	public synchronized void removePlayedCards() {
		playedCardLayer.removeAllChildren(false);
	}

	public void removePlayerRemainCard() {
		for (int i = 0; i < players.size(); i++) {
			((XamPlayer) players.get(i)).removeAllCard(true);
		}
	}

	/**
	 * Removes only the first entry equal to playerId; an absent id changes nothing.
	 */
	private void removePlayerFromCircle(int playerId) {
		int size = playerCircle.size();
		for (int i = 0; i < size; i++) {
			int pid = ((Integer) playerCircle.elementAt(i)).intValue();
			if (pid == playerId) {
				playerCircle.removeElementAt(i);
				break;
			}
		}
	}

	public void renderBaoXamState() {
		baoXamLabel = CCLabel.makeLabel(GameStrings.baoXamStateText, StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 14);
		baoXamLabel.setVisible(false);
		baoXamLabel.setPosition(278, 14);
		this.addChild(baoXamLabel);
	}

	/**
	 * Creates the five bar items, each calling back to this board by method name, plus the chat
	 * button. Arrange and xam report share x 358, pass and cancel share x 435; the visibility
	 * helpers hide the bar before showing either set.
	 */
	public void renderPlayMenu(int layerZ) {
		// play
		playMenuItem = MenuFactory.createMenuItemLable(GameStrings.playButtonText,
				StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 14, this,
				StringDecoder.getInstance().decode("CA8uCQsCAj8CDRA="), 200,
				20);
		passMenuItem = MenuFactory.createMenuItemLable(GameStrings.passButtonText,
				StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 14,
				this, StringDecoder.getInstance().decode("CA8uCQsCAj8PHxo6EFwK"), 435,
				20);
		arrangeMenuItem = MenuFactory.createMenuItemLable(GameStrings.arrangeButtonText,
				StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 14,
				this, StringDecoder.getInstance().decode("CA8uCQsCAi4cHggAAks="), 358,
				20);

		xamReportButton = MenuFactory.createMenuItemLable(GameStrings.xamReportButtonText,
				StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 14, this,
				StringDecoder.getInstance().decode("CA8uCQsCAiwPAgoLCXYFDDwNEg4bWg=="), 358,
				20);
		cancelXamButton = MenuFactory.createMenuItemLable(GameStrings.cancelXamButtonText,
				StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 14, this,
				StringDecoder.getInstance().decode("CA8uCQsCAjcPATsLFUEWFQ=="), 435,
				20);

		chatButton = new ButtonItem(StringDecoder.getInstance().decode(
				"DgYyBgoAHTAMGR0aCkBKEQAP"), 1);
		chatButton.setTouchMargin(8, 1);
		chatButton.setAnchorPoint(CGPoint.ccp(0, 0));

		chatButton.setScaleX(GameController.displayScaleValue
				/ GameController.baseScale);
		chatButton.setPosition(CGPoint.ccp(5, 90));
		chatButton.setClickTarget(this, StringDecoder.getInstance()
				.decode("CA8uCQsCAiwGDR0="));

		waitingMenu = CCMenu.menu(playMenuItem, passMenuItem, arrangeMenuItem,
				xamReportButton, cancelXamButton);
		waitingMenu.setPosition(CGPoint.make(0, 0));
		// invisibleMenu runs only after all five items exist, since it touches each of them.
		invisibleMenu();

		addChild(chatButton);
		chatButton.setVisible(false);
		addChild(waitingMenu, this.layerZ, menuTag);
	}

	public void setPlayedCardLayerZOder(int value) {
		this.cardLayerZ = value;
	}

	private void setPlayMenuVisible(boolean visible) {
		if (visible)
			invisibleAllTaskbar();

		playMenuItem.setVisible(visible);
		passMenuItem.setVisible(visible);
		// The arrange item is always shown, even when visible is false.
		arrangeMenuItem.setVisible(true);
	}

	/**
	 * Adds back every seat whose seatIndex is not 3, in seat order, and moves the turn to the
	 * owner's seat when an owner is known.
	 */
	private void resetPlayerCircle() {
		playerCircle.removeAllElements();
		for (int i = 0, count = players.size(); i < count; i++) {
			PlayerSeatView p = (PlayerSeatView) players.elementAt(i);
			if (p.seatIndex != 3) {
				playerCircle.addElement(p.playerId);
			}
		}

		if (turnOwnerId != -1)
			currentPlayerIndex = getGamePlayerIdById(turnOwnerId);
	}

	/**
	 * Showing the label first hides every item on the bar.
	 */
	private void setWaitXamReportStateVisible(boolean visible) {
		if (visible)
			invisibleAllTaskbar();

		baoXamLabel.setVisible(visible);
	}

	/**
	 * Showing the report and cancel buttons first hides everything else on the bar, including the
	 * waiting label.
	 */
	public void setXamReportMenuVisible(boolean visible) {
		if (visible)
			invisibleAllTaskbar();

		xamReportButton.setVisible(visible);
		cancelXamButton.setVisible(visible);

	}

	@Override
	public void setTimeTreasurePosition() {
	}

	/**
	 * Starts the timer for playerId; outside turnState 1 a seated player sees play and pass only
	 * on their own turn, and viewers see no menu.
	 */
	protected void showTimeLineAndMenu(int playerId) {
		showTimeLineFor(playerId);

		if (turnState != 1) // confirm xam
		{

			if (viewingSeat == -1)
				if (playerId == GameController.userData.userId) {
					playMenuItem.setVisible(true);
					passMenuItem.setVisible(true);
				} else {
					playMenuItem.setVisible(false);
					passMenuItem.setVisible(false);
				}
			else
				invisibleMenu();
		}
	}

	/**
	 * Unlike sortCards, this keeps the same Card objects, which findCardGroupCtnA2 relies on when
	 * mapping back with indexOf.
	 */
	private Vector sortA2Cards(Vector cards) {
		int size = cards.size();
		Vector result = new Vector();

		for (int i = 0; i < size; i++)
			result.addElement(cards.elementAt(i));

		for (int i = 0; i < size - 1; i++) {
			for (int j = i + 1; j < size; j++) {
				Card c1 = (Card) result.elementAt(i);
				Card c2 = (Card) result.elementAt(j);
				if (a2Rank(c1) > a2Rank(c2)) {
					result.setElementAt(c2, i);
					result.setElementAt(c1, j);
				}
			}
		}

		return result;
	}

	/**
	 * Returns new Card objects made from each value, ordered by rank*4+suit, so rank decides first
	 * and suit breaks ties: rank 5 suit 3 (23) comes before rank 6 suit 0 (24). The input vector
	 * is left as it was.
	 */
	public Vector sortCards(Vector cards) {
		int size = cards.size();
		Vector result = new Vector();

		for (int i = 0; i < size; i++) {
			Card c = (Card) cards.elementAt(i);
			result.addElement(new Card(c.getValue()));
		}

		for (int i = 0; i < size - 1; i++) {
			for (int j = i + 1; j < size; j++) {
				Card c1 = (Card) result.elementAt(i);
				Card c2 = (Card) result.elementAt(j);
				if ((c1.getRank() * 4 + c1.getSuit()) > (c2.getRank() * 4 + c2.getSuit())) {
					result.setElementAt(c2, i);
					result.setElementAt(c1, j);
				}
			}
		}
		return result;
	}

	/**
	 * Sorts the array ascending in place.
	 */
	private void sortIndex(int[] indexes) {
		for (int i = 0; i < indexes.length - 1; i++) {
			for (int j = i + 1; j < indexes.length; j++) {
				if (indexes[i] > indexes[j]) {
					int tempIndex = indexes[i];
					indexes[i] = indexes[j];
					indexes[j] = tempIndex;
				}
			}
		}
	}

	/**
	 * Walks the seats after the given player's seat, wrapping, and makes the first with seatIndex
	 * 2 the owner; with four seats and the player at 3 it checks 0, 1, 2 and 3. If none matches,
	 * turnOwnerId stays as it was.
	 */
	private void transferNextOwner(int playerId) {
		// get owner index
		int next = getGamePlayerIdById(playerId);
		int size = players.size();
		for (int i = 0; i < size; i++) {
			next++;
			if (next == size)
				next = 0;

			if ((((PlayerSeatView) players.elementAt(next)).seatIndex) == 2) {
				turnOwnerId = ((PlayerSeatView) players.elementAt(next)).playerId;
				return;
			}
		}
	}
}
