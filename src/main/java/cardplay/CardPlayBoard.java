/*
 * Runs one table of a climbing card game: it lays out the local hand, reads touch gestures that
 * select, drag and play cards, classifies a selection into a combination code, checks it against
 * the cards on the table, and sends turns or passes to the server. Server events then drive the
 * shared table state: `onParseData` and `onStartPlay` set up a round, and `onOpponentTurnPos`,
 * `playerPassTurn` and `onOpponentExitBoard` advance it. That table state is `playingCards`,
 * `lastPlayType` and `lastPlayerId`, the id list `playerCircle` of players still in the round, and
 * `currentPlayerIndex` into `players`. Seat 0 is the local player in every turn check. The
 * grouping helpers expect their card list sorted by `sortCards`, so that equal ranks sit next to
 * each other.
 */
package cardplay;

import android.view.MotionEvent;

import big.game.group.AppDelegate;
import big.game.group.GameController;
import big.game.group.GameStrings;

import board.BoardScreen;
import board.Card;
import board.cardplay.CardPlayer;
import board.CardDealer;
import board.MusicPlayer;
import board.PlayerSeatView;
import board.SoundPlayer;

import cardgame.CardGamePlayer;

import codec.StringDecoder;

import app.ui.ButtonItem;

import java.util.Vector;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

import utils.CardUtils;
import utils.CoordUtil;
import utils.MenuFactory;

public class CardPlayBoard extends BoardScreen
{
  /**
   * Cards reported by `CardUtils.getChoosenCards` at touch start, refreshed while a drag moves
   * them.
   */
  private Vector chosenCards;
  /**
   * Combination code of the cards on the table, using the codes from `getCardGroup`; -1 means the
   * table is open and any valid combination may lead.
   */
  protected int lastPlayType;
  /**
   * Id of the player whose cards currently lead. When the turn comes back to this player the round
   * ends, and `transferNextOwner` can hand the lead on.
   */
  protected int lastPlayerId;
  /**
   * Integer player ids still in the current round; a pass against a live table removes the passer,
   * and `resetPlayerCircle` refills it.
   */
  protected Vector playerCircle;
  /**
   * Cards that must be beaten; `isValidTurn` treats the last element as the top card.
   */
  protected Vector playingCards;
  private static CardPlayBoard instance;
  /**
   * Z order given to the next played card view; it rises by one per card so later plays draw on
   * top, and `playerPassTurn` sets it back to 0 when the table clears.
   */
  private int playedCardZOrder = 0;

  private ButtonItem chatButton;
  private CCMenuItemLabel passMenuItem;
  private CCMenuItemLabel playMenuItem;
  private CCMenuItemLabel arrangeMenuItem;
  /**
   * Selects the layout `arrangeCardAnimation` uses: true also groups single runs, false groups
   * only four of a kind and pair runs.
   */
  private boolean cardsArranged = false;
  /**
   * Gesture state shared by the three touch handlers: `dragStarted` holds for one drag,
   * `touchedChosenCard` and `touchedEmptyArea` describe where the touch began, `draggingCards`
   * marks chosen cards following the finger, and `tapping` stays true while horizontal movement is
   * under the threshold.
   */
  private boolean dragStarted = false;
  private CGPoint touchStartPoint;
  private boolean touchedChosenCard;
  private boolean touchedEmptyArea;
  private boolean draggingCards;
  private boolean tapping;

  private CCLayer playedCardsLayer;
  private CCLayer remainCardsLayer;
  protected CardDealer cardDealer;

  public CardPlayBoard()
  {
    this.playerCircle = new Vector();
    this.playingCards = new Vector();
    this.chosenCards = new Vector();

    this.gameStateFlag = 5;
    setIsTouchEnabled(true);
    renderPlayMenu();
    // `playedCardsLayer` holds the face-up clones made by `animateTurningCard`;
    // `removePlayedCards` empties it.
    this.playedCardsLayer = CCLayer.node();
    this.remainCardsLayer = CCLayer.node();
    this.cardDealer = new CardDealer();
    addChild(this.cardDealer, this.dealerZOrder);
    addChild(this.playedCardsLayer, this.menuZOrder);
    addChild(this.remainCardsLayer, this.menuZOrder);
    renderPlayMenu();
  }

  public static void clearInstance() {
    instance = null;
  }

  /**
   * Gives every seat 13 `HIDDEN_VALUE` cards; used for spectators and for joining a game already
   * in play, when real values are not known.
   */
  private void createVitualCardForAllPlayer() {
    for (int i = 0; i < this.players.size(); i++) {
      CardPlayer cardPlayer = (CardPlayer)this.players.get(i);
      int[] cardList = new int[13];
      for (int j = 0; j < 13; j++) {
        cardList[j] = Card.HIDDEN_VALUE;
      }
      cardPlayer.saveCardValues(cardList);
    }
  }

  /**
   * Same as above but skips seat 0, whose real cards `parseMyCard` stores.
   */
  private void createVitualCardForRemainPlayer() {
    for (int i = 0; i < this.players.size(); i++) {
      if (i != 0) {
        CardPlayer cardPlayer = (CardPlayer)this.players.get(i);
        int[] cardList = new int[13];
        for (int j = 0; j < 13; j++) {
          cardList[j] = Card.HIDDEN_VALUE;
        }
        cardPlayer.saveCardValues(cardList);
      }
    }
  }

  /**
   * Dispatches on a group kind: 3 finds four of a kind, 4 a single run, 5 a run of pairs. Any
   * other kind, or no match, gives null. The result holds ascending indices into `cards`.
   */
  private int[] findCardGroup(int cardGroup, Vector cards) {
    int size = cards.size();
    int[] ctn = null;
    switch (cardGroup)
    {
    case 3:
      // Because the list is rank-sorted, a card and the one three places later sharing a rank
      // means four equal ranks. For example, ranks [2,5,5,5,5,9] match at i=1 and give {1,2,3,4}.
      // Fewer than 4 cards give null.
      int i = 0;
      while (i < size - 3)
      {
        Card beginCard = (Card)cards.get(i);
        Card endCard = (Card)cards.get(i + 3);

        if (beginCard.getRank() == endCard.getRank()) {
          ctn = new int[4];
          ctn[0] = i;
          ctn[1] = (i + 1);
          ctn[2] = (i + 2);
          ctn[3] = (i + 3);
          break;
        }
        i++;
      }

      break;
    case 4:
      ctn = findCardGroupCtn(cards);

      break;
    case 5:
      ctn = findCardGroup2Ctn(cards);
      break;
    }

    return ctn;
  }

  /**
   * Counts pairs by rank: `counter` restarts at 0 after each pair, so four equal ranks count as
   * two pairs and three as one. For example, ranks [3,3,3,3,5,5,7] give 3.
   */
  private int findCardGroup2Count(Vector cards) {
    int size = cards.size();
    int sameRank = 0;
    int counter = 0;
    if (size != 0)
    {
      int minRank = ((Card)cards.get(0)).getRank();
      counter = 1;

      for (int i = 1; i < size; i++)
      {
        Card card = (Card)cards.get(i);

        if (card.getRank() == minRank) {
          counter++;
          if (counter == 2)
          {
            sameRank++;
            counter = 0;
          }
        } else {
          minRank = card.getRank();
          counter = 1;
        }
      }
    }

    return sameRank;
  }

