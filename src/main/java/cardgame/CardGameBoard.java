/*
 * Runs the table screen of a 13-card shedding game on top of BoardScreen. It builds the play, pass
 * and arrange menu and a chat button. Touches on the local hand become selection, a snap-back
 * relayout, or a drag that plays the cards. Chosen cards are sorted, classified into a group code
 * and checked against the round before GameController.connection sends them. Server callbacks
 * (onOpponentTurnPos, onOpponentExitBoard, onParseData, onEndGame) update the shared round state:
 * roundOwnerId, roundCardGroup, playingCards and playerCircle, which getNextPlay walks to pick who
 * acts next.
 */
package cardgame;

import android.view.MotionEvent;

import big.game.group.AppDelegate;
import big.game.group.GameController;
import big.game.group.GameStrings;

import app.ui.ButtonItem;

import board.BoardScreen;
import board.Card;
import board.CardDealer;
import board.MusicPlayer;
import board.PlayerSeatView;
import board.SoundPlayer;

import codec.StringDecoder;

import java.util.Vector;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

import utils.CardUtils;
import utils.CoordUtil;
import utils.Logger;
import utils.MenuFactory;

public class CardGameBoard extends BoardScreen {

	/**
	 * Shared screen created on the first getInstance call and kept until clearInstance sets it
	 * back to null.
	 */
	private static CardGameBoard instance;
	/**
	 * Screen position recorded in ccTouchesBegan; ccTouchesMoved measures every later move against
	 * it.
	 */
	private CGPoint touchStartPos;
	/**
	 * Stays true while horizontal movement stays within the 5 dp threshold, so ccTouchesEnded
	 * treats the gesture as a tap.
	 */
	private boolean isTapCandidate;
	
	private CCMenuItemLabel playMenuItem;
	private CCMenuItemLabel arrangeMenuItem;
	private CCMenuItemLabel passMenuItem;
	/**
	 * Selected cards of the local hand, fetched again at touch start and on every drag move.
	 */
	private Vector choosenCards = new Vector();
	/**
	 * True while selected cards follow the finger; ccTouchesEnded then either plays them or lays
	 * the hand out again.
	 */
	private boolean isDraggingCards;
	/**
	 * Set in ccTouchesBegan when the touch point lies inside the bounds of any selected card.
	 */
	private boolean touchingSelectedCards;
	/**
	 * Set in ccTouchesBegan when nothing is selected, whatever part of the screen was touched.
	 */
	private boolean touchingEmptyArea;
	
	/**
	 * Holds the layout last chosen by arrangeCardAnimation: true means the grouping included runs
	 * (arrangeCards withStraights).
	 */
	private boolean cardsArranged = false;
	/**
	 * Latches once a drag starts, so later moves in the same gesture skip the angle test; cleared
	 * at touch end only when the touch began on a selected card.
	 */
	private boolean hasStartedDrag = false;
	//Vector chua danh sach id cua cac nguoi choi trong vong hien tai (dong vai tro 1 vong tron)
	protected Vector playerCircle = new Vector();
	
	/**
	 * Z order for the next played card view; animateTurningCard raises it per card so later cards
	 * draw above earlier ones, and playerPassTurn sets it back to 0 when a round clears.
	 */
	private int playedCardZOrder = 0;
	/**
	 * Id of whoever played the current top group; -1 after onResetBoard means no owner.
	 */
	protected int roundOwnerId;
	/**
	 * Group code of the cards on the table; -1 means the round is open and any valid group may
	 * start it.
	 */
	protected int roundCardGroup;
	// Danh sach cac quan bai trong vong hien dang choi
	protected Vector playingCards = new Vector();
	/**
	 * Parent of the views of played cards, so removePlayedCards can clear the table in one call.
	 */
	private CCLayer playedCardsLayer;
	protected CardDealer cardDealer;
	
	private ButtonItem chatButton;
	
	/**
	 * renderPlayMenu must run here, because invisibleMenu and showTimeLineAndMenu dereference the
	 * menu items it creates; gameStateFlag 5 matches getBoardGameId.
	 */
	public CardGameBoard(){
		gameStateFlag = 5;
		setIsTouchEnabled(true);
		playedCardsLayer = CCLayer.node();
		addChild(playedCardsLayer, menuZOrder);
		cardDealer = new CardDealer();
		addChild(cardDealer, dealerZOrder);
		renderPlayMenu();
	}
	
	@SuppressWarnings("unchecked")
	private void createVitualCardForAllPlayer(){
		CardGamePlayer boardPlayer;
		
		for(int i=0; i<players.size(); i++){
			boardPlayer = (CardGamePlayer)players.get(i);
			int[] intArray = new int[13];
			
			for(int j=0; j<13; j++){
				intArray[j] = Card.HIDDEN_VALUE;
			}
			boardPlayer.saveCardValues(intArray);
		}
	}
	
	@SuppressWarnings("unchecked")
	private void createVitualCardForRemainPlayer(){
		for(int i=0; i<players.size(); i++){
			if(i !=0){
				CardGamePlayer boardPlayer = (CardGamePlayer)players.get(i);
				
				int[] intArray = new int[13];
				for(int j=0; j<13; j++){
					intArray[j] = Card.HIDDEN_VALUE;
				}
				boardPlayer.saveCardValues(intArray);
			}
		}
	}
	
	/**
	 * Dispatches to a finder by type and returns ascending indices into the sorted list, or null;
	 * unknown types return null.
	 */
	private int[] findCardGroup(int type, Vector cardGroup){
		int size = cardGroup.size();
		switch (type) {
		// Because the list is sorted, equal ranks at i and i+3 mean all four cards match. Example
		// ranks [2,5,5,5,5,9]: i=1 compares index 1 with index 4, both 5, and returns {1,2,3,4}.
		case 3:
			for(int i=0; i<size-3; i++){
				Card card = (Card)cardGroup.get(i);
				Card lastCard = (Card)cardGroup.get(i + 3);
				if(card.getRank() == lastCard.getRank()){
					return new int[]{i,i+1,i+2,i+3};
				}
			}
			break;
		// Type 4 looks for a run of single ranks and type 5 for a run of pairs.
		case 4:
			return findCardGroupCtn(cardGroup);
		case 5:
			return findCardGroup2Ctn(cardGroup);	
		}
		return null;
	}
	
	/**
	 * Counts pairs in a sorted list; after each pair the length restarts at 0, so three equal
	 * ranks count once and four count twice. Example ranks [3,3,3,3]: pairs close at i=1 and i=3,
	 * so the result is 2. Empty input gives 0.
	 */
	private int findCardGroup2Count(Vector cardGroup){
		int count = 0;
		
		int size = cardGroup.size();
		if(size ==0){
			return count;
		}
		int lastCardRank = ((Card)cardGroup.get(0)).getRank();
		int length = 1;
		for(int i=1; i<size; i++){
			Card card = (Card)cardGroup.get(i);
			if(card.getRank() == lastCardRank){
				length++;
				if(length==2){
					count++;
					length = 0;
				}
			}
			else{
				lastCardRank = card.getRank();
				length = 1;
			}
		}
		return count;
	}
	
	/**
	 * Scans a sorted list for at least three consecutive ranks that each have two or more cards,
	 * skipping rank 12. The first pass measures the run length in `longest` and moves `start`
	 * forward so those indices are not scanned again. The second pass keeps the first two indices
	 * of each rank.
	 */
	private int[] findCardGroup2Ctn(Vector cardGroup){
		int count = 0, start = 0;
		int size = cardGroup.size();
		
		for(int i=0; i< (size-5); i++){
			if(i < start){
				continue;
			}
			
			int currCardGroupCount = 0;
			int longest = 0;
			int cardRank = ((Card)cardGroup.get(i)).getRank();
			
			// Example ranks [3,3,4,4,5,5,9]: pairs of 3, 4 and 5 push longest to 3, then 9 breaks
			// the run, so the second pass returns {0,1,2,3,4,5}.
			for(int j=(i); j<size; j++){
				Card card = (Card)cardGroup.get(j);
				if(card.getRank() == cardRank){
					currCardGroupCount++;
					if (currCardGroupCount == 2){ 
						longest++;
					}
				}
				else if(currCardGroupCount < 2){
					start = j;
					break;
				}
				else if((card.getRank() == 12) || ((card.getRank() - cardRank) != 1)){
					start = j;
					break;
				}
				else{
					cardRank = card.getRank();
					currCardGroupCount = 1;
				}
				start = j;
			}
			
			// Two consecutive pairs are not enough; a match needs three or more, and then result
			// holds exactly longest*2 indices.
			if(longest > 2){
				int[] result = new int[longest * 2];
				int resultLength = 0;
				
				cardRank = ((Card)cardGroup.get(i)).getRank();
				for(; i<size; i++){
					Card card = (Card)cardGroup.get(i);
					if(card.getRank() == cardRank){
						count++;
						// Only the first two cards of a rank are kept, so a triple inside the run
						// adds two indices, not three.
						if (count < 3){
							result[resultLength] = i;
							resultLength++;
						}
					}
					else if(count < 2){
						break;
					}
					else if((card.getRank() == 12) || card.getRank() - cardRank != 1){
						break;
					}
					else if(resultLength < longest*2){
						cardRank = card.getRank();
						result[resultLength] = i;
						resultLength++;
						count = 1;
					}
					else{
						break;
					}
				}
				return result;
			}
		}
		return null;
	}
	
	/**
	 * Returns the first run of at least three consecutive ranks without rank 12, taking the first
	 * index of each rank. Repeated ranks match neither branch and are passed over. Example ranks
	 * [4,5,5,6,9]: i=0 collects 4, 5 and 6, stops at 9 and returns {0,1,3}.
	 */
	private int[] findCardGroupCtn(Vector cardGroup){
		int size = cardGroup.size();
		for(int i=0; i< (size-2); i++){
			int len = 1;
			int rank = ((Card)cardGroup.get(i)).getRank();
			
			for(int j = i+1; j<size; j++){
				Card card = (Card)cardGroup.get(j);
				if((card.getRank() != 12) && (card.getRank() == rank + 1)){
					len++;
					rank = card.getRank();
				}
				else if(card.getRank()== 12 || (card.getRank() > (rank+1))){
					break;
				}
			}
			
			// A run of fewer than three ranks counts as no match, and the search moves on to the
			// next start index.
			if(len > 2){
				int[] result = new int[len];
				int resultLength = 0;
				
				rank = ((Card)cardGroup.get(i)).getRank();
				result[resultLength] = i;
				resultLength++;
				for(int j=i+1; j<size; j++){
					Card card = (Card)cardGroup.get(j);
					if((card.getRank() != 12) && (card.getRank() == rank + 1)){
						result[resultLength] = j;
						resultLength++;
						rank = card.getRank();
					}
					else if((card.getRank()== 12) || (card.getRank() > (rank+1))){
						break;
					}	
				}
				return result;
			}
		}
		return null;
	}
	
	/**
	 * Creates the screen on the first call and returns that same object until clearInstance runs.
	 */
	public static CardGameBoard getInstance(){
		if(instance ==null){
			instance = new CardGameBoard();
		}
		return instance;
	}
	