  /**
   * Finds the first run of at least three pairs of consecutive ranks, rank 12 excluded, and
   * returns the indices of the first two cards of each rank.
   */
  private int[] findCardGroup2Ctn(Vector cards)
  {
    int breakPoint = 0;
    int counter = 0;
    int i = 0;
    int size = cards.size();

    // A start index must leave room for six cards. After a failed scan, `breakPoint` skips the
    // starts that scan already passed over.
    while (i < size - 5)
    {
      if (i >= breakPoint)
      {
        int sameRank = 0;
        int ctnRank = ((Card)cards.get(i)).getRank();
        counter = 0;
        // First pass: `sameRank` counts ranks with at least two cards. The scan stops at a rank
        // with a single card, at rank 12, or at a rank gap.
        for (int j = i; j < size; j++)
        {
          Card card = (Card)cards.get(j);
          breakPoint = j;

          if (card.getRank() == ctnRank) {
            counter++;
            if (counter == 2)
            {
              sameRank++;
            }
          } else {
            if (counter < 2) {
              break;
            }
            if ((card.getRank() == 12) || (card.getRank() - ctnRank != 1))
              break;
            ctnRank = card.getRank();
            counter = 1;
          }
        }

        // More than two pairs are needed. For example, ranks [4,4,5,5,5,6,6,9] give sameRank 3 and
        // indices {0,1,2,3,5,6}; the third 5 is left out because only counts below 3 are recorded.
        if (sameRank > 2) {
          int[] groupCtn = new int[sameRank * 2];
          ctnRank = ((Card)cards.get(i)).getRank();
          counter = 0;
          sameRank = 0;

          for (; i < size; i++) {
            Card card = (Card)cards.get(i);

            if (card.getRank() == ctnRank) {
              counter++;

              if (counter < 3) {
                groupCtn[(sameRank++)] = i;
              }
            }
            else {
              if (counter < 2) return groupCtn;
              // The length check stops a trailing single card of the next rank from being written
              // past the array, as with ranks [4,4,5,5,6,6,7].
              if ((card.getRank() == 12) || (card.getRank() - ctnRank != 1) || (sameRank >= groupCtn.length))
                return groupCtn;
              ctnRank = card.getRank();
              groupCtn[(sameRank++)] = i;
              counter = 1;
            }

          }

          return groupCtn;
        }
      }
      i++;
    }
    return null;
  }

  /**
   * Finds the first single run of at least three consecutive ranks, rank 12 excluded, and returns
   * one index per rank. A duplicate rank is skipped rather than ending the run.
   */
  private int[] findCardGroupCtn(Vector cards)
  {
    int i = 0;
    int size = cards.size();

    while (i < size - 2)
    {
      int count = 1;
      int begin = i;

      int ctnRank = ((Card)cards.get(i)).getRank();

      // First pass counts distinct ranks in the run. For example, ranks [3,4,4,5,8] count 3 from
      // i=0; the second pass then returns {0,1,3}.
      for (int j = i + 1; j < size; j++)
      {
        Card card = (Card)cards.get(j);

        // rank 12 never continues a sequence; equal ranks are skipped
        if ((card.getRank() == 12) || (card.getRank() != ctnRank + 1))
        {
          if ((card.getRank() == 12) || (card.getRank() > ctnRank + 1)) {
            break;
          }
        }
        else {
          count++;
          ctnRank = card.getRank();
        }
      }
      if (count > 2)
      {
        int found = 0;

        int[] straights = new int[count];

        straights[0] = begin;

        ctnRank = ((Card)cards.get(i)).getRank();

        // Second pass repeats the same walk and records the first index of each new rank.
        for (int j = i + 1; j < size; j++)
        {
          Card card = (Card)cards.get(j);

          if ((card.getRank() == 12) || (card.getRank() != ctnRank + 1))
          {
            if ((card.getRank() == 12) || (card.getRank() > ctnRank + 1)) {
              return straights;
            }
          }
          else {
            straights[(found + 1)] = j;
            found++;
            ctnRank = card.getRank();
          }

        }

        return straights;
      }

      i++;
    }

    return null;
  }

  /**
   * Lazily created shared board; `clearInstance` drops it so the next call builds a fresh one.
   */
  public static CardPlayBoard getInstance()
  {
    if (instance == null) {
      instance = new CardPlayBoard();
    }
    return instance;
  }

  /**
   * For spectators during play, shows each player's hand as hidden cards, taking the count from
   * `payload[0]`; players with an empty or null payload are skipped.
   */
  private void parseCardListForViewer()
  {
    for (int i = 0; i < this.players.size(); i++) {
      CardPlayer player = (CardPlayer)this.players.get(i);
      if ((player.payload == null) || (player.payload.length <= 0)) {
        continue;
      }

      int numberOfCard = player.payload[0];
      int[] cardList = new int[numberOfCard];

      if (this.boardState == 1) {
        for (int j = 0; j < numberOfCard; j++) {
          cardList[j] = Card.HIDDEN_VALUE;
        }
        player.initCardList(cardList);
        Vector cardPostionList = CardUtils.getInitCardPostion(player, player.getCardList().size(), CardGamePlayer.HAND_GAP);

        player.renderCardListAt(cardPostionList); }
    }
  }

  /**
   * Builds the local hand from the payload bytes, orders it with `arrangeCards` including runs,
   * and stores the values. A one-card payload is not saved.
   */
  private void parseMyCard() {
    CardPlayer mySelfPlayer = (CardPlayer)getMyseft();
    int[] cardList = new int[mySelfPlayer.payload.length];
    Vector cards = new Vector();
    for (int i = 0; i < mySelfPlayer.payload.length; i++) {
      Card c = new Card(mySelfPlayer.payload[i]);
      cards.add(c);
    }
    arrangeCards(cards, true);
    for (int i = 0; i < cards.size(); i++) {
      cardList[i] = ((Card)cards.get(i)).getValue();
    }
    if (cardList.length != 1)
      mySelfPlayer.saveCardValues(cardList);
  }

  /**
   * Deals 13 cards per playing player from the screen centre; the deal-finished listener is a
   * method named by the decoded string.
   */
  private void renderCardDealer()
  {
    this.cardDealer.setMustDeal(true);
    Vector playingPlayers = getPlayingPlayers();
    int totalCard = playingPlayers.size() * 13;
    this.cardDealer.init(playingPlayers, totalCard, CGPoint.ccp(GameController.getWidth() / 2.0F, GameController.getHeight() / 2.0F));
    this.cardDealer.setOnDealFinishListener(this, StringDecoder.getInstance().decode("CA8rDAwIGisLDQUtBFwA"));
    this.cardDealer.deal(playingPlayers, 0, totalCard, 1.0F, CardUtils.getBeginGameDealPos(playingPlayers), true);
  }

  @Override
  public void addHostPlayerToList()
  {
    long balance;
    if (GameController.goldMode)
    {
      balance = GameController.userData.goldChips;
    } else {
      balance = GameController.userData.cash;
    }
    PlayerSeatView newPlay = new CardPlayer(GameController.userData.userId, GameController.userData.userName, GameController.userData.avatarId, (byte)GameController.userData.level, balance, GameController.userData.score, (byte)1, true);

    this.players.addElement(newPlay);
    newPlay.renderPlayer(this, this.playerLayerZ, this.playerTag);
  }

  /**
   * Moves played cards to the table. The local player's cards are found in the hand by value. An
   * opponent's last hidden card is removed for each played card and flipped to that card's value
   * as it moves.
   */
  public synchronized void animateTurningCard(int playerId, Vector playingCardList)
  {
    if (playingCardList.size() == 0)
      return;
    SoundPlayer.playSound(8);
    CardPlayer playerClient = (CardPlayer)getGamePlayerById(playerId);

    // Both calls pass a fresh point, because `getPlayingCardsPos` shifts the point it is given.
    Vector moveCardPostition = getPlayingCardsPos(playingCardList, CGPoint.make(240.0F, 175.0F));
    Vector moveCardPostitionOnMe = getPlayingCardsPos(playingCardList, CGPoint.make(240.0F, 175.0F));

    Card clone = null;

    for (int i = 0; i < playingCardList.size(); i++)
    {
      Card choosenCard;
      if (playerId == GameController.userData.userId)
      {
        for (int j = 0; j < playerClient.getCardList().size(); j++) {
          if (playerClient.getCard(j).getValue() == ((Card)playingCardList.get(i)).getValue())
          {
            choosenCard = playerClient.removeCard(j);
            clone = CardUtils.replaceCardView(choosenCard);

            clone.setIsTouchEnabled(false);

            this.playedCardsLayer.addChild(clone, this.playedCardZOrder);
            clone.moveToPosCardMe((CGPoint)moveCardPostitionOnMe.get(i));
          }
        }
      } else {
        clone = playerClient.removeCard(playerClient.getCardList().size() - 1);

        if (clone != null) {
          choosenCard = CardUtils.replaceCardView(clone);
          choosenCard.setIsTouchEnabled(false);
          this.playedCardsLayer.addChild(choosenCard, this.playedCardZOrder);
          choosenCard.moveToPosAndReplaceOther((CGPoint)moveCardPostition.get(i), ((Card)playingCardList.get(i)).getValue());
        }

      }

      // Each card gets a higher z order than the last, so a multi-card play stacks left to right.
      this.playedCardZOrder += 1;
    }

    // The local hand now has gaps, so it is laid out again in the current mode.
    if (playerId == GameController.userData.userId)
      arrangeCardAnimation(false);
  }

  /**
   * With `isInvert` false the flag flips twice and the current layout is redone; with true it
   * flips once, switching between the mode with runs and the mode without. Every hand card is then
   * moved to its new slot and deselected.
   */
  public void arrangeCardAnimation(boolean isInvert)
  {
    if (!isInvert)
      this.cardsArranged = (!this.cardsArranged);
    PlayerSeatView mySelf = getMyseft();
    Vector cardList = mySelf.getCardList();
    // The sorting works on a clone, so the hand vector's own order is left as it is. Cards are
    // matched back by value, and only their child z order and position change.
    Vector clonedCardList = CardUtils.cloneVector(cardList);

    this.cardsArranged = !this.cardsArranged;
    arrangeCards(clonedCardList, this.cardsArranged);
    Vector postionList = CardUtils.getInitCardPostion(mySelf, clonedCardList.size(), CardGamePlayer.HAND_GAP);
    for (int i = 0; i < clonedCardList.size(); i++) {
      int cardValue = ((Card)clonedCardList.get(i)).getValue();
      for (int j = 0; j < cardList.size(); j++)
        if (((Card)cardList.get(j)).getValue() == cardValue) {
          mySelf.reorderChild((CCNode)cardList.get(j), i);
          ((Card)cardList.get(j)).moveToPosAndReplace((CGPoint)postionList.get(i), cardValue);
          ((Card)cardList.get(j)).setSelected(false);
        }
    }
  }

  /**
   * Sorted cards are grouped in the order given: four of a kind, then pair runs, then (withStraights
   * only) single runs. Leftovers follow in sorted order.
   */
  protected void arrangeCards(Vector cards, boolean withStraights)
  {
    // the given list is refilled in place with the arranged cards
    Vector cardList = sortCards(cards);
    cards.clear();

    int[] cardGroup = null;
    if (withStraights) {
      cardGroup = new int[] { 3, 5, 4 };
    } else {
      cardGroup = new int[] { 3, 5 };
    }
    for (int j = 0; j < cardGroup.length; j++)
    {
      boolean done = false;

      while (!done)
      {
        // Each group kind is extracted repeatedly until `findCardGroup` finds no more of it, so a
        // hand with two four-of-a-kinds yields both.
        int[] ctn = findCardGroup(cardGroup[j], cardList);

        if (ctn == null) {
          done = true;
        }
        else {
          for (int i = 0; i < ctn.length; i++) {
            cards.add(cardList.get(ctn[i]));
          }
          // The indices are ascending, and each removal shifts later cards left by one, so
          // subtracting i keeps them aimed right. For example, {0,1,3} removes at 0, 0, then 1.
          for (int i = 0; i < ctn.length; i++) {
            cardList.remove(ctn[i] - i);
          }
        }
      }
    }

    // Cards in no group keep their sorted order at the end.
    int size = cardList.size();
    for (int n = 0; n < size; n++)
      cards.add(cardList.get(n));
  }

  @Override
  public void backToPreviousScreen()
  {
    // Leaving is refused only while a required deal is still running.
    if (!this.cardDealer.isMustDeal()) {
      super.backToPreviousScreen();
    } else if (this.cardDealer.isDealFinish()) {
      super.backToPreviousScreen();
    }
    else
      return;
  }

  @Override
  public boolean ccTouchesBegan(MotionEvent event)
  {
    // A new touch counts as a tap until `ccTouchesMoved` sees enough horizontal travel.
    this.tapping = true;
    this.touchStartPoint = CGPoint.make(event.getX(), event.getY());

    this.chosenCards = CardUtils.getChoosenCards(getMyCardList());

    // When cards are chosen, it records whether the touch landed on one of them; that decides
    // whether a later move can drag them.
    if (!this.chosenCards.isEmpty())
    {
      this.touchedEmptyArea = false;
      this.touchedChosenCard = false;
      CGPoint location = CoordUtil.convertToRealCoor(event.getX(), event.getY());

      for (int j = 0; j < this.chosenCards.size(); j++) {
        if (CGRect.containsPoint(((Card)this.chosenCards.get(j)).getBoundingBox(), location))
        {
          this.touchedChosenCard = true;
          break;
        }
      }
    } else {
      // With nothing chosen the touch is treated as empty-area selection, and any earlier drag
      // mode is dropped.
      this.touchedEmptyArea = true;
      this.draggingCards = false;
    }

    return super.ccTouchesBegan(event);
  }

  @Override
  public boolean ccTouchesEnded(MotionEvent event)
  {
    // A drag released on the local turn, started on a chosen card, plays the chosen cards.
    // Otherwise the hand springs back into its layout.
    if (this.draggingCards) {
      if ((this.viewingSeat == -1) && (!this.isWaitingForOthers) && (this.currentPlayerIndex == 0) && (this.boardState == 1) && (this.touchedChosenCard))
      {
        Vector myselfCard = CardUtils.getChoosenCards(getMyCardList());

        for (int i = 0; i < myselfCard.size(); i++) {
          // If any chosen card reports not selected, the hand is laid out again and the event ends
          // here without reaching super.
          if (!((Card)myselfCard.get(i)).isSelected()) {
            arrangeCardAnimation(false);
            return false;
          }
        }
        onClickPlay(0);
      }
      else
      {
        arrangeCardAnimation(false);
      }
    }
    else if (this.tapping) {
      CardUtils.moveAllTouchingCard(getMyCardList());
    }
    if (this.touchedChosenCard) {
      this.dragStarted = false;
    }
    return super.ccTouchesEnded(event);
  }