	public static void clearInstance(){
		instance = null;
	}
	
	
	@SuppressWarnings("unchecked")
	private void parseCardListForViewer(){
		CardGamePlayer player;
		
		for(int i=0; i<players.size(); i++){
			player = (CardGamePlayer) players.get(i);
			if(player.payload!=null){
				if(player.payload.length>0){
					byte cardLength = player.payload[0];
					int[] cardList = new int[cardLength];
					
					if(boardState == 1){
						for(int j=0; j<cardLength; j++){
							cardList[j] = Card.HIDDEN_VALUE;
						}
						player.initCardList(cardList);
						Vector pos = CardUtils.getInitCardPostion(player, player.getCardList().size(), CardGamePlayer.HAND_GAP);
						player.renderCardListAt(pos);
					}
				}
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	private void parseMyCard(){
		CardGamePlayer myself = (CardGamePlayer)getMyseft();
		int[] cardValues = new int[myself.payload.length];
		
		Vector cardGroup = new Vector();
		for(int i=0; i<myself.payload.length; i++){
			cardGroup.add(new Card(myself.payload[i]));
		}
		arrangeCards(cardGroup, true);
		
		for(int i=0; i<cardGroup.size(); i++){
			Card card = (Card)cardGroup.get(i);
			cardValues[i] = card.getValue();
		}
		if(cardValues.length!=1){
			myself.saveCardValues(cardValues);
		}
	}
	
	/**
	 * Builds the local seat from GameController.userData, with state byte 1 and the host flag set,
	 * then appends it to players and renders it.
	 */
	@Override
	public void addHostPlayerToList(){
		// The chip type shown follows GameController.goldMode.
		long chips = GameController.goldMode ? GameController.userData.goldChips : GameController.userData.cash;
		PlayerSeatView hostPlayer = new CardGamePlayer(GameController.userData.userId, GameController.userData.userName,
				GameController.userData.seatIndex, (byte)GameController.userData.blueChips, chips,
				GameController.userData.avatarId, (byte)1, true);
		players.addElement(hostPlayer);
		hostPlayer.renderPlayer(this, playerLayerZ, playerTag);
	}
	
	/**
	 * The three labels share one font string and size 14 and sit at y 20 with x 200, 435 and 358.
	 * Their callback names are passed through StringDecoder.
	 */
	public void renderPlayMenu(){
		playMenuItem = MenuFactory.createMenuItemLable(
				GameStrings.playLabel, StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 
				14, this, StringDecoder.getInstance().decode("CA8uCQsCAj8CDRA="), 200.0f, 20.0f);
		
		passMenuItem = MenuFactory.createMenuItemLable(
				GameStrings.passLabel, StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 
				14, this, StringDecoder.getInstance().decode("CA8uCQsCAj8PHxo6EFwK"), 435.0f, 20.0f);
		
		arrangeMenuItem = MenuFactory.createMenuItemLable(
				GameStrings.arrangeLabel, StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 
				14, this, StringDecoder.getInstance().decode("CA8uCQsCAi4cHggAAks="), 358.0f, 20.0f);
		
		// The chat button is scaled by displayScaleValue/baseScale and anchored at its lower-left
		// corner at (5, 90).
		chatButton = new ButtonItem(StringDecoder.getInstance().decode("DgYyBgoAHTAMGR0aCkBKEQAP"), 1);
		chatButton.setTouchMargin(8.0f, 1.0f);
		chatButton.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
		chatButton.setScaleX(GameController.displayScaleValue/GameController.baseScale);
		chatButton.setPosition(CGPoint.ccp(5.0f, 90.0f));
		chatButton.setClickTarget(this, StringDecoder.getInstance().decode("CA8uCQsCAiwGDR0="));
		
		// The menu starts hidden; showTimeLineAndMenu shows play and pass on the local player's
		// turn.
		waitingMenu = CCMenu.menu(playMenuItem, passMenuItem, arrangeMenuItem);
		waitingMenu.setPosition(CGPoint.make(0.0f, 0.0f));
		invisibleMenu();
		
		addChild(chatButton);
		//by default the chat button is invisible
		chatButton.setVisible(false);
		addChild(waitingMenu, layerZ, menuTag);
	}
	
	/**
	 * When isInvert is false, cardsArranged is toggled twice, so the current order is laid out again,
	 * for example to undo a drag. When isInvert is true it flips once and switches between grouped
	 * and plain sorted order.
	 */
	public void arrangeCardAnimation(boolean isInvert){
		// The hand is cloned so arrangeCards can reorder the copy while the live node list keeps
		// its order. Each live card is then matched by value to its slot i in the copy, given z
		// order i, moved to that slot and deselected.
		if(!isInvert){
			cardsArranged = !cardsArranged;
		}
		PlayerSeatView player = getMyseft();
		Vector cardList = player.getCardList();
		Vector clonedCardList = CardUtils.cloneVector(cardList);

		cardsArranged = !cardsArranged;
		arrangeCards(clonedCardList, cardsArranged);
		
		Vector playerPos = CardUtils.getInitCardPostion(player, clonedCardList.size(), CardGamePlayer.HAND_GAP);
		for(int i=0; i<clonedCardList.size(); i++){
			int clonedCardListValue = ((Card)clonedCardList.get(i)).getValue();
			for(int j=0; j<cardList.size(); j++){
				if(((Card)cardList.get(j)).getValue() == clonedCardListValue){
					player.reorderChild((CCNode)cardList.get(j), i);
					((Card)cardList.get(j)).moveToPosAndReplace((CGPoint)playerPos.get(i),clonedCardListValue);
					((Card)cardList.get(j)).setSelected(false);
				}
			}
		}
	}
	
	/**
	 * Sorts by value and then pulls groups out in a fixed order: fours (type 3), then pair runs
	 * (type 5), then runs (type 4) when withStraights is set. Each type is repeated until none is
	 * found, and leftover cards follow in sorted order.
	 */
	protected void arrangeCards(Vector cardGroup, boolean withStraights){
		Vector outCardGroup = sortCards(cardGroup);
		cardGroup.clear();
		
		int[] findArr;
		int[] groupArr;
		if(withStraights){
			groupArr = new int[]{3, 5, 4};
		}else{
			groupArr = new int[]{3, 5};
		}
		
		for(int i=0; i<groupArr.length; i++){
			boolean done = false;
 			while(!done){
				findArr = findCardGroup(groupArr[i], outCardGroup);
				if(findArr == null){
					done = true;
				}
				else{
					for(int m=0; m<findArr.length; m++){
						cardGroup.add(outCardGroup.get(findArr[m]));
					}
					// The indices ascend, and each removal shifts later cards left by one, so
					// index n is taken at findArr[n]-n. Example {1,2,3,4}: it removes at 1, 1, 1,
					// 1.
					for(int n=0; n<findArr.length; n++){
						outCardGroup.remove(findArr[n]-n);
					}
				}
			}	
		}
		int arrCount = outCardGroup.size();
		for(int i=0; i<arrCount; i++){
			cardGroup.add(outCardGroup.get(i));
		}
	}
	
	/**
	 * touchingSelectedCards is tested in real coordinates from CoordUtil, the same space as the
	 * card bounding boxes.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		isTapCandidate = true;
		touchStartPos = CGPoint.make(event.getX(), event.getY());

		choosenCards = CardUtils.getChoosenCards(this.getMyCardList());
		if(!choosenCards.isEmpty()){
			touchingEmptyArea = false;
			touchingSelectedCards = false;
			CGPoint touchPoint = CoordUtil.convertToRealCoor(event.getX(), event.getY());
			for(int i=0; i<choosenCards.size(); i++){
				if (CGRect.containsPoint(((Card)choosenCards.get(i)).getBoundingBox(), touchPoint)){
					touchingSelectedCards = true;
					break;
				}
			}
		}
		else{
			touchingEmptyArea = true;
			isDraggingCards = false;
		}
		
		return super.ccTouchesBegan(event);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		if(isDraggingCards){
			if(viewingSeat == -1 && !isWaitingForOthers && currentPlayerIndex ==0 && boardState == 1){
				if(touchingSelectedCards){
					Vector anotherPlayingCard = CardUtils.getChoosenCards(this.getMyCardList());
					// If any card from getChoosenCards no longer reports isSelected, the play is
					// dropped and the hand snaps back.
					for(int i=0; i<anotherPlayingCard.size(); i++){
						if(!((Card)anotherPlayingCard.get(i)).isSelected()){
							arrangeCardAnimation(false);
							return false;
						}
					}
					onClickPlay(0);
				}	
				else{
					arrangeCardAnimation(false);
				}
			}
			else{
				arrangeCardAnimation(false);
			}
		}
		else if(isTapCandidate){
			CardUtils.moveAllTouchingCard(this.getMyCardList());
		}

		if(touchingSelectedCards){
			hasStartedDrag = false;
		}
		
		return super.ccTouchesEnded(event);
	}

	@SuppressWarnings("unchecked")
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		int i;
		float moveThreshold = AppDelegate.convertDpToPixel(5f,AppDelegate.getContext());
		CGPoint touchPoint = CGPoint.make(event.getX(), event.getY());
		
		if((Math.abs(touchPoint.x - touchStartPos.x) > moveThreshold)){
			isTapCandidate = false;
			// Angle in degrees from the horizontal, using 3.14 for pi. Example dx 10, dy 10 gives
			// about 45, which starts a drag; dx 30, dy 5 gives about 9.5, which only slides the
			// selection.
			float angle = (float) Math.atan(Math.abs(touchPoint.y - touchStartPos.y)/Math.abs(touchPoint.x - touchStartPos.x))*180.0f/3.14f;
			
			if(!hasStartedDrag){
				isDraggingCards = false;
				// A drag starts only from a touch on a selected card, and only once per gesture.
				if(!touchingEmptyArea &&touchingSelectedCards){
					if(angle > 20){
						hasStartedDrag = true;
						isDraggingCards = true;
						
						choosenCards = CardUtils.getChoosenCards(this.getMyCardList());
						touchPoint = CoordUtil.convertToRealCoor(event.getX(), event.getY());
						
						Vector playPos = CardUtils.getPosOnPlayByTouch(choosenCards, touchPoint);
						for(i=0; i<choosenCards.size(); i++){
							((Card)choosenCards.get(i)).setPosition((CGPoint)playPos.get(i));
						}
					}
				}
			}
			if(!isDraggingCards){
				if(touchingEmptyArea){
					CardUtils.moveAllTouchingCard(this.getMyCardList());
				}
				else{
					// When the touch began on a card that is not selected, every card's touch
					// timing is reset first, so the slide selects anew.
					if(!touchingSelectedCards){
						for(i=0; i<this.getMyCardList().size(); i++){
							((Card)this.getMyCardList().get(i)).forceResetTouchPriode();
						}
					}
					CardUtils.moveAllTouchingCard(this.getMyCardList());
				}
			}
			else{
				// During a drag the selected cards are placed again on each move at positions from
				// getPosOnPlayByTouch.
				choosenCards = CardUtils.getChoosenCards(this.getMyCardList());
				touchPoint = CoordUtil.convertToRealCoor(event.getX(), event.getY());
				Vector playPos = CardUtils.getPosOnPlayByTouch(choosenCards, touchPoint);
				for(i=0; i<choosenCards.size(); i++){
					((Card)choosenCards.get(i)).setPosition((CGPoint)playPos.get(i));
				}
			}
		}
		else{
			isTapCandidate = true;
		}
		return super.ccTouchesMoved(event);
	}
	
	/**
	 * Instant-win test on the saved local values: a pair run of 10 or more indices (five ranks), a
	 * run of 12 or more ranks, six pairs from findCardGroup2Count, or four cards of rank 12. With
	 * no saved values it returns false.
	 */
	protected boolean checkForWinST(){
		//Xep bai cua toi roi check cac truong hop dac biet 
		CardGamePlayer boardPlayer = (CardGamePlayer)getMyseft();
		Vector payload = boardPlayer.getCardValues();
		if(payload == null){
			return false;
		}
		else{
			//Lay danh sach cac quan bai cua minh
			Vector remainCard = new Vector();
			for(Integer cardValue : (Vector<Integer>)payload){
				remainCard.add(new Card(cardValue.intValue()));
			}
			//Xep lai
			Vector cardGroup = sortCards(remainCard);
			
			int[] ba_doi_thong = findCardGroup2Ctn(cardGroup);
			if((ba_doi_thong != null) && (ba_doi_thong.length >= 10)){
				return true;
			}
			int[] so_sanh_3 = findCardGroupCtn(cardGroup);
			if((so_sanh_3 != null) && (so_sanh_3.length >= 12)){
				return true;
			}
			int groupCount = findCardGroup2Count(cardGroup);
			if(groupCount == 6){
				return true;
			}
			int groupLength = cardGroup.size();
			for(int i=0; i<groupLength-3; i++){
				Card card = (Card)cardGroup.get(i);
				Card lastCard = (Card)cardGroup.get(i+3);
				if((card.getRank() == 12) && (lastCard.getRank() == card.getRank())){
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void backToPreviousScreen(){
		if(cardDealer.isMustDeal() && !cardDealer.isDealFinish()){
			return;
		}
		super.backToPreviousScreen();
	}
	
	@Override
	public void onCreateBoard(){
		super.onCreateBoard();
		chatButton.setVisible(true);
	}

	@Override
	public void onBoardInfo(){
		super.onBoardInfo();
		parseCardListForViewer();
		if(BoardScreen.viewingSeat != -1){
			invisibleMenu();
			chatButton.setVisible(false);
		}
		else{
			if(isIamWaitingForPlaying()){
				arrangeMenuItem.setVisible(false);
			}
			chatButton.setVisible(true);
		}
	}

	@Override
	public int getBoardGameId() {
		// Same id the constructor stores in gameStateFlag.
		return 5;
	}

	@Override
	public void onClickReady(Object sender) {
		super.onClickReady(sender);
		clearBoard();
	}

	@Override
	public void onStartPlay() {
		super.onStartPlay();
		
		resetPlayerCircle();
		MusicPlayer.getInstance().stop();
		
		showTimeLineAndMenu(((PlayerSeatView)players.get(currentPlayerIndex)).playerId);
		
		// On an instant win, an end-game message is sent at once and the player waits for the
		// answer while the deal goes ahead.
		if(checkForWinST()){
			changeWaitingState(true);
			GameController.connection.sendEndGame(1, 3, new byte[0]);
		} else {
			changeWaitingState(false);
		}
		clearBoard();
		renderCardDealer();
		
		// The arrange item appears only when the local seat's seatIndex is 2.
		if(viewingSeat == -1 && getMyseft().seatIndex == 2){
			arrangeMenuItem.setVisible(true);
		}
	}
	
	/**
	 * RENDER lai bai cho cac nguoi choi
	 */
	private void renderCardDealer(){
		// Deals 13 cards per playing player from the screen centre; the finish callback name goes
		// through StringDecoder.
		cardDealer.setMustDeal(true);
		
		//tao 1 mang playing players, render player va mang bai duoc chia ban dau
		Vector arrPlayers = getPlayingPlayers();
		int count = arrPlayers.size() * 13;
		cardDealer.init(arrPlayers, count, CGPoint.ccp(GameController.getWidth()/2.0f, GameController.getHeight()/2.0f));
		cardDealer.setOnDealFinishListener(this, StringDecoder.getInstance().decode("CA8rDAwIGisLDQUtBFwA"));
		cardDealer.deal(arrPlayers, 0 ,count, 1.0f, CardUtils.getBeginGameDealPos(arrPlayers), true);
	}
	
	/**
	 * Sorting comes first, because getCardGroup, isValidTurn and getTurnPostData all read the
	 * highest card from the end of the list.
	 */
	public void handleOnClickPlay(){
		
		PlayerSeatView playerSeatView = (PlayerSeatView)this.players.elementAt(0);
		playerSeatView.messageBox.clearAll();
		if(viewingSeat == -1 && !isWaitingForOthers && currentPlayerIndex ==0 && boardState==1){
			Vector newPlayingCards = CardUtils.getChoosenCards(this.getMyCardList());
			newPlayingCards = sortCards(newPlayingCards);
			
			int cardGroup = getCardGroup(newPlayingCards);

			if(isValidTurn(cardGroup, newPlayingCards)){
				changeWaitingState(true);
				getTurnPostData(cardGroup,newPlayingCards);
			}
			else{
				addBoardMessage((PlayerSeatView)this.players.elementAt(0), GameStrings.invalidTurnMessage);
				arrangeCardAnimation(false);
			}
			
		}
		else{
			if(isWaitingForOthers){
				addBoardMessage(getMyseft(), GameStrings.waitingMessage);
			}
		}
	}
	
	// 0: single, 1: pair, 2: three of a kind, 3: four of a kind, 4: straight, 5: consecutive pairs, -1: invalid
	protected int getCardGroup(Vector cardGroup){
		int result = 0;
		
		int size = cardGroup.size();
		if(size ==1){
			result = 0;
		}
		else if(size == 2){
			Card firstCard = (Card)cardGroup.get(0);
			Card lastCard= (Card)cardGroup.get(1);
			if(firstCard.getRank() == lastCard.getRank()){
				result = 1;
			}
			else{
				return -1;
			}
		}
		else if(size ==3 ){
			Card card = (Card)cardGroup.get(0);
			Card lastCard = (Card)cardGroup.get(2);
			if(card.getRank()== lastCard.getRank()){
				return 2;
			}
			else if(findCardGroupCtn(cardGroup) !=null){
				return 4;
			}
			return -1;
		}
		else if(size ==4){
			Card firstCard = (Card)cardGroup.get(0);
			Card lastCard = (Card)cardGroup.get(3);
			if(firstCard.getRank() == lastCard.getRank())
			{
				result = 3;
			}
			else{
				int[] findResult = findCardGroupCtn(cardGroup);
				if(findResult != null){
					if(findResult.length == cardGroup.size()){
						result = 4;
					}
					else{
						result = -1;
					}
				}
				else{
					result = -1;
				}
			}
		}
		else{
			int[] findResult = findCardGroupCtn(cardGroup);
			if(findResult != null && findResult.length == cardGroup.size()){
				result = 4;
			}
			else{
				findResult = findCardGroup2Ctn(cardGroup);
				if(findResult != null){
					if(findResult.length == cardGroup.size()){
						result = 5;
					}
					else{
						result = -1;
					}
				}
				else{
					result = -1;
				}
			}
		}
		
		return result;
	}
	
	
	/**
	 * Collects selected cards (status bit 1) from the hand of the seated player with this id.
	 */
	protected Vector getChoosenCardsByPlayerId(int playerId){
		Vector saveCard = new Vector();
		for(int j=0; j<this.players.size(); j++){
			if(((PlayerSeatView)this.players.get(j)).playerId == playerId){
				Vector cardList = ((PlayerSeatView)this.players.get(j)).getCardList();
				int size = cardList.size();
				for(int i=0; i<size; i++){
					Card card = (Card)cardList.get(i);
					if((card.flags & 1) == 1){
						saveCard.add(card);
					}
				}
				break;
			}
		}
		return saveCard;
	}
	
	/**
	 * Byte 0 is the group code and the rest are card values; this play replaces the table cards,
	 * and the sender becomes round owner.
	 */
	protected void getTurnPosPlayingCards(int playerId, byte[] payload){
		
		roundCardGroup = payload[0];
		roundOwnerId = playerId;
		playingCards.clear();
		
		for(int i=1; i<payload.length; i++){
			Card playingCard = new Card(payload[i]);
			playingCards.add(playingCard);
		}
	}
	
	
	/**
	 * Builds the turn message: payload byte 0 is the group code and each later byte is a card
	 * value. The flag bits are read back by getOpponentTurnPosStatus.
	 */
	protected void getTurnPostData(int cardGroup, Vector cardGroupList){
		
		int flag = 0;
		
		int size = cardGroupList.size();
		
		// For a single or pair topped by rank 12, bit 2 marks a card with suit below 2 and bit 8
		// one with suit 2 or more. Bit 0x10 marks a pair whose two cards fall on the same side.
		// Example suits 0 and 3 give 2|8 = 10; suits 0 and 1 give 2|0x10 = 18.
		if((cardGroup < 2) && (((Card)cardGroupList.get(size - 1)).getRank() == 12)){
			
			Card firstCard = (Card)cardGroupList.get(0);
			if(cardGroup == 0){
				if(firstCard.getSuit() < 2){
					flag |= 2;
				}
				else{
					flag |= 8;
				}
				flag &= ~0x10;
			}
			else{
				Card secondCard = (Card)cardGroupList.get(1);
				if(firstCard.getSuit() < 2){
					flag |= 2;
				}
				else{
					flag |= 8;
				}
				
				if(secondCard.getSuit() < 2){
					flag |= 2;
				}
				else{
					flag |= 8;
				}
				
				if(((firstCard.getSuit() < 2) && (secondCard.getSuit() < 2)) || ((firstCard.getSuit() >= 2) && (secondCard.getSuit() >= 2))){
					flag |= 0x10;
				}
				else{
					flag &= ~0x10;
				}
			}
		}
		else{
			// Other groups flag 32 for a six-card pair run, 64 for four of a kind and 128 for an
			// eight-card pair run.
			if((cardGroup == 5) && (size == 6)){
				flag |= 32;
			}
			else if(cardGroup == 3){
				flag |= 64;
			}
			else if((cardGroup == 5) && (size == 8)){
				flag |= 128;
			}
		}
		
		byte[] payload = new byte[size+1];
		payload[0] = (byte)cardGroup;
		
		Vector cardList = getMyCardList();
		
		int cardListSize = cardList.size();
		
		for(int i=0; i<size; i++){
			payload[i+1] = (byte)((Card)cardGroupList.get(i)).getValue();
		}	
		
		// The played cards are still in the hand here, so equal sizes mean this play empties it;
		// with at most two players left, bit 4 marks it as the last turn.
		if(((cardListSize - size) == 0) && (getPlayingCount() <= 2)){
			flag |= 4;
		}
		
		//Gui thong tin danh bai
		GameController.connection.sendTurnPos(flag, payload, lastRoundIndex);
	}
	
	/**
	 * Bytes 0 to 3 hold the owner id in big-endian order, byte 4 the group code, and the rest card
	 * values. Example bytes 0,0,1,2 give id 258. Cards are added to playingCards without clearing
	 * it first.
	 */
	protected void getParsePlayingCards(byte[] payload){
		roundOwnerId = (payload[0] << 24) | ((payload[1] & 0xff) << 16) | ((payload[2] & 0xff) << 8) | (payload[3] & 0xff);
		roundCardGroup = payload[4];
		
		for(int i=5; i<payload.length; i++){
			Card playingCard = new Card(payload[i]);
			playingCards.add(playingCard);
		}
	}

	/**
	 * Picks up to two messages: one from bits 0x10, 2 and 8 for rank-12 plays, and one from bits
	 * 32, 64 and 128 for the special groups.
	 */
	protected void getOpponentTurnPosStatus(PlayerSeatView playerSeatView, int flag){
		
		if((flag & 0x10) == 16){
			if((flag & 2) == 2){
				this.addBoardMessage(playerSeatView, GameStrings.lowSuitTwoPairMessage);
			}
			else{
				this.addBoardMessage(playerSeatView, GameStrings.highSuitTwoPairMessage);
			}
		}
		else if(((flag & 2) == 2) && ((flag & 8) == 8)){
			this.addBoardMessage(playerSeatView, GameStrings.mixedTwosMessage);
		}
		else if((flag & 2) == 2){
			this.addBoardMessage(playerSeatView, GameStrings.lowSuitTwoMessage);
		}
		else if((flag & 8) == 8){
			this.addBoardMessage(playerSeatView, GameStrings.highSuitTwoMessage);
		}
		
		if((flag & 0x20) == 32){
			this.addBoardMessage(playerSeatView, GameStrings.threePairsMessage);
		}
		else if((flag & 0x40) == 64){
			this.addBoardMessage(playerSeatView, GameStrings.fourOfAKindMessage);
		}
		else if((flag & 0x80) == 128){
			this.addBoardMessage(playerSeatView, GameStrings.fourPairsMessage);
		}
	}
	
	@Override
	public void onOpponentTurnPos(int playerId, int flag, byte[] payload, int roundIndex){
		if(null != payload){
			changeWaitingState(false);
			lastRoundIndex = roundIndex;
			
			// A pass carries passFlag, and then no cards are taken from payload.
			if((passFlag & flag) == passFlag){
				this.addBoardMessage(playerId, GameStrings.passTurnMessage);
				playerPassTurn();
			}
			else{
				// A deal still animating is finished at once, so the hands exist before cards are
				// taken from them.
				if(!cardDealer.isDealFinish() && cardDealer.isMustDeal()){
					cardDealer.forceDealAllCard(false);
				}
				
				this.getTurnPosPlayingCards(playerId, payload); 
				
				// The size is kept before the round may be cleared below, because the opponent's
				// hidden count is lowered by it afterwards.
				int playingCardSize = playingCards.size();
				
				this.animateTurningCard(playerId, playingCards);
				
				//Xoa bo bai tren ban khi co 1 roundIndex moi
				int nextPlay = getNextPlay();
				if((roundOwnerId == ((PlayerSeatView)this.players.elementAt(nextPlay)).playerId) 
						|| (playerCircle.size() < 1)){
					playingCards.clear();
					roundCardGroup = -1;
					resetPlayerCircle();
				}
				
				PlayerSeatView boardPlayer = this.getGamePlayerById(playerId);
				if(boardPlayer != null){
					boolean isLastTurnToCat = false;

					if (playerId == GameController.userData.userId) {
						Vector cardList = boardPlayer.getCardList();
						isLastTurnToCat = cardList.size() == 0;
					}
					else{
						// Opponents' hands are tracked only by the count in payload[0]; when it
						// reaches 0 that player has played out.
						boardPlayer.payload[0] -= playingCardSize;
						isLastTurnToCat = boardPlayer.payload[0] == 0;
					}
					if(isLastTurnToCat){
						removePlayerFromCircle(playerId);
						
						boolean isLastTurn = (flag & 4) == 4;
						setWinOrder(currentPlayerIndex,isLastTurn);
						transferNextOwner(playerId);
					}
				}
				
				getOpponentTurnPosStatus(boardPlayer, flag);
				
				currentPlayerIndex = nextPlay;
				// The turn confirmation is sent only when the turn passes to the local seat at
				// index 0 and bit 4 (last turn) is not set.
				if(currentPlayerIndex ==0 && (viewingSeat == -1) && ((flag & 4) != 4)){
					GameController.connection.sendTurnPosReceivedConfirm(lastRoundIndex);
				}
	
				showTimeLineAndMenu(((PlayerSeatView)this.players.elementAt(currentPlayerIndex)).playerId);
			}
			super.onOpponentTurnPos(playerId, flag, payload, roundIndex);
		}
	}
	
	@Override
	public void onOpponentExitBoard(int playerId, int hostId, byte[] payload){
		int currentPlayerId;
		
		if(boardState == 1){
			currentPlayerId = ((PlayerSeatView)this.players.elementAt(currentPlayerIndex)).playerId;
			int nextPlayerIndex = getNextPlay();
			// If the leaver held the turn, the next player in the circle takes it, and the round
			// clears when that player owns the round or at most one entry remains.
			if(currentPlayerId == playerId){
				currentPlayerId = ((PlayerSeatView)this.players.elementAt(nextPlayerIndex)).playerId;
				if(currentPlayerId == GameController.userData.userId){
					GameController.connection.sendTurnPosReceivedConfirm(lastRoundIndex);
				}
				
				if((roundOwnerId == ((PlayerSeatView)this.players.elementAt(nextPlayerIndex)).playerId) 
						|| (playerCircle.size() <= 1)){
					roundCardGroup = -1;
					playingCards.clear();
					resetPlayerCircle();
				}
				showTimeLineAndMenu(((PlayerSeatView)this.players.elementAt(nextPlayerIndex)).playerId);
			}
			if(roundOwnerId == playerId){
				transferNextOwner(playerId);
			}
			removePlayerFromCircle(playerId);
		}
		else{
			currentPlayerId = 0;
		}
		
		super.onOpponentExitBoard(playerId, hostId, payload);
		if(boardState == 1){
			currentPlayerIndex = getGamePlayerIdById(currentPlayerId);
			// With fewer than two players left the game stops: music halts, and every played card
			// and hand card is removed from the scene.
			if(getPlayingCount() < 2){
				isTurnActive = false;
				MusicPlayer.getInstance().stop();
				removePlayedCards();
				
				for(int i=0; i<players.size(); i++){
					Vector cardList = ((PlayerSeatView)this.players.get(i)).getCardList();
					for(int j=0; j<cardList.size(); j++){
						((Card)cardList.get(j)).removeFromParentAndCleanup(false);
					}
					cardList.clear();
				}
			}
		}
	}
	
	/**
	 * Walks the seats after this player, wrapping at the end of the list, and gives ownership to
	 * the first seat with seatIndex 2. If none has it, roundOwnerId is unchanged. Example: size 4,
	 * index 3 checks 0, 1, 2 and then 3.
	 */
	protected void transferNextOwner(int playerId){
		int index = getGamePlayerIdById(playerId);
		int size = players.size();
		
		for(int j=0; j<size; j++){
			index++;
			if(index == size){
				index = 0;
			}
			if (((PlayerSeatView) players.elementAt(index)).seatIndex == 2) {
				roundOwnerId = ((PlayerSeatView) players.elementAt(index)).playerId;		
				break;
			}
		}
	}
	
	/**
	 * Returns the players index of the entry after the current player's id in the circle, wrapping
	 * at the end. With at most one entry it returns the current index. An id missing from the
	 * circle leaves the search at 0, so entry 1 is chosen.
	 */
	protected int getNextPlay(){
		int nextPlay = currentPlayerIndex;
		int currentPlayerId = ((PlayerSeatView)this.players.elementAt(currentPlayerIndex)).playerId;
		
		int count = playerCircle.size();
		int nextPlayerArrIndex = 0;
		if(count > 1){
			for (int j=0; j<count; j++) {
                if (((Integer)playerCircle.elementAt(j)).intValue() == currentPlayerId) {
                    nextPlayerArrIndex = j;
                    break;
                }
            }
            if (++nextPlayerArrIndex == count) {
                nextPlayerArrIndex = 0;
            }
            int selectNextPlayerID = ((Integer)playerCircle.elementAt(nextPlayerArrIndex)).intValue();
            nextPlay = this.getGamePlayerIdById(selectNextPlayerID);
		}
		return nextPlay;
	}
	
	/**
	 * Every seat except those with seatIndex 3 rejoins, in players order; if the round has an
	 * owner, the turn moves to that owner.
	 */
	protected void resetPlayerCircle(){
		playerCircle.removeAllElements();
        for (int i = 0; i < this.players.size(); ++i) {
        	PlayerSeatView playerSeatView = (PlayerSeatView)this.players.elementAt(i);
            if (playerSeatView.seatIndex == 3){
                continue;
            }
            playerCircle.addElement(playerSeatView.playerId);
        }
        if (roundOwnerId != -1) {
            currentPlayerIndex = getGamePlayerIdById(roundOwnerId);
        }
	}
	
	public void setPlayedCardLayerZOder(int zOrder) {
        this.playedCardZOrder = zOrder;
    }
	
	@Override
	public void onParseData(boolean dealt){
		
		super.parseDataS();
		if(boardState == 1){
			isTurnActive = true;
			changeWaitingState(false);
			byte nextWinOrderCounter = 1;
			
			for (int i=0; i<players.size(); ++i) {
                if (nextWinOrderCounter <= ((PlayerSeatView)this.players.elementAt(i)).winOrderState) {
                    nextWinOrderCounter = (byte) (((PlayerSeatView)this.players.elementAt(i)).winOrderState + 1);
                }
            }
			winOrderCounter = nextWinOrderCounter - 1;
			newRound = false;
			
			playerCircle = new Vector();
			 
			for (int i=0; i<this.players.size(); i++) {
				PlayerSeatView playerSeatView = (PlayerSeatView)this.players.elementAt(i);
                // While parsing, bit 0x80 of seatIndex marks a player still in the circle. The loop
                // below then keeps only the low four bits.
                if ((playerSeatView.seatIndex & 0x80) != 128) {
                    continue;
                }
                playerCircle.addElement(playerSeatView.playerId);
            }
			
			//Doc lai nhung bai dang trong vong
			if(boardData.length > 0){
				this.getParsePlayingCards(boardData);
			}
			else{
				roundCardGroup = -1;
			}
		}
		else{
			winOrderCounter = 0;
		}
		
		// The flag bits are cleared only after the circle was built from them; later code compares
		// seatIndex with plain values such as 2 and 3.
		for(int i=0; i<players.size(); i++){
			PlayerSeatView playerSeatView = (PlayerSeatView)this.players.elementAt(i);
			playerSeatView.seatIndex &= 15;
		}
		//Tao bai cua toi hoac bai cua nguoi khac neu co
		if(dealt){
			if(viewingSeat == -1){
				parseMyCard();
				createVitualCardForRemainPlayer();
			}
			else{
				createVitualCardForAllPlayer();
			}
		}
		else{
			if(boardState == 1){
				createVitualCardForAllPlayer();
			}
		}
	}
	
	@Override
	public void onResetBoard(){
		Logger.Log(StringDecoder.getInstance().decode("CA8/ABEEHS0BDRsKRXooLCA="));
		cardsArranged = true;
		
		super.resetBoardS();
		
		roundCardGroup = -1;
		roundOwnerId = -1;
		playingCards = new Vector();
	}
	
	@Override
	public void onEndGame(){
		if(endGameState == 3){
			PlayerSeatView player = getWinner();
			if(player !=null){
				addBoardMessage(player, GameStrings.winnerMessage);
			}
		}
		super.onEndGame();
		if(!cardDealer.isDealFinish() && cardDealer.isMustDeal()){
			Vector playerListEndgame = getPlayerListEndgame();
			cardDealer.resetPlayerList(playerListEndgame);
			cardDealer.resetToPosition(CardUtils.getBeginGameDealPos(playerListEndgame));
			cardDealer.forceDealAllCard(true,13);
		}
	 	makeDelayCallback(1.0f, StringDecoder.getInstance().decode("CA8iFQcPOwoDDQAAJk8WBQ=="));
	 	invisibleMenu();
	}
	
	/**
	 * Acts only once play has stopped (boardState not 1); any exception is swallowed.
	 */
	public void onOpenRemainCard(Object sender){
		try {
			if(this.boardState != 1){
				removePlayedCards();
				openRemainPlayerCard();
				disableTouchCard();
			}
 		} catch (Exception e) {
		}
	}
	
	@Override
	protected void invisibleMenu() {
		 this.playMenuItem.setVisible(false);
		 this.passMenuItem.setVisible(false);
		 this.arrangeMenuItem.setVisible(false);
	}
	
	@Override
	protected void invisibleAllTaskbar(){
		playMenuItem.setVisible(false);
		passMenuItem.setVisible(false);
		arrangeMenuItem.setVisible(false);
		chatButton.setVisible(false);
	}
	
	@SuppressWarnings("static-access")
	protected void showTimeLineAndMenu(int playerId){
		if((boardState == 1) && (currentPlayerIndex != -1) && (currentPlayerIndex < players.size())){
			this.showTimeLineFor(playerId);
		}
		if(viewingSeat == -1){
			if(playerId == GameController.userData.userId){
				playMenuItem.setVisible(true);
				passMenuItem.setVisible(true);
			}
			else{
				playMenuItem.setVisible(false);
				passMenuItem.setVisible(false);
			}
		}
		else{
			invisibleMenu();
		}
	}
	
	public void onShowTimeOnBoard(Object sender) {
		showTimeLineAndMenu(((PlayerSeatView)this.players.get(currentPlayerIndex)).playerId);
	}
	
	@Override
	public void onOpponentReady(int playerID){
		super.onOpponentReady(playerID);
		this.removePlayedCards();
		removePlayerRemainCard();
	}
	
	public void removePlayerRemainCard(){
		for(int i=0; i<players.size(); i++){
			CardGamePlayer boardPlayer = (CardGamePlayer)players.get(i);
			boardPlayer.removeAllCard(true);
		}
	}
	
	public void clearBoard(){
		removePlayerRemainCard();
		removePlayedCards();
	}
	
	@Override
	public void setTimeTreasurePosition(){}
	
	/**
	 * The next player is found before the passer is removed, so the lookup still finds them.
	 * Passing in an open round (roundCardGroup -1) keeps the passer in the circle.
	 */
	protected void playerPassTurn(){
		int nextPlay = getNextPlay();
		if(roundCardGroup != -1){
			int currentPlayerId = ((PlayerSeatView)this.players.elementAt(currentPlayerIndex)).playerId;
			removePlayerFromCircle(currentPlayerId);
		}

		currentPlayerIndex = nextPlay;
		// The round ends when play returns to its owner or everyone has passed; the table is
		// cleared and new played cards start again at z order 0.
		if((roundOwnerId == ((PlayerSeatView)this.players.elementAt(nextPlay)).playerId) || (playerCircle.size() < 1)){
			removePlayedCards();
			roundCardGroup = -1;
			resetPlayerCircle();
			setPlayedCardLayerZOder(0);
		}
		showTimeLineAndMenu(((PlayerSeatView)this.players.elementAt(currentPlayerIndex)).playerId);
	}
	
	/**
	 * Removes only the first match; an id not in the circle changes nothing.
	 */
	protected void removePlayerFromCircle(int playerId){
		int size = playerCircle.size();
        for (int i=0; i<size; i++) {
            if (((Integer)playerCircle.elementAt(i)).intValue() == playerId) {
                playerCircle.removeElementAt(i);
                break;
            }
        }
	}
	
	/**
	 * Shifts the given point by 28 left and 35 down, changing the caller's object. The card step
	 * starts at 25 for a 56-wide card and drops by 5 until the total width is at most 199. One
	 * point is made per entry of playingCards. Example one card at (240, 175): width 56, leftSize
	 * 187, point (212, 140).
	 */
	public Vector getPlayingCardsPos(Vector cardList, CGPoint point){

		point.y -= 35.0f;
		point.x -= 28.0f;
		
		Vector cardPost = new Vector();
		
		float totalWidth = (cardList.size() - 1) * 25.0f + 56.0f;
		float width = 25.0f;
		
		while(totalWidth > 199.0f)
		{
			width -= 5f;
			totalWidth = (cardList.size() - 1) * width + 56.0f;
		}
		
		float leftSize = (56.0f - width)/2.0f + (point.x - totalWidth/2.0f - width/2.0f);
		
		for(int i=0; i<playingCards.size(); i++){
			leftSize += width;	
			cardPost.add(CGPoint.make(leftSize, point.y));
		}
		return cardPost;
	}
	
	public int getPlayingCardSize(){
		return playingCards.size();
	}
	
	/**
	 * An open round accepts any valid group. Otherwise the same group of the same size with a
	 * higher top value wins, and fixed special groups may beat rank-12 singles or pairs, six-card
	 * pair runs, or fours.
	 */
	protected boolean isValidTurn(int currentCardGroup, Vector cardGroupList){ 
		if(currentCardGroup == -1){
			return false;
		}
		if(this.roundCardGroup == -1){
			return true;
		}
		
		int size = cardGroupList.size();
		Card currentMaxCard = (Card)cardGroupList.get(size - 1);
		
		int playingCardsSize = playingCards.size();

		Card playingMaxCard = (Card)playingCards.get(playingCardsSize - 1);
		
		if((currentCardGroup == roundCardGroup) && (playingCardsSize == cardGroupList.size()) && (currentMaxCard.getValue() > playingMaxCard.getValue())){
			return true;
		}
		else if((roundCardGroup == 0) && (playingMaxCard.getRank() == 12) && (currentCardGroup == 5 || currentCardGroup == 3)){ 
			return true;
		}
		else if((roundCardGroup == 1) && (playingMaxCard.getRank() == 12) && ((currentCardGroup == 5 && size == 8) || (currentCardGroup == 3))){ 
			return true;
		}
		else if((roundCardGroup == 5) && (playingCardsSize == 6) && ((currentCardGroup == 3) || (currentCardGroup == 5 && size == 8))){
			return true;
		}
		else if((roundCardGroup == 3) && (currentCardGroup == 5) && (size == 8)){
			return true;
		}
		return false;
	}
	
	public void onClickPlay(Object sender){
		handleOnClickPlay();
	}
	
	public void onClickChat(Object sender){
		showMessageInput(0, GameStrings.chatLabel + ":", 1, 40, true);
	}
	
	public void onClickPassTurn(Object sender){
		passTurn();
	}
	
	/**
	 * With nothing selected it switches layout; with a selection it lays out the current order
	 * again, which also deselects every card.
	 */
	public void onClickArrange(Object sender){
		if(boardState == 1){
			PlayerSeatView player = (PlayerSeatView)this.players.get(0);
			Vector arrCard = CardUtils.getChoosenCards(player.getCardList());
			if(arrCard.isEmpty()){
				arrangeCardAnimation(true);
			}
			else{
				arrangeCardAnimation(false);
			}
		}
	}
	
	/**
	 * An empty list returns before the sound plays. Each local card is found by value, removed
	 * from the hand and shown as a new view moving to its table slot. For an opponent the last
	 * hidden card is removed and shown moving out with the played value.
	 */
	public synchronized void animateTurningCard(int playerId, Vector list){
		if(list.size() ==0){
			return;
		}
		
		SoundPlayer.playSound(8);
		
		CardGamePlayer boardPlayer = (CardGamePlayer)this.getGamePlayerById(playerId);
		// A new point is passed each time, because getPlayingCardsPos moves the point it receives.
		Vector startPosToPlayingCards = getPlayingCardsPos(list, CGPoint.make(240.0f, 175.0f));
		for(int i=0; i<list.size(); i++){
			if(playerId == GameController.userData.userId){
				for(int j=0; j< boardPlayer.getCardList().size(); j++){
					if(boardPlayer.getCard(j).getValue() == ((Card)list.get(i)).getValue()){
						Card realCard = boardPlayer.removeCard(j);
						Card card = CardUtils.replaceCardView(realCard);
						card.setIsTouchEnabled(false);
						playedCardsLayer.addChild(card, playedCardZOrder);
						card.moveToPosCardMe((CGPoint)startPosToPlayingCards.get(i));
					}
				}
			}
			else{
				Card realCard = boardPlayer.removeCard(boardPlayer.getCardList().size()-1);
				if(realCard != null){
					Card card = CardUtils.replaceCardView(realCard);
					card.setIsTouchEnabled(false);
					playedCardsLayer.addChild(card, playedCardZOrder);
					card.moveToPosAndReplaceOther((CGPoint)startPosToPlayingCards.get(i), ((Card)list.get(i)).getValue());
				}
			}
			playedCardZOrder++;
		}
		// The local hand is laid out again to close the gaps left by the played cards.
		if(playerId == GameController.userData.userId){
			arrangeCardAnimation(false);
		}
	}
	
	public synchronized void removePlayedCards(){
		playedCardsLayer.removeAllChildren(false);
	}
	
	public void handleExitBoard(){
		super.exitBoard();
	}
	
	@Override
	public void onExit(){
		cleanupAllPlayerView();
		removePlayedCards();
		cardDealer.clearUpCardDealer();
		invisibleMenu();
		super.onExit();
	}
	
	/**
	 * Shows the timeline and menu for whoever holds the turn; any exception is swallowed.
	 */
	public void onFinisDealCard(Object sender){
		try {
			PlayerSeatView playerSeatView = (PlayerSeatView)this.players.get(currentPlayerIndex);
			
			this.showTimeLineAndMenu(playerSeatView.playerId);
		} catch (Exception e) {
		}
	}

	public void clearnUpAllPlayerView(){
		for(int i=0; i<players.size(); i++){
			PlayerSeatView playerSeatView = (PlayerSeatView)this.players.get(i);
			playerSeatView.clearupPlayerView();
		}
	}

	@Override
	public void doWhenTimeOut() {
		 passTurn();
	}
	
	/**
	 * Uses the same own-turn gate as handleOnClickPlay; the wait state set here is cleared when
	 * onOpponentTurnPos receives the next turn.
	 */
	public void passTurn(){
		if(viewingSeat == -1 && !isWaitingForOthers && currentPlayerIndex == 0 && boardState == 1){
			changeWaitingState(true);
			GameController.connection.sendTurnPos(passFlag, new byte[0], lastRoundIndex);
		}
	}
	
	/**
	 * Returns a new Vector sorted by card value, ascending, and leaves the input alone. Each
	 * out-of-order pair is swapped by removing and reinserting both cards. Example [9,4] becomes
	 * [4,9].
	 */
	public Vector sortCards(Vector playingCards){
		
		int size = playingCards.size();
		Vector saveOutCards = new Vector();
		
		for(int i=0; i<size; i++){
			saveOutCards.add(playingCards.get(i));
		}
		
		for(int i=0; i< size -1; i++){
			for(int j=i+1; j<size; j++){
				Card iCard = (Card)saveOutCards.get(i);
				Card jCard = (Card)saveOutCards.get(j);
				if(iCard.getValue() > jCard.getValue()){
					saveOutCards.remove(jCard);
					saveOutCards.add(i, jCard);
					saveOutCards.remove(iCard);
					saveOutCards.add(j, iCard);
				}
			}
		}
		return saveOutCards;
	}
	
	@Override
	public int getPlayerMenuAlign(int seatIndex){
		int align = -1;
		switch(seatIndex){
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
	
	@Override
	public CardGamePlayer initPlayer(int id, String name, byte seatIndex, byte blueChips,
			long goldChips, int avatarIndex, byte state, boolean isHost) {
		return new CardGamePlayer(id, name, seatIndex, blueChips, goldChips, avatarIndex, state, isHost);
	}

}