  @Override
  public boolean ccTouchesMoved(MotionEvent event)
  {
    this.tapping = false;

    // Only horizontal travel beyond 5 dp ends the tap; smaller moves set `tapping` back to true.
    float moveThreshold = AppDelegate.convertDpToPixel(5.0F, AppDelegate.getContext());
    CGPoint touchEnd = CGPoint.make(event.getX(), event.getY());
    if (Math.abs(touchEnd.x - this.touchStartPoint.x) > moveThreshold)
    {
      this.tapping = false;

      float deltaY = touchEnd.y - this.touchStartPoint.y;
      float deltaX = touchEnd.x - this.touchStartPoint.x;

      // Angle from horizontal in degrees, using 3.14 for pi. For example, dx=10 and dy=10 give
      // about 45, enough to drag; dx=30 and dy=5 give about 9.5, which stays a slide.
      float angle = (float)Math.atan(Math.abs(deltaY) / Math.abs(deltaX));

      angle = angle * 180.0F / 3.14F;

      if (!this.dragStarted) {
        this.draggingCards = false;
        // A drag starts only from a chosen card and at a steep enough angle; the chosen cards then
        // jump to the finger.
        if ((!this.touchedEmptyArea) && (this.touchedChosenCard) && (angle > 20.0F)) {
          this.dragStarted = true;

          this.draggingCards = true;

          this.chosenCards = CardUtils.getChoosenCards(getMyCardList());
          CGPoint location = CoordUtil.convertToRealCoor(event.getX(), event.getY());
          Vector finalPosisionOnChoose = CardUtils.getPosOnPlayByTouch(this.chosenCards, location);
          for (int i = 0; i < this.chosenCards.size(); i++) {
            ((Card)this.chosenCards.get(i)).setPosition((CGPoint)finalPosisionOnChoose.get(i));
          }
        }
      }

      // Without a drag, the move slides across the hand selecting cards. A slide that began off
      // the chosen cards first resets every card's touch state.
      if (!this.draggingCards) {
        if (this.touchedEmptyArea) {
          CardUtils.moveAllTouchingCard(getMyCardList());
        } else {
          if (!this.touchedChosenCard) {
            for (int i = 0; i < getMyCardList().size(); i++) {
              ((Card)getMyCardList().get(i)).forceResetTouchPriode();
            }
          }

          CardUtils.moveAllTouchingCard(getMyCardList());
        }
      }
      else {
        // During a drag, the chosen cards are re-read and repositioned around the finger on each
        // move.
        this.chosenCards = CardUtils.getChoosenCards(getMyCardList());
        CGPoint location = CoordUtil.convertToRealCoor(event.getX(), event.getY());
        Vector finalPosisionOnChoose = CardUtils.getPosOnPlayByTouch(this.chosenCards, location);
        for (int i = 0; i < this.chosenCards.size(); i++)
          ((Card)this.chosenCards.get(i)).setPosition((CGPoint)finalPosisionOnChoose.get(i));
      }
    }
    else {
      this.tapping = true;
    }

    return super.ccTouchesMoved(event);
  }

  /**
   * Checks the local hand for an instant win: a pair run of at least five pairs, a single run of
   * at least 12 cards, six pairs, or four cards of rank 12.
   */
  protected boolean checkForWinST()
  {
    Vector cardValues = ((CardPlayer)getMyseft()).getCardValues();
    if (cardValues == null)
    {
      return false;
    }

    Vector cards = new Vector();
    for (Integer cardValue : (Vector<Integer>) cardValues) {
      cards.add(new Card(cardValue));
    }

    cards = sortCards(cards);

    int[] group = findCardGroup2Ctn(cards);

    if ((group != null) && (group.length >= 10)) {
      return true;
    }

    // `findCardGroupCtn` returns one index per rank, so length 12 means 12 distinct consecutive
    // ranks.
    group = findCardGroupCtn(cards);
    if ((group != null) && (group.length >= 12)) {
      return true;
    }

    int countRank = findCardGroup2Count(cards);
    if (countRank == 6) {
      return true;
    }

    // In sorted order, a rank-12 card with another rank-12 card three places later means four of
    // them.
    int i = 0;
    int size = cards.size();
    while (i < size - 3)
    {
      Card beginCard = (Card)cards.get(i);
      Card endCard = (Card)cards.get(i + 3);

      if ((beginCard.getRank() == 12) && (endCard.getRank() == beginCard.getRank())) {
        return true;
      }
      i++;
    }

    return false;
  }

  public void clearBoard() {
    removePlayerRemainCard();
    removePlayedCards();
  }

  public void clearnUpAllPlayerView()
  {
    for (int i = 0; i < this.players.size(); i++)
      ((PlayerSeatView)this.players.get(i)).clearupPlayerView();
  }

  @Override
  public void doWhenTimeOut()
  {
    passTurn();
  }

  @Override
  public int getBoardGameId()
  {
    return 19;
  }

  /**
   * Returns a combination code: 0 single, 1 pair, 2 three of a kind, 3 four of a kind, 4 run, 5
   * pair run, -1 invalid. It expects sorted input; a run counts only when it uses every selected
   * card.
   */
  protected int getCardGroup(Vector card) {
    int size = card.size();
    if (size == 1)
    {
      return 0;
    }

    if (size == 2)
    {
      Card beginCard = (Card)card.get(0);
      Card endCard = (Card)card.get(1);
      if (beginCard.getRank() == endCard.getRank()) {
        return 1;
      }
    }

    if (size == 3)
    {
      Card beginCard = (Card)card.get(0);
      Card endCard = (Card)card.get(2);
      if (beginCard.getRank() == endCard.getRank()) {
        return 2;
      }if (findCardGroupCtn(card) != null) {
        return 4;
      }
    }
    else if (size == 4)
    {
      Card beginCard = (Card)card.get(0);
      Card endCard = (Card)card.get(3);

      if (beginCard.getRank() == endCard.getRank()) {
        return 3;
      }int[] ctn = findCardGroupCtn(card);

      if ((ctn != null) && (ctn.length == card.size())) {
        return 4;
      }
    }
    else
    {
      // Sizes 0, 2 with unequal ranks, and 5 or more come here. A pair run needs at least six
      // cards, so five cards can only be a run.
      int[] ctn = findCardGroupCtn(card);

      if ((ctn != null) && (ctn.length == card.size())) {
        return 4;
      }

      ctn = findCardGroup2Ctn(card);

      if ((ctn != null) && (ctn.length == card.size())) {
        return 5;
      }
    }

    return -1;
  }

  /**
   * Returns that player's cards whose `flags` has bit 0x1 set, or an empty vector if the id is not
   * seated.
   */
  protected Vector getChoosenCardsByPlayerId(int playerId)
  {
    Vector choosenCard = new Vector();
    for (int i = 0; i < this.players.size(); i++)
    {
      if (((PlayerSeatView)this.players.get(i)).playerId != playerId) {
        continue;
      }
      Vector cardList = ((PlayerSeatView)this.players.get(i)).getCardList();
      int size = cardList.size();
      for (int j = 0; j < size; j++) {
        Card card = (Card)cardList.get(j);
        if ((card.flags & 0x1) == 1) {
          choosenCard.add(card);
        }
      }

      break; } return choosenCard;
  }

  /**
   * Finds the current player in `playerCircle` and returns the seat index of the next id, wrapping
   * round. For example, circle [7,3,9] with current id 9 gives the seat of 7. With one id or none,
   * the current seat is returned.
   */
  protected int getNextPlay()
  {
    int nextPlay = this.currentPlayerIndex;

    int playerId = ((PlayerSeatView)this.players.elementAt(this.currentPlayerIndex)).playerId;

    int size = this.playerCircle.size();

    if (size > 1)
    {
      int index = 0;

      for (int i = 0; i < size; i++)
      {
        int id = ((Integer)this.playerCircle.elementAt(i)).intValue();
        if (id == playerId) {
          index = i;
          break;
        }
      }

      index++;
      if (index == size) index = 0;

      nextPlay = getGamePlayerIdById((Integer)this.playerCircle.elementAt(index));
    }

    return nextPlay;
  }

  /**
   * Turns the flag bits set by `getTurnPostData` into board messages: bit 16 with bit 2 or without
   * it for a same-class pair, bits 2 and 8 for a mixed pair, 2 or 8 alone for a single. Bits 32,
   * 64 and 128 report the larger combinations.
   */
  protected void getOpponentTurnPosStatus(PlayerSeatView player, int status)
  {
    if ((status & 0x10) == 16)
    {
      if ((status & 0x2) == 2)
        addBoardMessage(player, GameStrings.lowSuitTopCardPairMessage);
      else
        addBoardMessage(player, GameStrings.highSuitTopCardPairMessage);
    }
    else if (((status & 0x2) == 2) && ((status & 0x8) == 8)) {
      addBoardMessage(player, GameStrings.mixedTopCardPairMessage);
    } else if ((status & 0x2) == 2) {
      addBoardMessage(player, GameStrings.lowSuitTopCardMessage);
    }
    else if ((status & 0x8) == 8) {
      addBoardMessage(player, GameStrings.highSuitTopCardMessage);
    }

    if ((status & 0x20) == 32)
      addBoardMessage(player, GameStrings.threeConsecutivePairsMessage);
    else if ((status & 0x40) == 64)
      addBoardMessage(player, GameStrings.fourOfAKindMessage);
    else if ((status & 0x80) == 128)
      addBoardMessage(player, GameStrings.fourConsecutivePairsMessage);
  }

  /**
   * Bytes 0 to 3 hold the last player id, big-endian; for example 0,0,1,2 gives 258. Byte 4 is the
   * play type and the rest are card values.
   */
  protected void getParsePlayingCards(byte[] boardData)
  {
    this.lastPlayerId = (((boardData[0] & 0xFF) << 24 | (boardData[1] & 0xFF) << 16 | (boardData[2] & 0xFF) << 8 | boardData[3] & 0xFF));
    this.lastPlayType = boardData[4];

    // Appends to `playingCards` rather than replacing it.
    for (int i = 5; i < boardData.length; i++)
      this.playingCards.add(new Card(boardData[i]));
  }

  @Override
  public int getPlayerMenuAlign(int index)
  {
    switch (index)
    {
    case 1:
      return 2;
    case 2:
      return 0;
    case 3:
      return 3;
    case 4:
      return 1;
    }
    return -1;
  }

  public int getPlayingCardSize() {
    return this.playingCards.size();
  }

  /**
   * Spaces cards 25 apart, shrinking by 5 until the row, card width 56 included, fits in 199. For
   * example, 8 cards give 231, then offset 20 gives 196. One point is emitted per entry in
   * `playingCards`.
   */
  public Vector getPlayingCardsPos(Vector cards, CGPoint position)
  {
    float offset = 25.0F;

    position.y -= 35.0F;
    position.x -= 28.0F;
    Vector listPosition = new Vector();

    float cardWidth = 56.0F;
    float totalLength = offset * (cards.size() - 1) + cardWidth;
    while (totalLength > 199.0F)
    {
      offset -= 5.0F;
      totalLength = offset * (cards.size() - 1) + cardWidth;
    }
    float xPos = position.x - totalLength / 2.0F - offset / 2.0F;
    xPos += (cardWidth - offset) / 2.0F;
    for (int i = 0; i < this.playingCards.size(); i++)
    {
      xPos += offset;
      listPosition.add(CGPoint.make(xPos, position.y));
    }
    return listPosition;
  }

  /**
   * `payload[0]` is the play type and the rest are card values; the table cards are replaced.
   */
  protected void getTurnPosPlayingCards(int playerId, byte[] payload)
  {
    this.lastPlayType = payload[0];

    this.lastPlayerId = playerId;

    this.playingCards.clear();
    for (int i = 1; i < payload.length; i++) {
      Card card = new Card(payload[i]);
      this.playingCards.add(card);
    }
  }

  /**
   * Encodes a play as the group id followed by card values, plus a flag word of special-play bits
   * for the other clients.
   */
  protected void getTurnPostData(int cardGroupId, Vector listSendingCards)
  {
    int size = listSendingCards.size();

    // flag bits tell the other players which special play was made
    int flag = 0;

    // Only singles and pairs topped by rank 12 carry suit bits: suit below 2 sets bit 2, otherwise
    // bit 8.
    if ((cardGroupId < 2) && (((Card)listSendingCards.get(size - 1)).getRank() == 12))
    {
      Card firstCard = (Card)listSendingCards.get(0);

      if (cardGroupId == 0) {
        if (firstCard.getSuit() < 2) {
          flag = 2;
        } else
          flag = 8;
        // -17 is all bits but 16, so this clears bit 16.
        flag &= -17;
      }
      else {
        Card secondCard = (Card)listSendingCards.get(1);

        if (firstCard.getSuit() < 2) {
          flag |= 2;
        } else
          flag |= 8;
        if (secondCard.getSuit() < 2) {
          flag |= 2;
        } else {
          flag |= 8;
        }
        // Bit 16 marks a pair whose two suits fall in the same class. For example, suits 0 and 3
        // give flag 10 with bit 16 clear.
        if (((firstCard.getSuit() < 2) && (secondCard.getSuit() < 2)) || ((firstCard.getSuit() >= 2) && (secondCard.getSuit() >= 2)))
        {
          flag |= 16;
        }
        else flag &= -17; 
      }
    }

    else if ((cardGroupId == 5) && (size == 6)) {
      flag = 32;
    }
    else if (cardGroupId == 3) {
      flag = 64;
    }
    else if ((cardGroupId == 5) && (size == 8)) {
      flag = 128;
    }
    byte[] data = new byte[size + 1];

    data[0] = ((byte)cardGroupId);

    Vector myCards = getMyCardList();

    for (int i = 0; i < size; i++) {
      data[(i + 1)] = ((byte)((Card)listSendingCards.get(i)).getValue());
    }
    // Bit 4 is set when this play empties the hand while `getPlayingCount()` is at most 2.
    if (myCards.size() - size == 0)
    {
      if (getPlayingCount() <= 2) {
        flag |= 4;
      }

    }

    GameController.connection.sendTurnPos(flag, data, this.lastRoundIndex);
  }

  public void handleExitBoard()
  {
    super.exitBoard();
  }

  /**
   * On the local turn, it sorts the chosen cards, classifies them and checks them against the
   * table. A valid play enters waiting state until the server answers; an invalid one shows a
   * message and re-lays the hand.
   */
  public void handleOnClickPlay() {
    PlayerSeatView myPlayer = (PlayerSeatView)this.players.elementAt(0);

    myPlayer.messageBox.clearAll();

    if ((this.viewingSeat == -1) && (!this.isWaitingForOthers) && (this.currentPlayerIndex == 0) && (this.boardState == 1))
    {
      Vector listSelectedCards = CardUtils.getChoosenCards(getMyCardList());

      listSelectedCards = sortCards(listSelectedCards);

      int cardGroupId = getCardGroup(listSelectedCards);
      if (isValidTurn(cardGroupId, listSelectedCards)) {
        changeWaitingState(true);

        getTurnPostData(cardGroupId, listSelectedCards);
      } else {
        addBoardMessage((PlayerSeatView)this.players.elementAt(0), GameStrings.invalidTurnMessage);

        arrangeCardAnimation(false);
      }
    } else if (this.isWaitingForOthers) {
      addBoardMessage(getMyseft(), GameStrings.waitingTurnMessage);
    }
  }

  @Override
  public CardPlayer initPlayer(int playerId, String name, byte avatarId, byte level, long chip, int exp, byte groupStatus, boolean isHost)
  {
    return new CardPlayer(playerId, name, avatarId, level, chip, exp, groupStatus, isHost);
  }

  @Override
  protected void invisibleAllTaskbar() {
    this.playMenuItem.setVisible(false);
    this.passMenuItem.setVisible(false);
    this.arrangeMenuItem.setVisible(false);
    this.chatButton.setVisible(false);
  }

  @Override
  protected void invisibleMenu() {
    this.playMenuItem.setVisible(false);
    this.passMenuItem.setVisible(false);
    this.arrangeMenuItem.setVisible(false);
  }

  /**
   * A play is valid when the table is open, or when it matches the table's type and size with a
   * higher top value. It is also valid when it is one of the allowed special beats: a pair run or
   * four of a kind over a single of rank 12; an 8-card pair run or four of a kind over a pair of
   * rank 12; either of those over a 6-card pair run; and an 8-card pair run over four of a kind.
   */
  protected boolean isValidTurn(int cardGroupId, Vector listSelectedCards)
  {
    boolean result = false;
    if (cardGroupId == -1) {
      result = false;
    }
    else if (this.lastPlayType == -1) {
      result = true;
    }
    else {
      int size = listSelectedCards.size();
      Card topCard = (Card)listSelectedCards.get(size - 1);

      int lastPlaySize = this.playingCards.size();
      Card lastPlayTopCard = (Card)this.playingCards.get(lastPlaySize - 1);

      // `lastPlayType` other than -1 is taken to mean `playingCards` is not empty.
      if ((cardGroupId == this.lastPlayType) && (lastPlaySize == listSelectedCards.size()) && (topCard.getValue() > lastPlayTopCard.getValue()))
      {
        result = true;
      }
      else if ((this.lastPlayType == 0) && (lastPlayTopCard.getRank() == 12) && ((cardGroupId == 5) || (cardGroupId == 3)))
      {
        result = true;
      }
      else if ((this.lastPlayType == 1) && (lastPlayTopCard.getRank() == 12) && (((cardGroupId == 5) && (size == 8)) || (cardGroupId == 3)))
      {
        result = true;
      }
      else if ((this.lastPlayType == 5) && (lastPlaySize == 6) && ((cardGroupId == 3) || ((cardGroupId == 5) && (size == 8))))
      {
        result = true;
      }
      else if ((this.lastPlayType == 3) && (cardGroupId == 5) && (size == 8))
      {
        result = true;
      }
    }

    return result;
  }

  @Override
  public void onBoardInfo()
  {
    super.onBoardInfo();

    // Spectators see hidden hands and no menu or chat; a local player still waiting for play loses
    // the arrange button.
    parseCardListForViewer();
    if (this.viewingSeat != -1) {
      invisibleMenu();

      this.chatButton.setVisible(false);
    }
    else
    {
      if (isIamWaitingForPlaying()) {
        this.arrangeMenuItem.setVisible(false);
      }
      this.chatButton.setVisible(true);
    }
  }

  public void onClickArrange(Object sender)
  {
    // Arranging is only allowed during play. With nothing chosen it switches layout mode;
    // otherwise it re-lays the hand and deselects.
    if (this.boardState != 1)
      return;
    PlayerSeatView myPlayer = (PlayerSeatView)this.players.get(0);
    if (CardUtils.getChoosenCards(myPlayer.getCardList()).isEmpty())
      arrangeCardAnimation(true);
    else
      arrangeCardAnimation(false);
  }

  public void onClickChat(Object sender)
  {
    showMessageInput(0, GameStrings.chatTitle + ":", 1, 40, true);
  }

  public void onClickPassTurn(Object sender) {
    passTurn();
  }

  public void onClickPlay(Object sender) {
    handleOnClickPlay();
  }

  @Override
  public void onClickReady(Object sender)
  {
    super.onClickReady(sender);

    clearBoard();
  }

  @Override
  public void onCreateBoard()
  {
    super.onCreateBoard();
    this.chatButton.setVisible(true);
  }

  @Override
  public void onEndGame()
  {
    // An `endGameState` of 3 shows the instant-win message for the winner.
    if (this.endGameState == 3) {
      PlayerSeatView player = getWinner();
      if (player != null) {
        addBoardMessage(player, GameStrings.instantWinMessage);
      }

    }

    super.onEndGame();

    // If the deal animation has not finished, all 13 cards per remaining player are placed at once
    // before the delayed callback runs.
    if ((!this.cardDealer.isDealFinish()) && (this.cardDealer.isMustDeal())) {
      Vector listEndGamePlayer = getPlayerListEndgame();
      this.cardDealer.resetPlayerList(listEndGamePlayer);
      this.cardDealer.resetToPosition(CardUtils.getBeginGameDealPos(listEndGamePlayer));

      this.cardDealer.forceDealAllCard(true, 13);
    }

    makeDelayCallback(1.0F, StringDecoder.getInstance().decode("CA8iFQcPOwoDDQAAJk8WBQ=="));
    invisibleMenu();
  }

  @Override
  public void onExit()
  {
    cleanupAllPlayerView();
    removePlayedCards();
    this.cardDealer.clearUpCardDealer();
    invisibleMenu();
    super.onExit();
  }

  /**
   * Shows the turn timer once dealing ends; exceptions are swallowed here.
   */
  public void onFinisDealCard(Object sender)
  {
    try
    {
      showTimeLineAndMenu(((PlayerSeatView)this.players.get(this.currentPlayerIndex)).playerId);
    }
    catch (Exception e)
    {
    }
  }

  /**
   * After play ends, this clears the table, reveals remaining hands and stops card touches.
   */
  public void onOpenRemainCard(Object sender)
  {
    try
    {
      if (this.boardState != 1) {
        removePlayedCards();
        openRemainPlayerCard();
        disableTouchCard();
      }
    }
    catch (Exception e)
    {
    }
  }

  /**
   * If the leaving player held the turn, the turn moves on and the round-end checks of a normal
   * turn are repeated. If they led the table, the lead passes on. Then they leave the circle.
   */
  @Override
  public void onOpponentExitBoard(int playerId, int hostId, byte[] data)
  {
    int currentPlayerId = 0;

    if (this.boardState == 1)
    {
      currentPlayerId = ((PlayerSeatView)this.players.elementAt(this.currentPlayerIndex)).playerId;

      int id = getNextPlay();
      if (currentPlayerId == playerId) {
        currentPlayerId = ((PlayerSeatView)this.players.elementAt(id)).playerId;

        if (currentPlayerId == GameController.userData.userId) {
          GameController.connection.sendTurnPosReceivedConfirm(this.lastRoundIndex);
        }
        if (this.lastPlayerId == ((PlayerSeatView)this.players.elementAt(id)).playerId)
        {
          this.lastPlayType = -1;
          this.playingCards.clear();
          resetPlayerCircle();
        } else if (this.playerCircle.size() <= 1)
        {
          this.lastPlayType = -1;
          this.playingCards.clear();
          resetPlayerCircle();
        }
        showTimeLineAndMenu(((PlayerSeatView)this.players.elementAt(id)).playerId);
      }

      if (this.lastPlayerId == playerId) {
        transferNextOwner(playerId);
      }

      removePlayerFromCircle(playerId);
    }

    super.onOpponentExitBoard(playerId, hostId, data);

    if (this.boardState == 1) {
      // The seat index is recomputed from the saved id after super runs instead of being kept as
      // an index.
      this.currentPlayerIndex = getGamePlayerIdById(currentPlayerId);

      // With fewer than two players left, turns stop and every card view is removed.
      if (getPlayingCount() < 2) {
        this.isTurnActive = false;

        MusicPlayer.getInstance().stop();
        removePlayedCards();
        for (int j = 0; j < this.players.size(); j++) {
          Vector cardList = ((PlayerSeatView)this.players.get(j)).getCardList();

          for (int i = 0; i < cardList.size(); i++) {
            ((Card)cardList.get(i)).removeFromParentAndCleanup(false);
          }
          cardList.clear();
        }
      }
    }
  }

  @Override
  public void onOpponentReady(int playerId)
  {
    super.onOpponentReady(playerId);

    removePlayedCards();
    removePlayerRemainCard();
  }

  /**
   * A flag carrying all `passFlag` bits is a pass; anything else is a play whose cards arrive in
   * `data`.
   */
  @Override
  public void onOpponentTurnPos(int playerId, int flag, byte[] data, int roundIndex)
  {
    if (data == null)
      return;
    changeWaitingState(false);
    this.lastRoundIndex = roundIndex;

    // A pass is recognised when every bit of passFlag is set in flag.
    if ((this.passFlag & flag) == this.passFlag)
    {
      addBoardMessage(playerId, GameStrings.passTurnMessage);

      playerPassTurn();
    }
    else {
      // A play arriving mid-deal finishes the deal at once so the hands exist to take cards from.
      if ((!this.cardDealer.isDealFinish()) && (this.cardDealer.isMustDeal()))
        this.cardDealer.forceDealAllCard(false);
      getTurnPosPlayingCards(playerId, data);

      // The count is taken now because the round-end check below may clear `playingCards`.
      int size = this.playingCards.size();
      animateTurningCard(playerId, this.playingCards);

      int id = getNextPlay();

      // If the turn would return to the player who led, or nobody is left in the circle, the table
      // opens. The played card views stay in their layer.
      if (this.lastPlayerId == ((PlayerSeatView)this.players.elementAt(id)).playerId)
      {
        this.playingCards.clear();
        this.lastPlayType = -1;
        resetPlayerCircle();
      } else if (this.playerCircle.size() < 1)
      {
        this.playingCards.clear();
        this.lastPlayType = -1;
        resetPlayerCircle();
      }

      PlayerSeatView playerWin = getGamePlayerById(playerId);

      if (playerWin != null) {
        boolean winByCardNumber = false;
        if (playerId == GameController.userData.userId) {
          if (playerWin.getCardList().size() == 0)
            winByCardNumber = true;
        }
        else {
          // Opponents' remaining counts live in `payload[0]`; reaching 0 means they finished.
          playerWin.payload[0] -= size;

          if (playerWin.payload[0] == 0)
          {
            winByCardNumber = true;
          }
        }

        if (winByCardNumber) {
          removePlayerFromCircle(playerId);
          // `currentPlayerIndex` has not been moved to the next player yet here.
          setWinOrder(this.currentPlayerIndex, (flag & 0x4) == 4);

          transferNextOwner(playerId);
        }
      }

      getOpponentTurnPosStatus(playerWin, flag);

      this.currentPlayerIndex = id;

      // The server is told the local player received the turn, unless bit 4 marked the end of the
      // game.
      if ((this.currentPlayerIndex == 0) && (this.viewingSeat == -1) && ((flag & 0x4) != 4))
      {
        GameController.connection.sendTurnPosReceivedConfirm(this.lastRoundIndex);
      }

      showTimeLineAndMenu(((PlayerSeatView)this.players.elementAt(this.currentPlayerIndex)).playerId);
    }

    super.onOpponentTurnPos(playerId, flag, data, roundIndex);
  }

  /**
   * Rebuilds table state from board data. During play it restores the win-order counter, the round
   * circle from bit 0x80 of `seatIndex`, and the cards on the table. It then creates hand cards
   * for the local player or for spectators.
   */
  @Override
  public void onParseData(boolean dealt)
  {
    super.parseDataS();

    int i = 0;
    if (this.boardState == 1)
    {
      this.isTurnActive = true;
      changeWaitingState(false);
      this.waitingLabel.setVisible(false);

      byte winOrder = 1;

      // `winOrderCounter` becomes the highest `winOrderState`; for example, states 0, 2 and 1 give
      // 2, and all zeros give 0.
      for (i = 0; i < this.players.size(); i++) {
        PlayerSeatView player = (PlayerSeatView)this.players.elementAt(i);
        if (winOrder <= player.winOrderState) {
          winOrder = (byte) (player.winOrderState + 1);
        }
      }
      this.winOrderCounter = (winOrder - 1);

      this.newRound = false;
      this.playerCircle = new Vector();
      for (i = 0; i < this.players.size(); i++) {
        PlayerSeatView player = (PlayerSeatView)this.players.elementAt(i);
        // During a live game, bit 0x80 of seatIndex marks a player still in the current round.
        // The loop below then keeps only the low four bits.
        if ((player.seatIndex & 0x80) == 128) {
          this.playerCircle.addElement(player.playerId);
        }
      }
      if (this.boardData.length > 0)
        getParsePlayingCards(this.boardData);
      else
        this.lastPlayType = -1;
    } else {
      this.winOrderCounter = 0;
    }

    for (i = 0; i < this.players.size(); i++) {
      ((PlayerSeatView)this.players.elementAt(i)).seatIndex &= 0xF;
    }
    // A dealt board gives the local player real cards and others hidden ones. A mid-game spectator
    // or late joiner sees only hidden cards.
    if (dealt) {
      if (this.viewingSeat == -1) {
        parseMyCard();
        createVitualCardForRemainPlayer(); } else {
        createVitualCardForAllPlayer();
      }
    }
    else if (this.boardState == 1) {
      createVitualCardForAllPlayer();
    }
  }

  @Override
  public void onResetBoard()
  {
    super.resetBoardS();

    // Clearing the table here leaves the next round open to any lead.
    this.cardsArranged = true;

    this.lastPlayType = -1;
    this.lastPlayerId = -1;
    this.playingCards = new Vector();
  }

  public void onShowTimeOnBoard(Object sender)
  {
    showTimeLineAndMenu(((PlayerSeatView)this.players.get(this.currentPlayerIndex)).playerId);
  }

  @Override
  public void onStartPlay()
  {
    super.onStartPlay();
    resetPlayerCircle();

    MusicPlayer.getInstance().stop();

    showTimeLineAndMenu(((PlayerSeatView)this.players.get(this.currentPlayerIndex)).playerId);

    // An instant-win hand ends the game right away and leaves the player waiting.
    boolean isST = checkForWinST();
    if (isST) {
      changeWaitingState(true);
      GameController.connection.sendEndGame(1, 3, new byte[0]);
    } else {
      changeWaitingState(false);
    }
    clearBoard();
    renderCardDealer();
    // The arrange button is shown only to a seated local player whose `seatIndex` is 2.
    if ((this.viewingSeat == -1) && 
      (getMyseft().seatIndex == 2))
      this.arrangeMenuItem.setVisible(true);
  }

  /**
   * Sends a pass only on the local turn during play, and never from spectators or while waiting
   * for the server.
   */
  public void passTurn()
  {
    if ((this.viewingSeat != -1) || (this.isWaitingForOthers)) {
      return;
    }
    if ((this.currentPlayerIndex == 0) && (this.boardState == 1))
    {
      changeWaitingState(true);

      GameController.connection.sendTurnPos(this.passFlag, new byte[0], this.lastRoundIndex);
    }
  }

  protected void playerPassTurn() {
    int nextPlay = getNextPlay();
    // Passing on an open table keeps the player in the circle; passing against cards removes them.
    if (this.lastPlayType != -1) {
      removePlayerFromCircle(((PlayerSeatView)this.players.elementAt(this.currentPlayerIndex)).playerId);
    }

    this.currentPlayerIndex = nextPlay;

    // The turn returning to the leader, or an empty circle, clears the table. `resetPlayerCircle`
    // then also moves `currentPlayerIndex` to the leader.
    if (this.lastPlayerId == ((PlayerSeatView)this.players.elementAt(nextPlay)).playerId)
    {
      removePlayedCards();
      this.lastPlayType = -1;

      resetPlayerCircle();
      setPlayedCardLayerZOder(0);
    } else if (this.playerCircle.size() < 1) {
      removePlayedCards();
      this.lastPlayType = -1;

      resetPlayerCircle();
      setPlayedCardLayerZOder(0);
    }

    showTimeLineAndMenu(((PlayerSeatView)this.players.elementAt(this.currentPlayerIndex)).playerId);
  }

  public synchronized void removePlayedCards()
  {
    this.playedCardsLayer.removeAllChildren(false);
  }

  protected void removePlayerFromCircle(int playerId)
  {
    int size = this.playerCircle.size();
    for (int i = 0; i < size; i++)
    {
      int id = ((Integer)this.playerCircle.elementAt(i)).intValue();
      if (id == playerId) {
        this.playerCircle.removeElementAt(i);
        break;
      }
    }
  }

  public void removePlayerRemainCard() {
    for (int i = 0; i < this.players.size(); i++)
      ((CardPlayer)this.players.get(i)).removeAllCard(true);
  }

  public void renderPlayMenu()
  {
    // Each menu item's click handler is a method named by a decoded string; the numbers are label
    // size and x, y positions.
    this.playMenuItem = MenuFactory.createMenuItemLable(GameStrings.playMenuItemLabel, StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 14, this, StringDecoder.getInstance().decode("CA8uCQsCAj8CDRA="), 200.0F, 20.0F);

    this.passMenuItem = MenuFactory.createMenuItemLable(GameStrings.passMenuItemLabel, StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 14, this, StringDecoder.getInstance().decode("CA8uCQsCAj8PHxo6EFwK"), 435.0F, 20.0F);

    this.arrangeMenuItem = MenuFactory.createMenuItemLable(GameStrings.arrangeMenuItemLabel, StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 14, this, StringDecoder.getInstance().decode("CA8uCQsCAi4cHggAAks="), 358.0F, 20.0F);

    this.chatButton = new ButtonItem(StringDecoder.getInstance().decode("DgYyBgoAHTAMGR0aCkBKEQAP"), 1);
    this.chatButton.setTouchMargin(8.0F, 1.0F);
    this.chatButton.setAnchorPoint(CGPoint.ccp(0.0F, 0.0F));
    this.chatButton.setScaleX(GameController.displayScaleValue / GameController.baseScale);
    this.chatButton.setPosition(CGPoint.ccp(5.0F, 90.0F));

    this.chatButton.setClickTarget(this, StringDecoder.getInstance().decode("CA8uCQsCAiwGDR0="));

    // Play, pass and arrange share one menu, hidden until `showTimeLineAndMenu` or `onStartPlay`
    // shows parts of it.
    this.waitingMenu = CCMenu.menu(this.playMenuItem, this.passMenuItem, this.arrangeMenuItem);
    this.waitingMenu.setPosition(CGPoint.make(0.0F, 0.0F));

    invisibleMenu();

    addChild(this.chatButton);
    this.chatButton.setVisible(false);
    addChild(this.waitingMenu, this.layerZ, this.menuTag);
  }

  /**
   * Puts every player whose `seatIndex` is not 3 back in the circle, and gives the turn to the
   * last leader if there is one.
   */
  protected void resetPlayerCircle()
  {
    this.playerCircle.removeAllElements();
    for (int i = 0; i < this.players.size(); i++) {
      PlayerSeatView player = (PlayerSeatView)this.players.elementAt(i);
      if (player.seatIndex != 3)
        this.playerCircle.addElement(player.playerId);
    }
    if (this.lastPlayerId != -1) {
      this.currentPlayerIndex = getGamePlayerIdById(this.lastPlayerId);
    }
  }

  public void setPlayedCardLayerZOder(int order)
  {
    this.playedCardZOrder = order;
  }

  @Override
  public void setTimeTreasurePosition()
  {
  }

  /**
   * The timer shows only during play with a valid current seat. Play and pass are visible only to
   * the local player on their own turn, and the menu stays hidden for spectators.
   */
  protected void showTimeLineAndMenu(int playerId)
  {
    if ((this.boardState == 1) && (this.currentPlayerIndex != -1) && 
      (this.currentPlayerIndex < this.players.size())) {
      showTimeLineFor(playerId);
    }

    if (this.viewingSeat == -1) {
      if (playerId == GameController.userData.userId) {
        this.playMenuItem.setVisible(true);
        this.passMenuItem.setVisible(true);
      } else {
        this.playMenuItem.setVisible(false);
        this.passMenuItem.setVisible(false);
      }
    }
    else
      invisibleMenu();
  }

  /**
   * Returns a new vector sorted by ascending card value; the input is left unchanged. Each swap
   * removes and reinserts both cards; for example, [a,b,c,d] with i=0, j=2 becomes [c,b,a,d].
   */
  public Vector sortCards(Vector cards)
  {
    int size = cards.size();
    Vector listCardsToSort = new Vector();

    for (int i = 0; i < size; i++) {
      Card card = (Card)cards.get(i);
      listCardsToSort.add(card);
    }

    for (int i = 0; i < size - 1; i++)
      for (int j = i + 1; j < size; j++)
      {
        Card card1 = (Card)listCardsToSort.get(i);
        Card card2 = (Card)listCardsToSort.get(j);

        if (card1.getValue() > card2.getValue()) {
          listCardsToSort.remove(card2);
          listCardsToSort.add(i, card2);

          listCardsToSort.remove(card1);
          listCardsToSort.add(j, card1);
        }
      }
    return listCardsToSort;
  }

  /**
   * Passes the lead to the next seat after the winner, wrapping round, that has `seatIndex` 2. If
   * no seat qualifies, `lastPlayerId` is left unchanged.
   */
  protected void transferNextOwner(int winnerPlayerId)
  {
    int currentCheckPlayerIndex = getGamePlayerIdById(winnerPlayerId);
    int numberOfPlayer = this.players.size();

    for (int i = 0; i < numberOfPlayer; i++) {
      currentCheckPlayerIndex++;
      if (currentCheckPlayerIndex == numberOfPlayer) {
        currentCheckPlayerIndex = 0;
      }
      if (((PlayerSeatView)this.players.elementAt(currentCheckPlayerIndex)).seatIndex == 2) {
        this.lastPlayerId = ((PlayerSeatView)this.players.elementAt(currentCheckPlayerIndex)).playerId;
        break;
      }
    }
  }
}
