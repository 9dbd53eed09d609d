/*
 * Base game-table screen shared by many games, chosen by the numeric game id in
 * GameController.currentGameId. Static switch methods map that id to a board instance, a seat-view
 * class, titles and a player cap. The constructor builds the shared widgets: context menus, info
 * panel, buttons, ready slide-in images, the time-treasure counter and the chip animator. Server
 * events arrive through handlers such as onNewOpponentJoin, onStartPlay, onEndGame and
 * onOpponentExitBoard, which move boardState between 0 (waiting), 1 (playing) and 2 (ended) and
 * update the players Vector. Countdown widgets report through tick callbacks matched on timer id
 * strings, and the draggable minigame panel lives in static fields that every board instance
 * shares.
 */
package board;

import android.view.MotionEvent;

import app.ui.ButtonItem;
import app.ui.ContextMenu;
import app.ui.InvitePopup;
import app.ui.OptionMenu;
import app.ui.AtlasInfo;

import big.game.group.AppDelegate;
import big.game.group.NetworkState;
import big.game.group.LobbyScreen;
import big.game.group.GameScreen;
import big.game.group.NoticePanel;
import big.game.group.ActiveTabManager;
import big.game.group.GameController;
import big.game.group.GameStrings;
import big.game.group.PendingRequest;
import big.game.group.MiniGamePanel;
import big.game.group.AmountFormatter;

import big.core.net.message.ServerMessage;

import cardgame.CardGameBoard;
import cardgame.CardGamePlayer;
import cardplay.CardPlayBoard;
import board.cardplay.CardPlayer;

import observer.ObserverSeatView;
import observer.ObserverBoard;
import observer.ObserverRoomBoard;
import bot.BotSeatView;
import bot.BotBoard;
import bot.BotRoomBoard;
import ralravik.RalraVikBoard;
import ralravik.RalraVikPlayer;
import rummy.RummyPlayer;
import rummy.RummyBoard;
import chess.ChessPlayer;
import chess.ChessBoard;
import mahjong.MahjongPlayer;
import mahjong.MahjongBoard;
import zha.ZhaPlayer;
import zha.ZhaBoard;
import dice.DicePlayer;
import dice.DiceBoard;
import fish.FishPlayer;
import fish.FishBoard;
import fish.FishPlayerB;
import fish.FishBoardB;
import qiu.QiuPlayer;
import qiu.QiuBoard;
import extra.ExtraBoard;
import game.xam.XamBoard;
import game.xam.XamPlayer;

import codec.StringDecoder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import utils.CoordUtil;
import utils.NodeUtil;
import utils.CardUtils;
import utils.MenuFactory;
import utils.Logger;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * Concrete boards are obtained through each game's getInstance in getBoardScreen and released
 * through its clearInstance, so a board keeps its fields between visits until clearInstance runs
 * for the current game id. Empty methods here such as onResetBoard, initPlayer and setTimeToReady
 * are hooks that the common flow calls at fixed points.
 */
public class BoardScreen extends GameScreen implements BoardCallback {
	/**
	 * Chooses menuTournament over menuNormal in onActivate and onStartPlay, and makes exitBoard
	 * send request 56 instead of request 205 with room details.
	 */
	public static boolean isTournament;

	/**
	 * Node built by SetupMinigame and tagged 3189810. It stays null until SetupMinigame runs,
	 * which is why the touch handlers and onActivate test it before use. Being static, it always
	 * refers to the panel of the board that ran SetupMinigame last.
	 */
	public static CCNode minigamePanel;

	public static CCSprite minigameBackground;

	/**
	 * Sprite showing one cell of a strip texture. setInfoTxMiniIngame moves its texture rect by
	 * whole widths to pick the cell for each phase.
	 */
	public static CCSprite minigameFill;

	/**
	 * Set true when a touch begins and recomputed on every move against a 5 dp horizontal
	 * threshold. miniGameClick opens the panel only while it is true, so a drag that ends on the
	 * button does not count as a click.
	 */
	public static boolean touchingBoard;

	/**
	 * Whether the current touch began inside the minigame panel bounds; ccTouchesMoved drags the
	 * panel only while this is set. Each new touch resets it.
	 */
	public static boolean touchInMinigamePanel;

	public static CCSprite xiuBlink;

	/**
	 * Repeating frame animation returned by renderEffect for xiuBlink. The same action object is
	 * rerun on each blink through runAction, which stops the node's earlier actions first.
	 */
	public static CCRepeatForever xiuBlinkAction;

	public static CCLabel minigameValueLabel;

	public static CCSprite taiBlink;

	public static CCRepeatForever taiBlinkAction;

	/**
	 * Countdown inside the minigame panel, created or reused by showCountDownTime and driven by
	 * onReadyTXTimerTick. setInfoTxMiniIngame restarts it at each timed phase.
	 */
	public static MinigameCountdown countDownWidget;

	/**
	 * Seat cap of the current game, refreshed from maxPlayerCountGame in onActivate. onEnter uses
	 * it to place seat placeholders and set isAwaitingStart, and onInviteButton sends it with
	 * request 194.
	 */
	public static int maxPlayers;

	/**
	 * When true, invite actions prompt for a message in input mode 4. When false, they send
	 * request 12 at once with an empty text. The constructor resets it to false.
	 */
	public static boolean chatEnabled;

	/**
	 * -1 means the user sits at the table; any other value means viewing mode (see isViewing).
	 * Ready, turn-back, leave warnings and most menu choices test for -1 before acting.
	 */
	public static int viewingSeat;

	/**
	 * Named values for boardState 0 and 1; the methods below compare boardState with the literals
	 * instead.
	 */
	public static int stateNone = 0;

	public static int stateStarted = 1;

	public static int layerZ = 52;

	public static int playerLayerZ = 2;

	public static int dealerZOrder = 51;

	public static int seatCountFour = 4;

	public static int menuZOrder = 50;

	public static int playerCountTwo = 2;

	public static int deckSize = 52;

	public static int seatThreeIndex = 3;

	/**
	 * Tag given to every rendered seat node through renderPlayer. cleanupBoard and
	 * removeAllPlayers remove all children carrying it, and playerMenuTag is cleared the same way.
	 */
	public static int playerTag = 1;

	public static int modeTwo = 2;

	public static int modeFour = 4;

	/**
	 * Child tag for the single ReadyCountdown. showReadyTime and onShowRemainTimeReady look it up
	 * first so the widget is reused instead of stacked.
	 */
	public static int readyCountdownTag = 5;

	public static int playerMenuTag = 6;

	/**
	 * Child tag for the single TableCountdown, reused the same way by onShowRemainTableTimer.
	 */
	public static int tableCountdownTag = 1005;

	public static int menuTag = 1006;

	public static byte passFlag = 1;

	/**
	 * Timer ids are compared by reference in the tick handlers, so a widget matches only when it
	 * was built with this exact String instance.
	 */
	public static final String tableTimerId;

	public static final String readyTimerId;

	/**
	 * Tag under which showCountDownTime adds countDownWidget to the minigame panel.
	 */
	public static int minigameCountdownTag = 205;

	public static int currentBet = 0;

	/**
	 * Length of the minigame countdown in seconds. setInfoTxMiniIngame replaces it with the server
	 * value before each restart, and onReadyTXTimerTick derives the displayed value from it.
	 */
	public static int minigameSeconds = 55;

	CCSprite backgroundLight;

	CCSprite backgroundDark;

	protected int previousPlayerIndex;

	/**
	 * Index into players of the seat whose turn it is, set by setCurrentPlay and -1 when the id is
	 * not seated. onBoardInfo checks the range before using it.
	 */
	protected int currentPlayerIndex;

	/**
	 * Whole seconds of the turn, derived as turnTimeMillisTotal / 1000; a total of 15000 ms gives
	 * 15.
	 */
	protected int turnTimeSeconds;

	/**
	 * Gates context menu items 5, 6 and 7 and endGameQuery. Set by onStartPlay, onActivate and
	 * parseDataS while playing, and cleared by onEndGame and resetBoardS.
	 */
	public boolean isTurnActive;

	/**
	 * Mirrors the last changeWaitingState argument. While it is true, the waiting label shows and
	 * waitingMenu is hidden.
	 */
	public boolean isWaitingForOthers;

	public boolean turnStarted;

	protected boolean turnFresh;

	protected boolean turnExpired;

	protected boolean requestPending;

	protected boolean newRound;

	protected boolean gameEnded;

	protected boolean chatMuted;

	protected boolean boardImagesLoaded;

	protected boolean isJointBoardRequesting;

	/**
	 * Raw board bytes passed to setBoardData; onCreateBoard drops them.
	 */
	protected byte[] boardData;

	protected byte endGameState;

	protected byte[] endGameData;

	protected CCMenu waitingMenu;

	protected CCLabel waitingLabel;

	/**
	 * Milliseconds left in the current turn. It is reset to the full total when a turn starts and
	 * set to 0 when an opponent-position flag puts this seat into waiting.
	 */
	protected int turnTimeMillisLeft;

	public int turnTimeMillisTotal;

	/**
	 * Turn-back requests sent this game, reset in onActivate and resetBoardS.
	 */
	protected int turnBackCount;

	protected int turnBackState;

	/**
	 * End-game requests sent this game. After the fourth request (count above 3), menu item 7 is
	 * disabled.
	 */
	protected int endGameRequestCount;

	/**
	 * Last finishing place given out. setWinOrder increments it before assigning, so the first
	 * finisher gets 1. parseDataS rebuilds it from the seats' winOrderState values.
	 */
	protected int winOrderCounter;

	/**
	 * Set to -1 by resetBoardS.
	 */
	public int lastRoundIndex;

	/**
	 * Left half of the ready prompt. It slides in from off-screen through readyLeftIn and out
	 * through readyLeftOut, both built once in renderReadyAnimation.
	 */
	private CCMenuItemImage readyLeftMenu;

	private CCMenuItemImage readyRightMenu;

	private CCSequence readyLeftIn;

	private CCSequence readyRightIn;

	private CCSequence readyLeftOut;

	private CCSequence readyRightOut;

	/**
	 * The time-treasure countdown in onTick runs only while this is true. onStartPlay sets it for
	 * a seated user; onEndGame, onCreateBoard and resetBoardS clear it.
	 */
	private boolean inRound;

	/**
	 * Layer inside the minigame panel that receives the blink sprites. SetupMinigame creates it
	 * before calling renderEffect, which adds to it without a null check.
	 */
	private CCNode effectLayer;

	/**
	 * Screen point where the latest touch began. ccTouchesMoved measures the horizontal drift from
	 * it, so a move event before any touch began would find it null.
	 */
	private CGPoint touchPoint;

	CCSprite gameDescImageDark;

	CCSprite gameDescImageLight;

	/**
	 * True after the local ready request is sent. onNewOpponentJoin, onMoveReadyAnimation and
	 * onShowRemainTimeReady then leave the ready prompt hidden.
	 */
	private boolean readyPending = false;

	/**
	 * True while a ready slide is running. moveReadyAnimation ignores requests until onMoveFinish
	 * clears it.
	 */
	protected boolean readyMoving = false;

	protected boolean aboveMenuToggled = false;

	/**
	 * True when the ready images are slid in. moveReadyAnimation slides in only when this is false
	 * and slides out only when it is true.
	 */
	private boolean readyAnimating = false;

	protected ReadyCountdown readyCountdown;

	protected TableCountdown tableCountdown;

	protected int gameStateFlag;

	/**
	 * True when the current game seats exactly two; set in onEnter from maxPlayers.
	 */
	public boolean isAwaitingStart;

	protected boolean boardInitialized;

	ContextMenu menuNormal;

	ContextMenu menuWaiting;

	ContextMenu menuTournament;

	/**
	 * Menu in use, switched by onActivate, onStartPlay and returnWaitingStatus. onEndGame sets it
	 * to null for a moment, so every use checks for null.
	 */
	ContextMenu activeMenu;

	protected OptionMenu optionMenu;

	protected boolean menuVisible;

	/**
	 * 0 while waiting, 1 while playing. onEndGame sets 2, then returnWaitingStatus sets 0 again
	 * within the same call.
	 */
	protected int boardState;

	/**
	 * Seat views of everyone at the table. getMyseft, updateOptionMenuFunction,
	 * updatePlayerMenuFunction, onClickReady and the invite requests all take element 0 as the
	 * local user, while getMainPlayer searches by user id. On each seat, seatIndex is 0 while not
	 * ready, 1 when ready, 2 while playing and 3 after finishing or at game end.
	 */
	public Vector players;

	public int roundCounter;

	/**
	 * Table number shown after the game title in infoLabel, for example title/table 7.
	 */
	public int tableIndex;

	protected String pendingChat;

	public CCSprite infoPanel;

	protected CCLabel infoLabel;

	protected CCSprite infoIcon;

	protected CCSprite infoIconRight;

	protected CCSprite infoIconFar;

	protected CCLabel infoPanelLabel;

	public ButtonItem menuButton;

	public ButtonItem helpButton;

	public ButtonItem leaveButton;

	public AtlasInfo timeTreasureBackground;

	public AtlasInfo timeTreasureBackgroundAlt;

	/**
	 * Its userData Integer is 0 while the treasure counts down and 1 when a bonus can be
	 * collected. onTick decrements only at 0, and onTimeTreasureButton sends the collect request
	 * at 1.
	 */
	protected ButtonItem timeTreasureButton;

	protected ButtonItem shareButton;

	protected ButtonItem coferButton;

	/**
	 * Milliseconds until the next treasure. A negative value shows a fixed text in place of a
	 * time.
	 */
	long timeTreasureMillis;

	protected CCLabelAtlas timeTreasureLabel;

	/**
	 * Last whole second drawn into timeTreasureLabel. The label is rewritten only when the second
	 * changes. The constructor's -1 forces the first draw.
	 */
	int timeTreasureLastSeconds;

	protected CCSprite timeTreasureSprite;

	protected CCLabel timeTreasureBonusLabel;

	/**
	 * Animates a chip flying from the treasure button to the player's avatar when a bonus is
	 * collected. It is hidden again after the move ends.
	 */
	ChipAnimator chipAnimator;

	static {
		// Decoded once at class load, so every countdown and every tick comparison shares the same
		// two String instances.
		tableTimerId = StringDecoder.getInstance().decode("LiUyMSMjJSoxOCAjIHw=");
		readyTimerId = StringDecoder.getInstance().decode("LiUyNycgLTYxOCAjIHw=");
	}

	public BoardScreen() {
		this.screenType = 19;
		this.readyCountdown = null;
		this.tableCountdown = null;
		this.aboveMenuToggled = false;
		this.readyAnimating = false;
		this.initialized = false;
		// -1 means no state has been set yet.
		this.gameStateFlag = -1;
		this.isAwaitingStart = false;
		this.boardInitialized = true;
		// Item ids match the cases in onContextMenuClick: 2 opens the option menu, 5 requests a
		// turn back, 6 and 7 are the end-game actions, 10 opens the game list and 12 the notice
		// popup. Items 5 to 7 start disabled.
		this.menuNormal = new ContextMenu();
		this.menuNormal.addItem(2, GameStrings.menuOptions, "");
		this.menuNormal.addItem(5, GameStrings.menuTurnBack, "");
		this.menuNormal.addItem(6, GameStrings.menuEndGameQuery, "");
		this.menuNormal.addItem(7, GameStrings.menuEndGameRequest, "");
		this.menuNormal.addItem(10, GameStrings.menuGameList, "");
		this.menuNormal.addItem(12, GameStrings.menuNotice, "");
		this.menuNormal.setEnabled(5, false);
		this.menuNormal.setEnabled(6, false);
		this.menuNormal.setEnabled(7, false);
		this.menuNormal.onActivate();
		this.addChild(this.menuNormal, 95);
		// All three context menus use the same click selector, so onContextMenuClick tells them
		// apart only by the selectedId of the sender.
		this.menuNormal.setClickTarget(this, StringDecoder.getInstance().decode("CA8uCgwVDBcaIQwAEG0ICA0D"));
		// Menu used in viewing mode (viewingSeat not -1); it offers invite (11) in place of the
		// turn items.
		this.menuWaiting = new ContextMenu();
		this.menuWaiting.addItem(2, GameStrings.menuOptions, "");
		this.menuWaiting.addItem(11, GameStrings.menuInvite, "");
		this.menuWaiting.addItem(10, GameStrings.menuGameList, "");
		this.menuWaiting.addItem(12, GameStrings.menuNotice, "");
		this.menuWaiting.onActivate();
		this.addChild(this.menuWaiting, 95);
		this.menuWaiting.setClickTarget(this, StringDecoder.getInstance().decode("CA8uCgwVDBcaIQwAEG0ICA0D"));
		// Tournament menu. It adds item 9, which toggles board messages and swaps its own label
		// between the shown and hidden texts.
		this.menuTournament = new ContextMenu();
		this.menuTournament.addItem(3, GameStrings.menuTournamentItem, "");
		this.menuTournament.addItem(5, GameStrings.menuTurnBack, "");
		this.menuTournament.addItem(6, GameStrings.menuEndGameQuery, "");
		this.menuTournament.addItem(7, GameStrings.menuEndGameRequest, "");
		this.menuTournament.addItem(9, GameStrings.labelMessagesShown, "");
		this.menuTournament.addItem(10, GameStrings.menuGameList, "");
		this.menuTournament.addItem(12, GameStrings.menuNotice, "");
		this.menuTournament.setEnabled(5, false);
		this.menuTournament.setEnabled(6, false);
		this.menuTournament.setEnabled(7, false);
		this.menuTournament.onActivate();
		this.addChild(this.menuTournament, 95);
		this.menuTournament.setClickTarget(this, StringDecoder.getInstance().decode("CA8uCgwVDBcaIQwAEG0ICA0D"));
		this.activeMenu = this.menuNormal;
		// onOptionMenuFunction handles ids 1 and 7. updateOptionMenuFunction decides whether id 1
		// is visible.
		this.optionMenu = new OptionMenu(GameStrings.optionMenuTitle);
		this.optionMenu.setClickTarget(this, StringDecoder.getInstance().decode("CA8iFRYIBgEjCQcbI1sKAhoBDQ8="));
		this.optionMenu.addItem(7, GameStrings.labelMessagesShown, StringDecoder.getInstance().decode("CAxDFQwG"));
		this.optionMenu.onActivate();
		this.menuVisible = true;
		this.boardState = 0;
		this.players = new Vector();
		this.roundCounter = 1;
		this.tableIndex = 0;
		chatEnabled = false;
		this.pendingChat = "";
		this.readyPending = false;
		// The render steps add the background and description images before the info panel and
		// buttons, so at equal z order they draw underneath them.
		this.renderBackground();
		this.renderGameDescImage();
		this.renderAboveMenu();
		this.renderReadyAnimation();
		this.renderTongleAboveMenu();
		this.setIsTouchEnabled(true);
		this.renderWaitingLable();
		// The panel holds the table title (infoLabel, y 20), the bet line (infoPanelLabel, y 5)
		// and an icon 12 scaled units left of the title.
		this.infoPanel = CCSprite.sprite(StringDecoder.getInstance().decode("BQ4MFwY+AAEIAzYeBEABDUAYDAY="));
		this.infoLabel = CCLabel.makeLabel("", StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 10.0f);
		this.infoLabel.setColor(ccColor3B.ccc3(173, 194, 238));
		this.infoLabel.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
		this.infoLabel.setPosition(CGPoint.ccp(40.0f * GameController.uiScale, 20.0f));
		this.infoIcon = CCSprite.sprite(StringDecoder.getInstance().decode("DgYyDAEOBzAdAQgCCXENDwgHTBEHSQ=="));
		// Scaling x by displayScaleValue / baseScale, as done for most sprites here, stretches a
		// sprite horizontally to the display ratio while its height stays unscaled.
		this.infoIcon.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		this.infoIcon.setColor(ccColor3B.ccc3(255, 255, 255));
		this.infoIcon.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
		this.infoIcon.setPosition(CGPoint.ccp(this.infoLabel.getPosition().x - 12.0f * GameController.uiScale, 8.0f));
		this.infoIconRight = CCSprite.sprite(StringDecoder.getInstance().decode("DgYyDAEOBzAWGUceC0k="));
		this.infoIconRight.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		this.infoIconRight.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
		this.infoIconRight.setPosition(CGPoint.ccp((this.infoPanel.getContentSize().width - 45.0f) * GameController.uiScale, 7.0f));
		this.infoIconFar = CCSprite.sprite(StringDecoder.getInstance().decode("DgYyDAEOBzAcGQsXS14KBg=="));
		this.infoIconFar.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		this.infoIconFar.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
		this.infoIconFar.setPosition(CGPoint.ccp((this.infoPanel.getContentSize().width - 45.0f) * GameController.uiScale, 7.0f));
		this.infoPanelLabel = CCLabel.makeLabel("", StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 10.0f);
		this.infoPanelLabel.setColor(ccColor3B.ccc3(173, 194, 238));
		this.infoPanelLabel.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
		this.infoPanelLabel.setPosition(CGPoint.ccp(this.infoLabel.getPosition().x, 5.0f));
		this.infoPanel.addChild(this.infoLabel);
		this.infoPanel.addChild(this.infoPanelLabel);
		this.infoPanel.addChild(this.infoIcon);
		this.infoIconFar.setVisible(false);
		this.infoIconRight.setVisible(false);
		this.addChild(this.infoPanel);
		this.setBoardInfoPanelPosition();
		this.menuButton = new ButtonItem(StringDecoder.getInstance().decode("Bg0BOgAVNg0PDwJfS14KBg=="), 1);
		this.menuButton.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		this.menuButton.setTouchMargin(8.0f, 7.0f);
		this.menuButton.setClickTarget(this, StringDecoder.getInstance().decode("CA8vBAEKKxoaGAYA"));
		this.addChild(this.menuButton);
		this.helpButton = new ButtonItem(StringDecoder.getInstance().decode("Bg0BOgAUHRsBAjYdDUEUPgcGBQAES1oZCwk="), 1);
		this.helpButton.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		this.helpButton.setTouchMargin(5.0f, 5.0f);
		this.helpButton.setClickTarget(this, StringDecoder.getInstance().decode("CA8gAAwUKxoaGAYA"));
		this.addChild(this.helpButton);
		if (GameController.currentGameId != 12
				&& GameController.currentGameId != 22
				&& GameController.currentGameId != 2
				&& GameController.currentGameId != 21) {
			this.leaveButton = new ButtonItem(StringDecoder.getInstance().decode("BRQZEQ0PNgwGDQcJAHEGBBpGEg8O"), 1);
		} else {
			this.leaveButton = new ButtonItem(StringDecoder.getInstance().decode("BRQZEQ0PNgwGDQcJAHEGBBpGEg8O"), 1);
		}
		this.leaveButton.setTitle(GameStrings.changeBetTitle);
		this.leaveButton.setClickTarget(this, StringDecoder.getInstance().decode("CA8uDQMPDgosCR0sEFoQDgA="));
		// Right-aligned at the bottom edge, above the layer z, and hidden. onBoardInfo,
		// onStartPlay and the host branches keep it hidden.
		this.leaveButton.setPosition(getWidth() - this.leaveButton.getContentSize().width * GameController.uiScale, 0.0f);
		this.addChild(this.leaveButton, layerZ + 1);
		this.leaveButton.setVisible(false);
		// This must run before the share button is placed, because the share button's x is taken
		// from helpButton's position.
		this.setFunctionButtonPostion();
		this.timeTreasureBackground = new AtlasInfo(StringDecoder.getInstance().decode("BAAfAT1UW0EeAg4="), 56.0f, 70.0f);
		this.timeTreasureBackgroundAlt = new AtlasInfo(StringDecoder.getInstance().decode("BAIMFwY+W1pAHAcJ"), 38.0f, 146.0f);
		this.timeTreasureButton = new ButtonItem(StringDecoder.getInstance().decode("ExMIBBEUGwoxDgYWS14KBg=="), 0, 2);
		this.timeTreasureButton.setTouchMargin(0.0f, 16.0f, 0.0f, -8.0f);
		// Starts in counting mode (0), so onTick may decrement the treasure time.
		this.timeTreasureButton.setUserData(Integer.valueOf(0));
		this.timeTreasureButton.setClickTarget(this, StringDecoder.getInstance().decode("CA85DA8EPR0LDRobF0smFBocDQ8="));
		this.timeTreasureButton.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		this.timeTreasureButton.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		// x is a quarter of the button width; y is 230 plus half the scaled height, with the
		// anchor at the button centre.
		this.timeTreasureButton.setPosition(CGPoint.ccp(this.timeTreasureButton.getContentSize().width / 4.0f * GameController.uiScale, 230.0f + ((this.timeTreasureButton.getContentSize().height / 2.0f) * GameController.uiScale)));
		this.addChild(this.timeTreasureButton);
		this.timeTreasureButton.setVisible(false);
		this.shareButton = new ButtonItem(StringDecoder.getInstance().decode("BRUDOhEJCB0LMwsBBFwATx4GBQ=="), 1);
		this.shareButton.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		this.shareButton.setTouchMargin(5.0f, 5.0f);
		this.shareButton.setClickTarget(this, StringDecoder.getInstance().decode("CA8+DQMTDC0bGB0BCw=="));
		this.shareButton.setVisible(false);
		this.shareButton.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
		// Placed left of the help button by its own width minus 5, scaled. setSharePositon repeats
		// the same formula later.
		this.shareButton.setPosition(CGPoint.ccp(this.helpButton.getPosition().x - ((this.shareButton.getContentSize().width - 5.0f) * GameController.uiScale), 281.0f));

		this.addChild(this.shareButton);
		this.coferButton = new ButtonItem(StringDecoder.getInstance().decode("DgYyFxcOBwgfGRAxB0k7FQccDgRHXhoO"), 1);
		this.coferButton.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		this.coferButton.setTitle(StringDecoder.getInstance().decode("JC5NMTdBODo3TFs="));
		this.coferButton.setTouchMargin(5.0f, 5.0f);
		this.coferButton.setClickTarget(this, StringDecoder.getInstance().decode("CA8/EA0PDj4bFSsbEVoLDw=="));
		this.coferButton.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
		// Sits right of the share button with a 5-unit gap, scaled.
		this.coferButton.setPosition(CGPoint.ccp(this.shareButton.getPosition().x + ((this.shareButton.getContentSize().width + 5.0f) * GameController.uiScale), 285.0f));
		this.addChild(this.coferButton);
		CCLabel coferLabel = CCLabel.makeLabel(StringDecoder.getInstance().decode("NceRx4wLBUE4GsKT"), StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 8.0f);
		coferLabel.setColor(ccColor3B.ccc3(254, 72, 109));
		coferLabel.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
		coferLabel.setPosition(CGPoint.ccp(40.0f * GameController.uiScale, 28.0f * GameController.uiScale));
		this.coferButton.addChild(coferLabel);
		this.coferButton.setVisible(false);
		this.timeTreasureMillis = 0;
		// Atlas glyphs are 8 by 8 and start at '.', which covers the digits and the dot separator
		// that setTimeTreasureValue writes.
		this.timeTreasureLabel = CCLabelAtlas.label("0", StringDecoder.getInstance().decode("AREeOgsMCAgLH0ceC0k="), 8, 8, '.');
		this.timeTreasureLabel.setScale(1.0f);
		this.timeTreasureLastSeconds = -1;
		// With 0 ms and last second -1, the first call draws: 0 seconds gives hours 0, so only
		// minutes and seconds show, as "00.00".
		this.setTimeTreasureValue();
		this.timeTreasureLabel.setColor(ccColor3B.ccc3(255, 255, 255));
		this.timeTreasureLabel.setAnchorPoint(CGPoint.ccp(1.0f, 0.0f));
		this.timeTreasureLabel.setPosition(CGPoint.ccp(this.timeTreasureButton.getPosition().x + (this.timeTreasureButton.getContentSize().width * GameController.uiScale) + 10.0f, this.timeTreasureButton.getPosition().y - 11.0f));
		this.addChild(this.timeTreasureLabel);
		this.timeTreasureLabel.setVisible(false);
		this.timeTreasureSprite = CCSprite.sprite(StringDecoder.getInstance().decode("DwgDET0VAAILMx0cAE8XFBwNTBEHSQ=="));
		this.timeTreasureSprite.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
		this.timeTreasureSprite.setPosition(CGPoint.ccp(this.timeTreasureButton.getPosition().x - 105.0f, this.timeTreasureButton.getPosition().y));
		this.timeTreasureSprite.setVisible(false);
		this.timeTreasureBonusLabel = CCLabel.makeLabel("0C", StringDecoder.getInstance().decode("NQ4PChYORC0BAA0="), 12.0f);
		this.timeTreasureBonusLabel.setColor(ccColor3B.ccc3(255, 255, 255));
		this.timeTreasureBonusLabel.setAnchorPoint(CGPoint.ccp(0.5f, 0.0f));
		this.timeTreasureBonusLabel.setPosition(CGPoint.ccp(this.timeTreasureSprite.getContentSize().width * GameController.uiScale / 2.0f, 7.0f));
		this.timeTreasureSprite.addChild(this.timeTreasureBonusLabel);
		this.timeTreasureSprite.setVisible(false);
		this.addChild(this.timeTreasureSprite, 10);
		this.setTimeTreasurePosition();
		this.setSharePositon();
		this.setColorBoardInfo();
		this.chipAnimator = new ChipAnimator();
		// The chip starts at the treasure button so the first moveChip begins from there.
		this.chipAnimator.renderVitualChip(0L, this.timeTreasureButton.getPosition());
		this.chipAnimator.setOnMoveFinishCallback(this, StringDecoder.getInstance().decode("CA8gChQEKwAAGRo6DEMBNRwNAxIcXBEvDAAFFgY="), true);
		this.chipAnimator.setVisible(false);
		this.addChild(this.chipAnimator);
	}

	/**
	 * Only the board for the currentGameId is released. The others keep their instances.
	 */
	public static void clearInstance() {
		int gameStateNum = 0;
		Logger.Log(StringDecoder.getInstance().decode("NTQjIkIiJSovPkkNCUsFEycGERUIQBcM"));
		gameStateNum = GameController.currentGameId;
		// Game ids without a case here, such as 1, 3 and 13 to 16, release nothing.
		switch (gameStateNum) {
		case 2:
			ObserverBoard.clearInstance();
			break;
		case 4:
			RalraVikBoard.clearInstance();
			break;
		case 5:
			Logger.Log(StringDecoder.getInstance().decode("NTQjIkIiJSovPkkpJGMhPi0pMCU9Yjkn"));
			CardGameBoard.clearInstance();
			break;
		case 6:
			RummyBoard.clearInstance();
			break;
		case 7:
			ChessBoard.clearInstance();
			break;
		case 8:
			ExtraBoard.clearInstance();
			break;
		case 9:
			MahjongBoard.clearInstance();
			break;
		case 10:
			ZhaBoard.clearInstance();
			break;
		case 11:
			DiceBoard.clearInstance();
			break;
		case 12:
			FishBoard.clearInstance();
			break;
		case 17:
			QiuBoard.clearInstance();
			break;
		case 19:
			CardPlayBoard.clearInstance();
			break;
		case 20:
			XamBoard.clearInstance();
			break;
		case 22:
			FishBoardB.clearInstance();
			break;
		case 21:
			BotBoard.clearInstance();
			break;
		case 23:
			ObserverRoomBoard.clearInstance();
			break;
		case 24:
			BotRoomBoard.clearInstance();
			break;
		}
	}

	/**
	 * Builds 1-based seat positions. Games with four or more seats get 1..max. Other games,
	 * including unknown ids whose cap is 0, get the two opposite positions {1, 3}. A cap of 6
	 * gives {1,2,3,4,5,6}.
	 */
	public static int[] getAvailablePosList(int gameState) {
		int[] posArray = null;
		int maxPlayerCount = maxPlayerCountGame(gameState);
		if (maxPlayerCount >= 4) {
			posArray = new int[maxPlayerCount];
			for (int i = 0; i < maxPlayerCount; i++) {
				posArray[i] = i + 1;
			}
		} else {
			posArray = new int[2];
			posArray[0] = 1;
			posArray[1] = 3;
		}
		return posArray;
	}

	/**
	 * A two-player table gets {1, 3}, or {1, 4} when the game seats more than 5, which keeps the
	 * pair opposite on a six-seat layout. For id 7 (cap 6) with 2 players the result is {1, 4}.
	 * Other counts fall back to the rules of the one-argument form.
	 */
	public static int[] getAvailablePosList(int gameState, int playerCount) {
		int[] posArray = null;
		int maxPlayerCount = maxPlayerCountGame(gameState);
		if (playerCount == 2) {
			posArray = new int[2];
			posArray[0] = 1;
			posArray[1] = 3;
			if (maxPlayerCount > 5) {
				posArray[1] = 4;
			}
		} else if (maxPlayerCount >= 4) {
			posArray = new int[maxPlayerCount];
			for (int i = 0; i < maxPlayerCount; i++) {
				posArray[i] = i + 1;
			}
		} else {
			posArray = new int[2];
			posArray[0] = 1;
			posArray[1] = 3;
		}
		return posArray;
	}

	/**
	 * Returns a new seat view for each call, or null for ids without a case. onEnter uses the
	 * result without a null check, so getBoardGameId must return one of the listed ids. Ids 2 and
	 * 23 share one view, and so do ids 21 and 24.
	 */
	public static PlayerSeatView getBasePlayer(int gameState) {
		PlayerSeatView playerSeatView = null;
		switch (gameState) {
		case 2:
		case 23:
			playerSeatView = new ObserverSeatView();
			break;
		case 4:
			playerSeatView = new RalraVikPlayer();
			break;
		case 5:
			playerSeatView = new CardGamePlayer();
			break;
		case 19:
			playerSeatView = new CardPlayer();
			break;
		case 6:
			playerSeatView = new RummyPlayer();
			break;
		case 7:
			playerSeatView = new ChessPlayer();
			break;
		case 9:
			playerSeatView = new MahjongPlayer();
			break;
		case 10:
			playerSeatView = new ZhaPlayer();
			break;
		case 12:
			playerSeatView = new FishPlayer();
			break;
		case 22:
			playerSeatView = new FishPlayerB();
			break;
		case 17:
			playerSeatView = new QiuPlayer();
			break;
		case 20:
			playerSeatView = new XamPlayer();
			break;
		case 21:
		case 24:
			playerSeatView = new BotSeatView();
			break;
		case 11:
			playerSeatView = new DicePlayer();
			break;
		}
		return playerSeatView;
	}

	/**
	 * Returns the board instance for the id, or null for ids without a case such as 1 or 3.
	 */
	public static BoardScreen getBoardScreen(int gameStateNum) {
		BoardScreen boardScreen = null;
		switch (gameStateNum) {
		case 2:
			boardScreen = ObserverBoard.getInstance();
			break;
		case 4:
			boardScreen = RalraVikBoard.getInstance();
			break;
		case 5:
			boardScreen = CardGameBoard.getInstance();
			break;
		case 6:
			boardScreen = RummyBoard.getInstance();
			break;
		case 7:
			boardScreen = ChessBoard.getInstance();
			break;
		case 8:
			boardScreen = ExtraBoard.getInstance();
			break;
		case 9:
			boardScreen = MahjongBoard.getInstance();
			break;
		case 10:
			boardScreen = ZhaBoard.getInstance();
			break;
		case 11:
			boardScreen = DiceBoard.getInstance();
			break;
		case 12:
			boardScreen = FishBoard.getInstance();
			break;
		case 17:
			boardScreen = QiuBoard.getInstance();
			break;
		case 19:
			boardScreen = CardPlayBoard.getInstance();
			break;
		case 20:
			boardScreen = XamBoard.getInstance();
			break;
		case 22:
			boardScreen = FishBoardB.getInstance();
			break;
		case 21:
			boardScreen = BotBoard.getInstance();
			break;
		case 24:
			boardScreen = BotRoomBoard.getInstance();
			break;
		case 23:
			boardScreen = ObserverRoomBoard.getInstance();
			break;

		}
		return boardScreen;
	}

	/**
	 * Same as getCurrentBoardScreen; both resolve the board for the current game id.
	 */
	public static BoardScreen getCurrentBoard() {
		return getBoardScreen(GameController.currentGameId);
	}

	public static BoardScreen getCurrentBoardScreen() {
		return getBoardScreen(GameController.currentGameId);
	}

	public static String getGameTitle(int gameStateNum) {
		// Unlisted ids yield a single space.
		String gameTitle = " ";
		switch (gameStateNum) {
		case 1:
			gameTitle = GameStrings.gameTitle1;
			break;
		case 2:
			gameTitle = GameStrings.gameTitle2;
			break;
		case 3:
			gameTitle = GameStrings.gameTitle3;
			break;
		case 4:
			gameTitle = GameStrings.gameTitle4;
			break;
		case 5:
			gameTitle = GameStrings.gameTitle5;
			break;
		case 6:
			gameTitle = GameStrings.gameTitle6;
			break;
		case 7:
			gameTitle = GameStrings.gameTitle7;
			break;
		case 8:
			gameTitle = GameStrings.gameTitle8;
			break;
		case 9:
			gameTitle = GameStrings.gameTitle9;
			break;
		case 10:
			gameTitle = GameStrings.gameTitle10;
			break;
		case 11:
			gameTitle = GameStrings.gameTitle11;
			break;
		case 12:
			gameTitle = GameStrings.gameTitle12;
			break;
		case 13:
			gameTitle = GameStrings.gameTitle13;
			break;
		case 14:
			gameTitle = GameStrings.gameTitle14;
			break;
		case 15:
			gameTitle = GameStrings.gameTitle15;
			break;
		case 16:
			gameTitle = GameStrings.gameTitle16;
			break;
		case 17:
			gameTitle = GameStrings.gameTitle17;
			break;
		case 18:
			gameTitle = GameStrings.gameTitle18;
			break;
		case 19:
			gameTitle = GameStrings.gameTitle19;
			break;
		case 20:
			gameTitle = GameStrings.gameTitle20;
			break;
		case 21:
			gameTitle = GameStrings.gameTitle21;
			break;
		case 23:
			gameTitle = GameStrings.gameTitle23;
			break;
		case 24:
			gameTitle = GameStrings.gameTitle24;
			break;
		case 22:
			gameTitle = GameStrings.gameTitle22;
			break;
		}
		return gameTitle;
	}

	/**
	 * Uses alternate strings for ids 2, 4, 5, 14, 18 and 19; the other ids map as in getGameTitle,
	 * and unlisted ids give "".
	 */
	public static String getGameTitleAgg(int gameStateNum) {
		String gameTitleAgg = "";
		switch (gameStateNum) {
		case 1:
			gameTitleAgg = GameStrings.gameTitle1;
			break;
		case 2:
			gameTitleAgg = GameStrings.gameTitleAgg2;
			break;
		case 3:
			gameTitleAgg = GameStrings.gameTitle3;
			break;
		case 4:
			gameTitleAgg = GameStrings.gameTitleAgg4;
			break;
		case 5:
			gameTitleAgg = GameStrings.gameTitleAgg5;
			break;
		case 6:
			gameTitleAgg = GameStrings.gameTitle6;
			break;
		case 7:
			gameTitleAgg = GameStrings.gameTitle7;
			break;
		case 8:
			gameTitleAgg = GameStrings.gameTitle8;
			break;
		case 9:
			gameTitleAgg = GameStrings.gameTitle9;
			break;
		case 10:
			gameTitleAgg = GameStrings.gameTitle10;
			break;
		case 11:
			gameTitleAgg = GameStrings.gameTitle11;
			break;
		case 12:
			gameTitleAgg = GameStrings.gameTitle12;
			break;
		case 13:
			gameTitleAgg = GameStrings.gameTitle13;
			break;
		case 14:
			gameTitleAgg = GameStrings.gameTitleAgg14;
			break;
		case 15:
			gameTitleAgg = GameStrings.gameTitle15;
			break;
		case 16:
			gameTitleAgg = GameStrings.gameTitle16;
			break;
		case 17:
			gameTitleAgg = GameStrings.gameTitle17;
			break;
		case 18:
			gameTitleAgg = GameStrings.gameTitleAgg18;
			break;
		case 19:
			gameTitleAgg = GameStrings.gameTitleAgg19;
			break;
		case 20:
			gameTitleAgg = GameStrings.gameTitle20;
			break;
		case 21:
			gameTitleAgg = GameStrings.gameTitle21;
			break;
		case 22:
			gameTitleAgg = GameStrings.gameTitle22;
			break;
		case 23:
			gameTitleAgg = GameStrings.gameTitle23;
			break;
		case 24:
			gameTitleAgg = GameStrings.gameTitle24;
			break;
		}
		return gameTitleAgg;
	}

	public static String getTypeMoney() {
		if (GameController.goldMode) {
		}
		return "";
	}

	/**
	 * The accepted ids are exactly those for which getBasePlayer builds a seat view. Id 8 has a
	 * board but is not accepted.
	 */
	public static boolean isGameSupported(int gameStateNum) {
		boolean isGameSupported;
		switch (gameStateNum) {
		case 2:
		case 4:
		case 5:
		case 6:
		case 7:
		case 9:
		case 10:
		case 11:
		case 12:
		case 17:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
			isGameSupported = true;
			break;
		default:
			isGameSupported = false;
		}
		return isGameSupported;
	}

	/**
	 * True only for ids 4, 5, 19 and 20.
	 */
	public static boolean isGameTLType(int gameStateNum) {
		boolean isTLType = false;
		switch (gameStateNum) {
		case 4:
		case 5:
		case 19:
		case 20:
			isTLType = true;
			break;
		default:
			isTLType = false;
		}
		return isTLType;
	}

	public static boolean isShowWinMove(int gameStateNum) {
		boolean isShowWinMove = false;
		switch (gameStateNum) {
		case 1:
			isShowWinMove = true;
			break;
		default:
			isShowWinMove = false;
		}
		return isShowWinMove;
	}

	/**
	 * False only for ids 11 and 16.
	 */
	public static boolean isShowWinOnEndGame(int gameStateNum) {
		boolean isShowWinOnEndGame = true;
		switch (gameStateNum) {
		case 11:
		case 16:
			isShowWinOnEndGame = false;
			break;
		default:
			isShowWinOnEndGame = true;
		}
		return isShowWinOnEndGame;
	}

	public static final boolean isViewing() {
		return viewingSeat != -1;
	}

	/**
	 * Seat cap per game id. Unlisted ids, and -1 from the base getBoardGameId, give 0, which
	 * getAvailablePosList treats as a two-seat layout.
	 */
	public static int maxPlayerCountGame(int gameStateNum) {
		int maxCountPlayer = 0;
		switch (gameStateNum) {
		case 1:
		case 2:
		case 3:
		case 15:
		case 21:
		case 23:
		case 24:
			maxCountPlayer = 2;
			break;
		case 11:
		case 12:
		case 13:
		case 14:
		case 18:
		case 19:
		case 20:
		case 22:
			maxCountPlayer = 4;
			break;
		case 6:
		case 4:
		case 5:
			maxCountPlayer = 4;
			break;
		case 7:
		case 9:
		case 16:
		case 17:
			maxCountPlayer = 6;
			break;
		case 8:
		case 10:
			maxCountPlayer = 5;
			break;
		}
		return maxCountPlayer;
	}

	public static boolean playWithBotSupported(int gameStateNum) {
		return false;
	}

	/**
	 * Builds a looping frame animation for the minigame effects and hides its sprite inside
	 * effectLayer, so effectLayer must exist first. The first frame becomes the sprite's starting
	 * image.
	 */
	private Object[] renderEffect(String prefix, int frameCount, float x, float y, float scale, float frameTime) {
		ArrayList<CCSpriteFrame> frames = new ArrayList<CCSpriteFrame>();
		AtlasInfo atlas = new AtlasInfo(prefix, x, y);
		// Frames are numbered from 1 up to frameCount and cached under the prefix plus index.
		// Calling this again with the same prefix overwrites the cached frames.
		for (int i = 1; i <= frameCount; i++) {
			CCSprite sprite = MenuFactory.createSpriteFromAtlas(atlas, 1, i);
			sprite.setScaleX(GameController.displayScaleValue / GameController.baseScale);
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrame(CCSpriteFrame.frame(sprite.getTexture(), sprite.getTextureRect(), CGPoint.zero()), prefix + i);
			frames.add(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(prefix + i));
		}
		CCSprite sprite = CCSprite.sprite(frames.get(0));
		sprite.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		sprite.setScale(scale);
		sprite.setVisible(false);
		this.effectLayer.addChild(sprite);
		// Returns the hidden sprite and a repeating action.
		return new Object[] { sprite, CCRepeatForever.action(CCAnimate.action(frameTime, CCAnimation.animation(prefix, frames), true)) };
	}

	/**
	 * Stopping the node's actions first keeps repeated calls from stacking the same repeating
	 * action. The given action object is reused, not copied.
	 */
	public static void runAction(CCNode node, CCAction action) {
		node.setVisible(true);
		node.stopAllActions();
		node.runAction(action);
	}

	/**
	 * Phases come in pairs with the same effect. For 1-2, 3-4, 7-8 and 9-10 the fill's texture
	 * rect shifts by 1, 2, 3 or 0 fill widths, and the countdown restarts at the given seconds.
	 * For 5-6 the fill hides, one side blinks and the label shows the sum of values: {3, 5, 6}
	 * shows "14". Phases 7-8 also stop both blinks. Other phases change nothing. The fill and
	 * label are used without null checks, so SetupMinigame must have run.
	 */
	public static void setInfoTxMiniIngame(byte phase, long seconds, byte side, int[] values) {
		Logger.Log(StringDecoder.getInstance().decode("NBUMERcSSRwLGCAAA0EwGSMBDAggQBMICAs=") + phase);
		switch (phase) {
		case 1:
		case 2:
			minigameValueLabel.setString("");
			minigameFill.setVisible(true);
			minigameFill.setTextureRect(CGRect.make(minigameFill.getContentSize().width, 0, minigameFill.getContentSize().width, minigameFill.getContentSize().height));
			if (countDownWidget != null) {
				minigameSeconds = (int) seconds;
				countDownWidget.start();
			}
			break;
		case 3:
		case 4:
			minigameFill.setVisible(true);
			minigameFill.setTextureRect(CGRect.make(minigameFill.getContentSize().width * 2.0f, 0, minigameFill.getContentSize().width, minigameFill.getContentSize().height));
			if (countDownWidget != null) {
				minigameSeconds = (int) seconds;
				countDownWidget.start();
			}
			break;
		case 5:
		case 6:
			minigameFill.setVisible(false);
			// Side 1 blinks xiuBlink; any other side blinks taiBlink.
			if (side == 1) {
				updateXiuBlink();
			} else {
				updateTaiBlink();
			}
			int minigameValue = 0;
			for (int i = 0; i < values.length; i++) {
				minigameValue += values[i];
			}
			minigameValueLabel.setString(String.valueOf(minigameValue));
			break;
		case 7:
		case 8:
			minigameValueLabel.setString("");
			minigameFill.setVisible(true);
			minigameFill.setTextureRect(CGRect.make(minigameFill.getContentSize().width * 3.0f, 0, minigameFill.getContentSize().width, minigameFill.getContentSize().height));
			if (countDownWidget != null) {
				minigameSeconds = (int) seconds;
				countDownWidget.start();
			}
			stopAndHide(xiuBlink, xiuBlinkAction);
			stopAndHide(taiBlink, taiBlinkAction);
			break;
		case 9:
		case 10:
			minigameFill.setVisible(true);
			minigameFill.setTextureRect(CGRect.make(0, 0, minigameFill.getContentSize().width, minigameFill.getContentSize().height));
			if (countDownWidget != null) {
				minigameSeconds = (int) seconds;
				countDownWidget.start();
			}
			break;
		}
	}

	/**
	 * Writes the remaining treasure time as hh.mm.ss, or mm.ss under an hour. 3725 s gives hours
	 * 1, minutes (3725 - 3600) / 60 = 2 and seconds 5, so "01.02.05". 125 s gives "02.05".
	 */
	private void setTimeTreasureValue() {
		if (this.timeTreasureMillis < 0L) {
			this.timeTreasureLabel.setString(StringDecoder.getInstance().decode("V1FDVVI="));
		} else {
			int i = (int) (this.timeTreasureMillis / 1000L);
			if (i != this.timeTreasureLastSeconds) {
				this.timeTreasureLastSeconds = i;
				int j = i / 3600;
				String hourText = String.valueOf(j);
				if (j < 10) {
					hourText = "0" + j;
				}
				int k = (i - j * 3600) / 60;
				String minuteText = String.valueOf(k);
				if (k < 10) {
					minuteText = "0" + k;
				}
				int m = i % 60;
				String secondText = String.valueOf(m);
				if (m < 10) {
					secondText = "0" + m;
				}
				String text = "";
				if (j == 0) {
					text = minuteText + "." + secondText;
				} else {
					text = hourText + "." + minuteText + "." + secondText;
				}
				this.timeTreasureLabel.setString(text);
			}
		}
	}

	/**
	 * Stops every action on the node, not only the one passed in.
	 */
	public static void stopAndHide(CCNode node, CCAction action) {
		node.stopAllActions();
		node.setVisible(false);
	}

	/**
	 * Both blinks sit at the same spot inside effectLayer; only the side chosen by
	 * setInfoTxMiniIngame runs.
	 */
	public static void updateTaiBlink() {
		if (taiBlink != null) {
			taiBlink.setPosition(CGPoint.ccp(18.0f, 21.0f));
			runAction(taiBlink, taiBlinkAction);
		}
	}

	public static void updateXiuBlink() {
		if (xiuBlink != null) {
			xiuBlink.setPosition(CGPoint.ccp(18.0f, 21.0f));
			runAction(xiuBlink, xiuBlinkAction);
		}
	}

	public void RenderPlayers() {
		PlayerSeatView playerSeatView = null;
		int playerSize = this.players.size();
		for (int i = 0; i < playerSize; i++) {
			playerSeatView = (PlayerSeatView) this.players.elementAt(i);
			playerSeatView.render();
		}
	}

	/**
	 * Rebuilds the minigame panel: a removal by tag drops the previous one, then the panel is
	 * placed at GameController.miniGamePosition, the last drag position. Order matters:
	 * minigamePanel must be assigned before showCountDownTime, which adds its widget to the panel,
	 * and effectLayer must exist before renderEffect. The panel starts hidden; onActivate shows it
	 * when minigameMode is 1.
	 */
	public void SetupMinigame() {
		ButtonItem miniGameButton = null;
		this.removeChildByTag(3189810, true);
		miniGameButton = new ButtonItem(StringDecoder.getInstance().decode("AwgMOgsPDg4DCUceC0k="), 1);
		miniGameButton.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		miniGameButton.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));

		miniGameButton.setClickTarget(this, StringDecoder.getInstance().decode("CggDDCUABAotAAANDg=="));
		minigamePanel = CCNode.node();
		minigamePanel.setTag(3189810);
		minigamePanel.setContentSize(miniGameButton.getContentSize());
		minigamePanel.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		minigamePanel.setPosition(GameController.miniGamePosition);
		miniGameButton.setPosition(CGPoint.ccp(0, 0));
		minigamePanel.addChild(miniGameButton);
		minigameBackground = CCSprite.sprite(StringDecoder.getInstance().decode("BQAZOhcRNgYACwgDAAAUDwk="));
		minigameBackground.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		minigameBackground.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		minigameBackground.setPosition(CGPoint.ccp(minigamePanel.getContentSize().width / 2.0f * GameController.uiScale, minigamePanel.getContentSize().height / 2.0f * GameController.uiScale));
		minigamePanel.addChild(minigameBackground, 3);
		minigameFill = CCSprite.sprite(StringDecoder.getInstance().decode("CwMyFhYAHRodMwQHC0cDAAMNPQgHSRUEAEAcCwk="));
		minigameFill.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		// Shows the first quarter of the fill texture; setInfoTxMiniIngame later moves the rect
		// across the strip.
		minigameFill.setTextureRect(CGRect.make(0, 0, minigameFill.getContentSize().width / 4.0f, minigameFill.getContentSize().height));
		minigameFill.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		minigameFill.setVisible(false);
		minigameFill.setPosition(CGPoint.ccp(minigamePanel.getContentSize().width / 2.0f * GameController.uiScale, minigamePanel.getContentSize().height / 2.0f * GameController.uiScale));
		minigamePanel.addChild(minigameFill, 3);
		CCSprite valueBackground = CCSprite.sprite(StringDecoder.getInstance().decode("BQYyCA0PDBYxGBExDEADAAMNTBEHSQ=="));
		valueBackground.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		valueBackground.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		valueBackground.setPosition(CGPoint.ccp(minigamePanel.getContentSize().width / 2.0f * GameController.uiScale, (minigamePanel.getContentSize().height / 2.0f - 22.0f) * GameController.uiScale));
		minigamePanel.addChild(valueBackground, 3);
		minigameValueLabel = CCLabel.makeLabel("", StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 9.0f);
		minigameValueLabel.setColor(ccColor3B.ccc3(255, 23, 169));
		minigameValueLabel.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		minigameValueLabel.setPosition(CGPoint.ccp(valueBackground.getPosition().x, valueBackground.getPosition().y));
		minigamePanel.addChild(minigameValueLabel, 3);
		addChild(minigamePanel, 10);
		minigamePanel.setVisible(false);
		showCountDownTime();
		this.effectLayer = CCLayer.node();
		minigamePanel.addChild(this.effectLayer, 3);
		Object[] xiuEffect = renderEffect(StringDecoder.getInstance().decode("DgICCz0VDBcaMxEHEAAUDwk="), 2, 34.0f, 26.0f, 1.0f, 0.3f);
		xiuBlink = (CCSprite) xiuEffect[0];
		// Both blinks are drawn at 70 percent, with the x axis still stretched by the display
		// ratio.
		xiuBlink.setScaleX(GameController.displayScaleValue / GameController.baseScale * 0.7f);
		xiuBlink.setScaleY(0.7f);
		xiuBlinkAction = (CCRepeatForever) xiuEffect[1];
		Object[] taiEffect = renderEffect(StringDecoder.getInstance().decode("DgICCz0VDBcaMx0PDAAUDwk="), 2, 30.0f, 24.0f, 1.0f, 0.3f);
		taiBlink = (CCSprite) taiEffect[0];
		taiBlink.setScaleX(GameController.displayScaleValue / GameController.baseScale * 0.7f);
		taiBlink.setScaleY(0.7f);
		taiBlinkAction = (CCRepeatForever) taiEffect[1];
	}

	/**
	 * Type 1 marks board messages, which resetBoardS clears; chat messages use type 0 and are
	 * kept.
	 */
	public void addBoardMessage(int playerId, String str) {
		PlayerSeatView player = getGamePlayerById(playerId);
		if (player != null) {
			player.messageBox.addMessage(str, 1);
		}
	}

	public void addBoardMessage(PlayerSeatView player, String str) {
		if (player != null) {
			player.messageBox.addMessage(str, 1);
		}
	}

	public void addChatMessage(int playerId, String str) {
		PlayerSeatView player = getGamePlayerById(playerId);
		if (player != null) {
			player.messageBox.addMessage(str, 0);
		}
	}

	public void addHostPlayerToList() {
	}

	public void addPlayer(PlayerSeatView player) {
		this.players.addElement(player);
	}

	@Override
	public void backToPreviousScreen() {
		// While playing, a seated user whose own seat is playing (seatIndex 2) gets a warning with
		// notify type 8 instead of leaving. In every other state the board exits at once.
		if ((this.boardState == 1) && (viewingSeat == -1) && (getMyseft().seatIndex == 2)) {
			GameController.showCNotifyMessage(8, GameStrings.leaveWhilePlayingMessage, this);
		} else {
			exitBoard();
		}
	}

	/**
	 * Records the start point and checks, in converted coordinates, whether the touch began on the
	 * minigame panel. Returning false does not claim the touch.
	 */
	@Override
    public boolean ccTouchesBegan(MotionEvent ev) {
        touchPoint = CGPoint.make(ev.getX(), ev.getY());
        touchingBoard = true;
        Logger.Log(StringDecoder.getInstance().decode("BAI5ChcCAQodLgwJBEBEDD0cAxMdehscBgY8CgcYGg==")
                + touchPoint.x + StringDecoder.getInstance().decode("CjIZBBAVPQAbDwE+CkcKFU4x")
                + touchPoint.y);
        if (minigamePanel != null) {
            touchInMinigamePanel = false;
            CGPoint touchCoord = CoordUtil.convertToRealCoor(ev.getX(), ev.getY());
            Logger.Log(StringDecoder.getInstance().decode("BQ4vBBYlAA5ACwwaJ0ERDwoBDAYrQQxBTA==")
                    + minigamePanel.getBoundingBox());
            if (CGRect.containsPoint(minigamePanel.getBoundingBox(), touchCoord)) {
                Logger.Log(StringDecoder.getInstance().decode("BAI5ChcCAQodLgwJBEBW"));
                touchInMinigamePanel = true;
            }
        }
        return false;
    }

    @Override
    public boolean ccTouchesCancelled(MotionEvent ev) {
        return super.ccTouchesCancelled(ev);
    }

    @Override
    public boolean ccTouchesEnded(MotionEvent ev) {
        return super.ccTouchesEnded(ev);
    }

    @Override
    public boolean ccTouchesMoved(MotionEvent ev) {
        // Only horizontal drift is compared, against 5 dp converted to pixels. A touch that drifts
        // back within range sets touchingBoard true again.
        float dis_limit = AppDelegate.convertDpToPixel(5, AppDelegate.getContext());
        if (Math.abs(CGPoint.make(ev.getX(), ev.getY()).x - this.touchPoint.x) <= dis_limit) {
            touchingBoard = true;
        } else {
            touchingBoard = false;
            Logger.Log(StringDecoder.getInstance().decode("BAI5ChcCAQodIQYYAEpEUE4cDRQKRj0HJg8eAS8ECwYsBAsLJggCCw==")
                    + touchInMinigamePanel);
            if (touchInMinigamePanel) {
                Logger.Log(StringDecoder.getInstance().decode("BAI5ChcCAQodIQYYAEpEUw=="));
                CGPoint position = CoordUtil.convertToRealCoor(ev.getX(), ev.getY());
                // keep the minigame panel inside the visible area
                if (position.y >= 260.0f) {
                    position.y = 260.0f;
                } else if (position.y <= 60.0f) {
                    position.y = 60.0f;
                }
                if (position.x >= 460.0f) {
                    position.x = 460.0f;
                } else if (position.x <= 15.0f) {
                    position.x = 15.0f;
                }
                // The clamped position is also stored in miniGamePosition, so SetupMinigame places the
                // panel there next time.
                GameController.miniGamePosition = position;
                minigamePanel.setPosition(position);
            }
        }
        return super.ccTouchesMoved(ev);
    }

	/**
	 * A bet change resets every seat to not ready (0) and clears ready icons, since earlier ready
	 * marks applied to the old bet. A seated user then gets the ready prompt again; a non-host
	 * also gets the ready countdown.
	 */
	public void changeBet(int betLevel) {
		this.readyPending = false;
		BoardScreen.currentBet = betLevel;
		GameController.tableBet = betLevel;
		String tableInfo = getGameTitle(GameController.currentGameId) + "/" + GameStrings.tableLabel + " " + this.tableIndex;
		String betInfo = GameStrings.betLabel + " " + AmountFormatter.convertMoney(GameController.tableBet);
		this.infoLabel.setString(tableInfo);
		this.infoLabel.setPosition(CGPoint.ccp(40.0f * GameController.uiScale, 20.0f));
		this.infoIcon.setPosition(CGPoint.ccp(this.infoLabel.getPosition().x - (12.0f * GameController.uiScale), 8.0f));
		this.infoPanelLabel.setString(betInfo);
		int playerCount = this.players.size();
		for (int i = 0; i < playerCount; i++) {
			PlayerSeatView playerSeatView = (PlayerSeatView) this.players.get(i);
			playerSeatView.seatIndex = 0;
			playerSeatView.renderReadyIcon(false);
		}
		resetReadyAnimation();
		if ((this.boardState != 1) && (viewingSeat == -1)) {
			moveReadyAnimation(false);
			PlayerSeatView mainPlayer = getMainPlayer();
			if ((mainPlayer != null) && (!mainPlayer.isHost)) {
				if (this.readyCountdown != null) {
					this.readyCountdown.start();
				}
			}
		}
	}

	public void changeWaitingState(boolean waiting) {
		this.isWaitingForOthers = waiting;
		this.waitingLabel.setVisible(waiting);
		this.waitingMenu.setVisible(!waiting);
	}

	/**
	 * Parks both ready images off-screen without animation and clears all ready flags. A left
	 * image 100 wide at uiScale 1 ends at x = -120 + 5 = -115; the right one sits 125 past the
	 * screen width.
	 */
	protected void cleanUpReadyAnimation() {
		this.readyAnimating = false;
		this.readyPending = false;
		this.readyAnimating = false;
		this.readyMoving = false;
		this.readyLeftMenu.setVisible(false);
		this.readyRightMenu.setVisible(false);
		this.readyLeftMenu.stopAllActions();
		this.readyRightMenu.stopAllActions();
		CGSize leftSize = this.readyLeftMenu.getContentSize();
		CGSize rightSize = this.readyRightMenu.getContentSize();
		this.readyLeftMenu.setPosition(-leftSize.width * GameController.uiScale
				* 6.0f / 5.0f + GameController.uiScale * 5.0f, 160.0f);
		this.readyRightMenu.setPosition(rightSize.width * 5.0f / 4.0f * GameController.uiScale + GameController.getWidth(), 160.0f - 4.0f
						* GameController.uiScale);
	}

	public void cleanupAllPlayerView() {
		Logger.Log(StringDecoder.getInstance().decode("BA0IBAwUGS4CADkCBFcBEzgBBxY="));
		int i = 0;
		PlayerSeatView player = null;
		while (true) {
			if (i >= this.players.size())
				return;
			player = (PlayerSeatView) this.players.get(i);
			player.clearupPlayerView();
			i++;
		}
	}

	/**
	 * Removes seat and seat-menu nodes, slides the ready prompt out if shown, and stops both
	 * countdowns and the MusicPlayer that showTimeLineFor starts for a turn.
	 */
	public void cleanupBoard() {
		NodeUtil.removeAllChildByTag(this, playerTag, true);
		NodeUtil.removeAllChildByTag(this, playerMenuTag, true);
		moveReadyAnimation(true);
		if (this.readyCountdown != null) {
			this.readyCountdown.stop();
		}
		if (this.tableCountdown != null) {
			this.tableCountdown.stop();
		}
		MusicPlayer.getInstance().stop();
	}

	/**
	 * Works on element 0 of players, the local seat, so players must not be empty.
	 */
	public void disableTouchCard() {
		Card cardData = null;
		Vector myCards = getMyseft().getCardList();
		for (int i = 0; i < myCards.size(); i++) {
			cardData = (Card) myCards.get(i);
			cardData.setIsTouchEnabled(false);
		}
	}

	public void doWhenTimeOut() {
	}

	/**
	 * Sends request 38 with argument 0, as menu item 6 does, only for a seated user during an
	 * active turn.
	 */
	public void endGameQuery() {
		if ((viewingSeat == -1) && (isTurnActive == true)) {
			GameController.c_request(this, 38, false,
					new Object[] { Integer.valueOf(0) });
		}
	}

	/**
	 * Sets the user's state to 1. A tournament exit sends request 56; otherwise request 205
	 * carries game id, zoom level and room index. The minigame panel is removed by tag afterwards.
	 */
	public void exitBoard() {
		Logger.Log(StringDecoder.getInstance().decode("AhkEESAOCB0K"));
		GameController.userData.state = 1;
		SoundPlayer.playSound(0);
		if (isTournament) {
			Logger.Log(StringDecoder.getInstance().decode("AhkEESAOCB0KTAAdNUIFGDkBFgkrQQA="));
			GameController.c_request(this, 56, true, null);
		} else {
			Logger.Log(StringDecoder.getInstance().decode("AhkEESAOCB0KTEo="));
			GameController.c_request(this, 205, false,
					new Object[] { Integer.valueOf(GameController.currentGameId),
							Integer.valueOf(GameController.zoomLevel),
							Integer.valueOf(GameController.userData.roomIndex) });
		}
		NodeUtil.removeAllChildByTag(this, 3189810, true);
		NodeUtil.removeAllChildByTag(this, 3189810, true);
	}

	public float getAvatarHolderScale() {
		return 1.0f;
	}

	/**
	 * Base value -1 matches no seat view or board. onEnter and onReadyTimerTick rely on the game's
	 * own id here.
	 */
	public int getBoardGameId() {
		return -1;
	}

	protected void getBoardImages() {
		this.boardImagesLoaded = true;
	}

	public void getCardFromDealer(Card card) {
	}

	public int getCurrentPlayerIndex() {
		return this.currentPlayerIndex;
	}

	public PlayerSeatView getGamePlayerById(int playerId) {
		PlayerSeatView playerSeatView = null;
		int players = this.players.size();
		for (int i = 0; i < players; i++) {
			playerSeatView = (PlayerSeatView) this.players.elementAt(i);
			if (playerSeatView.playerId == playerId) {
				return playerSeatView;
			}
		}
		return null;
	}

	/**
	 * Returns the position in players, or -1; identical to getGamePlayerIndexById.
	 */
	public int getGamePlayerIdById(int playerId) {
		PlayerSeatView playerSeatView = null;
		for (int i = 0; i < this.players.size(); i++) {
			playerSeatView = (PlayerSeatView) this.players.elementAt(i);
			if (playerSeatView.playerId == playerId) {
				return i;
			}
		}
		return -1;
	}

	public int getGamePlayerIndexById(int playerId) {
		PlayerSeatView playerSeatView = null;
		for (int i = 0; i < this.players.size(); i++) {
			playerSeatView = (PlayerSeatView) this.players.elementAt(i);
			if (playerSeatView.playerId == playerId) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the id of the first seat flagged host, or -1 if none is.
	 */
	public int getHostId() {
		int hostId = -1;
		PlayerSeatView playerSeatView = null;
		int count = this.players.size();
		for (int i = 0; i < count; i++) {
			playerSeatView = (PlayerSeatView) this.players.get(i);
			if (playerSeatView.isHost) {
				hostId = playerSeatView.playerId;
				return hostId;
			}
		}
		return hostId;
	}

	/**
	 * Finds the local user by user id, unlike getMyseft, which takes element 0 without checking.
	 */
	public PlayerSeatView getMainPlayer() {
		PlayerSeatView playerSeatView = null;
		int players = this.players.size();
		for (int i = 0; i < players; i++) {
			playerSeatView = (PlayerSeatView) this.players.elementAt(i);
			if (playerSeatView.playerId == GameController.userData.userId) {
				return playerSeatView;
			}
		}
		return null;
	}

	public Vector getMyCardList() {
		return getMyseft().getCardList();
	}

	/**
	 * Null only for an empty table. Callers such as isPlaying and disableTouchCard use the result
	 * without a check.
	 */
	public PlayerSeatView getMyseft() {
		PlayerSeatView playerSeatView = null;
		if (players.isEmpty()) {
			playerSeatView = null;
		} else {
			playerSeatView = (PlayerSeatView) this.players.get(0);
		}
		return playerSeatView;
	}

	public PlayerSeatView getPlayerById(int playerId) {
		PlayerSeatView playerSeatView = null;
		int players = this.players.size();
		for (int i = 0; i < players; i++) {
			playerSeatView = (PlayerSeatView) this.players.elementAt(i);
			if (playerSeatView.playerId == playerId) {
				return playerSeatView;
			}
		}
		return null;
	}

	/**
	 * Keeps only seats whose card values are present.
	 */
	public Vector getPlayerListEndgame() {
		Vector playerList = new Vector();
		for (int i = 0; i < this.players.size(); i++) {
			PlayerSeatView playerSeatView = (PlayerSeatView) this.players.get(i);
			if (playerSeatView.getCardValues() != null) {
				playerList.add(playerSeatView);
			}
		}
		return playerList;
	}

	public int getPlayerMenuAlign(int seatPosition) {
		return -1;
	}

	/**
	 * Returns the three menu flags of the matching seat. All three stay false when the id is not
	 * seated or the seat has no menu.
	 */
	public boolean[] getPlayerMenuStatus(int playerId) {
		boolean[] status = new boolean[3];
		PlayerSeatView player;
		Iterator iterator = this.players.iterator();
		while (true) {
			if (!iterator.hasNext())
				return status;
			player = (PlayerSeatView) iterator.next();
			if ((player.playerId == playerId)
					&& (player.playerMenu != null))
				break;
		}
		status[0] = player.playerMenu.firstEnabled;
		status[1] = player.playerMenu.secondEnabled;
		status[2] = player.playerMenu.thirdEnabled;
		return status;
	}

	/**
	 * Counts seats not marked finished (seatIndex 3), so waiting and ready seats count too. Four
	 * seats with one finished give 3.
	 */
	protected int getPlayingCount() {
		int playerSize = this.players.size();
		int playCount = 0;
		for (int i = 0; i < playerSize; i++) {
			PlayerSeatView playerSeatView = (PlayerSeatView) this.players.elementAt(i);
			if (playerSeatView.seatIndex != 3) {
				playCount++;
			}
		}
		return playCount;
	}

	/**
	 * Same result as getPlayingPlayers: seats with seatIndex 2.
	 */
	public Vector getPlayingPlayer() {
		Vector playerList = new Vector();
		Iterator playerIter = this.players.iterator();
		while (true) {
			if (!playerIter.hasNext()) {
				break;
			}
			PlayerSeatView player = (PlayerSeatView) playerIter.next();
			if (player.seatIndex == 2) {
				playerList.add(player);
			}
		}
		return playerList;
	}

	public Vector getPlayingPlayers() {
		Vector playing = new Vector();
		for (int i = 0; i < this.players.size(); i++) {
			PlayerSeatView playerSeatView = (PlayerSeatView) this.players.get(i);
			if (playerSeatView.seatIndex == 2) {
				playing.add(playerSeatView);
			}
		}
		return playing;
	}

	/**
	 * Returns the first seat holding place 1, or null.
	 */
	protected PlayerSeatView getWinner() {
		int size = this.players.size();
		for (int i = 0; i < size; i++) {
			PlayerSeatView playerSeatView = (PlayerSeatView) this.players.elementAt(i);
			if (playerSeatView.winOrderState == 1) {
				return playerSeatView;
			}
		}
		return null;
	}

	/**
	 * Unschedules the same selector that onTimeTreasureButton schedules, so the bonus sprite hides
	 * once, 5 seconds after it was opened.
	 */
	public void hideTimeTreasure(float delta) {
		unschedule(StringDecoder.getInstance().decode("DwgJADYIBAo6HgwPFlsWBA=="));
		this.timeTreasureSprite.setVisible(false);
	}

	/**
	 * Base form builds nothing and returns null.
	 */
	public PlayerSeatView initPlayer(int playerId, String name, byte levelType, byte seatPosition, long balance, int photoId, byte timerChannel, boolean isHost) {
		return null;
	}

	protected void invisibleAllTaskbar() {
	}

	protected void invisibleMenu() {
	}

	protected boolean isBoardPlaying() {
		return this.boardState == 1;
	}

	/**
	 * True when the local seat exists, is not playing and the user is not viewing.
	 */
	public boolean isIamWaitingForPlaying() {
		PlayerSeatView myself = getMyseft();
		if ((myself == null)
				|| (myself.seatIndex == 2)
				|| (viewingSeat != -1))
			return false;
		return true;
	}

	public boolean isPlaying() {
		PlayerSeatView myself = getMyseft();
		if ((viewingSeat == -1) && (myself.seatIndex == 2))
			return true;
		return false;
	}

	/**
	 * The tag lets onExit stop a callback that is still pending through stopAction with the same
	 * number.
	 */
	protected void makeDelayCallback(float delay, String selector) {
		CCSequence sequence = CCSequence.actions(CCDelayTime
				.action(delay), CCCallFuncN
				.action(this, selector));
		sequence.setTag(10422853);
		runAction(sequence);
	}

	/**
	 * Input mode 4 sends an invite with the typed text, mode 1 posts non-empty chat locally and to
	 * the server, and mode 12 changes the bet.
	 */
	@Override
	public void messageBoxInputExecute(String text) {
		if (this.inputMode == 4) {
			GameController.c_request(
					this,
					12,
					false,
					new Object[] {
							Integer.valueOf(((PlayerSeatView) this.players.elementAt(0)).playerId),
							text, new Byte((byte) GameController.currentGameId) });
		} else if (this.inputMode == 1) {
			if (text.length() > 0) {
				addChatMessage(GameController.userData.userId, text);
				GameController.connection.sendChatOnBoard(text);
			}
		} else if (this.inputMode == 12) {
			int i = 0;
			try {
				// Unparseable text leaves the amount at 0, which then fails the minimum check.
				i = Integer.parseInt(text.trim());
			} catch (Exception ex) {
			}
			int[] range = GameController
					.getBetRange(GameController.userData.betLevel);
			int j = range[0];
			int k = range[1];
			// The upper limit is raised by the first matching flag only: 0x200 gives 10x, 0x100
			// gives 5x, 0x80 gives 2x. With range {100, 1000} and flag 0x100 the limit is 5000, so
			// 6000 is rejected with a message quoting 5000.
			if ((GameController.userData.flags & 0x200) > 0) {
				k *= 10;
			} else if ((GameController.userData.flags & 0x100) > 0) {
				k *= 5;
			} else if ((GameController.userData.flags & 0x80) > 0) {
				k *= 2;
			}
			if (i < j) {
				GameController.showCNotifyMessage(-1,
						GameStrings.betTooLowMessage + " " + j
								+ AmountFormatter.getTypeMoney(), this);
			} else if (i > k) {
				GameController.showCNotifyMessage(-1,
						GameStrings.betTooHighMessage + " " + k
								+ AmountFormatter.getTypeMoney(), this);
			} else {
				GameController.connection.sendChangeBet(i);
			}
		}
	}

	/**
	 * Opens the minigame only when the touch did not turn into a drag, then sends request 195 with
	 * the default level.
	 */
	public void miniGameClick(Object sender) {
		if (touchingBoard == true) {
			MiniGamePanel miniGame = MiniGamePanel.getInstance();
			miniGame.onActivate();
			miniGame.openNotifyBox();
			GameController.c_request(this, 195, true,
					new Object[] { Integer.valueOf(GameController.defaultLevel)});
			return;
		}
	}

	/**
	 * Slides the ready prompt in (false) or out (true). A slide out runs only when the prompt is
	 * shown, a slide in only when it is hidden, and nothing runs while a slide is moving. Sliding
	 * in also clears the local ready icon, since the user must confirm again.
	 */
	public void moveReadyAnimation(boolean slideOut) {
		if (((slideOut) && (!this.readyAnimating))
				|| ((!slideOut) && (this.readyAnimating))
				|| (this.readyMoving))
			return;
		this.readyLeftMenu.setVisible(true);
		this.readyRightMenu.setVisible(true);
		this.readyMoving = true;
		this.readyLeftMenu.stopAllActions();
		this.readyRightMenu.stopAllActions();
		if (slideOut == true) {
			this.readyAnimating = false;
			this.readyLeftMenu.runAction(this.readyLeftOut);
			this.readyRightMenu.runAction(this.readyRightOut);
			return;
		}
		PlayerSeatView myself = getMyseft();
		if (myself != null) {
			myself.renderReadyIcon(false);
		}
		this.readyAnimating = true;
		this.readyLeftMenu.runAction(this.readyLeftIn);
		this.readyRightMenu.runAction(this.readyRightIn);
	}

	/**
	 * Rebuilds the screen state on each activation. The pending request list is reset to a single
	 * lobby entry, and the menu follows viewing and tournament mode. updateOptionMenuFunction
	 * reads players element 0, so the table must not be empty here. In waiting state the turn
	 * items are hidden and the reset hooks run; in playing state the turn timer restarts from its
	 * full total.
	 */
	@Override
	public void onActivate() {
		this.pendingRequests.removeAllElements();
		this.initialized = false;
		PendingRequest lobbyRequest = new PendingRequest(-1, null,
				LobbyScreen.getInstance());
		this.pendingRequests.addElement(lobbyRequest);
		maxPlayers = maxPlayerCountGame(GameController.currentGameId);
		if (viewingSeat == -1) {
			if (isTournament == true) {
				this.activeMenu = this.menuTournament;
			} else {
				this.activeMenu = this.menuNormal;
			}
		} else {
			this.activeMenu = this.menuWaiting;
		}
		this.turnBackCount = 0;
		this.endGameRequestCount = 0;
		this.turnBackState = 0;
		this.gameEnded = false;
		this.requestPending = false;
		changeWaitingState(false);
		updateOptionMenuFunction();
		updatePlayerMenuFunction();
		if (this.boardState == 0) {
			if (!isTournament) {
				this.activeMenu.setVisibled(5, false);
				this.activeMenu.setVisibled(6, false);
				this.activeMenu.setVisibled(7, false);
				this.activeMenu.onActivate();
			}
			onResetBoard();
			setTimeToReady();
		}
		if (this.boardState == 1) {
			this.turnStarted = true;
			this.turnTimeSeconds = (this.turnTimeMillisTotal / 1000);
			this.turnTimeMillisLeft = this.turnTimeMillisTotal;
			this.isTurnActive = true;
		} else {
			this.turnStarted = false;
			this.turnTimeSeconds = 0;
			this.isTurnActive = false;
		}
		this.turnFresh = true;
		this.turnExpired = false;
		String tableInfo = getGameTitle(GameController.currentGameId) + "/" + GameStrings.tableLabel + " " + this.tableIndex;
		this.infoLabel.setString(tableInfo);
		this.infoLabel.setPosition(CGPoint.ccp(40.0f * GameController.uiScale, 20.0f));
		this.infoIcon.setPosition(CGPoint.ccp(this.infoLabel.getPosition().x - (12.0f * GameController.uiScale), 8.0f));
		String betInfo = GameStrings.betLabel + " " + AmountFormatter.convertMoney(GameController.tableBet);
		this.infoPanelLabel.setString(betInfo);
		// Bet level 0 becomes 1 before anything reads it.
		if (GameController.userData.betLevel == 0) {
			GameController.userData.betLevel = 1;
		}
		this.timeTreasureSprite.setVisible(false);
		// minigamePanel stays null on boards 2, 21 and 11 entered first, as onEnter skips
		// SetupMinigame for them.
		if (minigamePanel != null) {
			if (GameController.minigameMode == 1) {
				minigamePanel.setVisible(true);
			} else {
				minigamePanel.setVisible(false);
			}
		}
		super.onActivate();
	}


	public void onBackButton(Object sender) {
		onBackClicked(sender);
	}

	/**
	 * Redraws every seat after cleanupBoard. While waiting, balances and ready icons (seatIndex 1)
	 * show and the ready prompt appears for a seated user. While playing, balances hide, win order
	 * shows and the current player's turn timer restarts if currentPlayerIndex is in range.
	 */
	public void onBoardInfo() {
        this.readyPending = false;
        cleanupBoard();
        for (int i = 0; i < this.players.size(); i++) {
            PlayerSeatView player = (PlayerSeatView) this.players.get(i);
            player.renderPlayer(this, playerLayerZ, playerTag);
            if (this.boardState == 0) {
                player.showBalance(true);
            } else {
                player.showBalance(false);
                player.updateWinOrder();
            }
        }
        if ((!isViewing()) && (this.boardState == 0)) {
            moveReadyAnimation(false);
            showReadyTime();
        }
        if (this.boardState == 1) {
            if ((this.currentPlayerIndex >= 0) && (this.currentPlayerIndex < this.players.size())) {
                MusicPlayer.getInstance().stop();
                PlayerSeatView currentPlayer = (PlayerSeatView) this.players.get(this.currentPlayerIndex);
                showTimeLineFor(currentPlayer.playerId);
            }
        } else if (this.boardState == 0) {
            for (int j = 0; j < this.players.size(); j++) {
                PlayerSeatView player = (PlayerSeatView) this.players.get(j);
                player.renderReadyIcon(player.seatIndex == 1);
            }
        }
        this.leaveButton.setVisible(false);
        if ((this.boardState != 1) && (viewingSeat == -1)) {
            PlayerSeatView playerSeatView = getMainPlayer();
            if ((playerSeatView != null) && (playerSeatView.isHost)) {
            	if (GameController.currentGameId != 2 && GameController.currentGameId != 21){
            		this.leaveButton.setVisible(false);
            	}
            }
        }
    }

	public void onChangeBetButton(Object sender) {
		ChangeBetLayer layer = new ChangeBetLayer(this);
		layer.openChangeBetLayer();
	}

	/**
	 * The ready state and request are set only for a seated user while waiting. The rest always
	 * runs: slide out, ready icon on, countdown stopped, win icons hidden. The table timer starts
	 * only with at least two seats.
	 */
	public void onClickReady(Object sender) {
		if ((this.boardState != 1)
				&& (viewingSeat == -1)) {
			this.readyPending = true;
			PlayerSeatView myself = null;
			myself = (PlayerSeatView) this.players.elementAt(0);
			myself.seatIndex = 1;
			GameController.connection.sendReadyPlay();
		}

		moveReadyAnimation(true);
		getMyseft().renderReadyIcon(true);
		if (this.readyCountdown != null) {
			this.readyCountdown.stop();
			this.readyCountdown.setVisible(false);
		}

		PlayerSeatView player = null;
		Iterator iterator = this.players.iterator();
		while (iterator.hasNext()) {
			player = (PlayerSeatView) iterator.next();
			player.showWinOrderIcon(false);
		}
		if (this.players.size() >= 2) {
			onShowRemainTableTimer();
		}
	}

	/**
	 * Removes the notice sprite and label tags from both this board and the root layer, matching
	 * the cleanup at the start of showNotifiInGame.
	 */
	public void onCloseFinished() {
		Logger.Log(StringDecoder.getInstance().decode("KC8uKS0yLE8oJScnNmY="));
		removeChildByTag(3189798, true);
		GameController.rootLayer.removeChildByTag(3189798, true);

		removeChildByTag(3189799, true);
		GameController.rootLayer.removeChildByTag(3189799, true);
	}

	/**
	 * Dispatches on the item id. Items 5, 6 and 7 act only during an active turn. Item 5 waits for
	 * the reply and disables itself after one request; item 7 disables itself after the fourth
	 * request.
	 */
	public void onContextMenuClick(Object sender) {
		int menuId;
		menuId = ((ContextMenu) sender).selectedId;
		switch (menuId) {
		case 5:
			if (isTurnActive) {
				changeWaitingState(true);
				GameController.connection.sendTurnBackReq();
				this.turnBackCount++;
				if (viewingSeat == -1) {
					if (this.activeMenu != null) {
						this.activeMenu.setEnabled(5, false);
						this.activeMenu.resetPosition();
					}
				}
				return;
			}
			break;
		case 6:
			if (isTurnActive) {
				GameController.c_request(this, 38, false,
						new Object[] { Integer.valueOf(0) });
				return;
			}
			break;
		case 7:
			if (isTurnActive) {
				GameController.connection.sendEndGameRequest(2);
				this.endGameRequestCount++;
				if (this.endGameRequestCount > 3) {
					if (this.activeMenu != null) {
						this.activeMenu.setEnabled(7, false);
						this.activeMenu.resetPosition();
					}
				}
				return;
			}
			break;
		case 9:
			if (this.activeMenu != null) {
				if (!chatMuted) {
					this.activeMenu.setItemText(9, GameStrings.labelMessagesHidden);
					chatMuted = true;
					GameController.connection.sendOnOffMessageOnBoardReq(0);
				} else {
					this.activeMenu.setItemText(9,
							GameStrings.labelMessagesShown);
					chatMuted = false;
					GameController.connection.sendOnOffMessageOnBoardReq(1);
				}
			}
			break;
		case 10:
			ActiveTabManager.getInstance().setActiveTab(0);
			GameController.c_request(null, 5, true, null);
			break;
		case 11:
			// A full table gets a notice. Otherwise the invite either prompts for text in mode 4
			// or goes out as request 12 with the local id, empty text and the game id.
			if (players.size() == maxPlayerCountGame(GameController.currentGameId)) {
				for (int i = 0; i < this.players.size(); i++) {
					PlayerSeatView player = (PlayerSeatView) this.players.get(i);
					if (player.isHintShowing) {
						int hintPlayerId = player.playerId;
						break;
					}
				}
				GameController.showCNotifyMessage(-1, GameStrings.boardFullMessage, this);
			} else {
				if (chatEnabled) {
					showMessageInput(
							0,
							GameStrings.inviteMessagePrompt + ":",
							4);
				} else {
					GameController
							.c_request(
									this,
									12,
									false,
									new Object[] {
											Integer.valueOf(((PlayerSeatView) this.players
													.get(0)).playerId),
											"",
											new Byte(
													(byte) GameController.currentGameId) });
				}
			}
			break;
		case 2:
			this.optionMenu.openOptionMenu(GameController.rootLayer);
			break;
		case 12:
			InvitePopup popup = new InvitePopup();
			NoticePanel panel = NoticePanel.getInstance();
			popup.setPanel(panel);
			popup.setClosedBoxTarget(panel,
					StringDecoder.getInstance().decode(
							"CA89ChIUGT8PAgwCJkILEgsM"));
			popup.showPopup(GameController.rootLayer);
			break;
		}
	}

	/**
	 * Puts the table back to waiting with round 1 and no board data. updatePlayerMenuFunction then
	 * sees boardState 0, which lets a master seat use the third seat-menu item.
	 */
	public void onCreateBoard() {
		this.boardState = 0;
		this.boardData = null;
		this.roundCounter = 1;
		this.newRound = true;
		this.inRound = false;
		updatePlayerMenuFunction();
		MusicPlayer.getInstance().stop();
		if ((this.boardState != 1) && (viewingSeat == -1)) {
			PlayerSeatView playerSeatView = getMainPlayer();
			if ((playerSeatView != null) && (playerSeatView.isHost)) {
				if (GameController.currentGameId != 2 && GameController.currentGameId != 21){
            		this.leaveButton.setVisible(false);
            	}
			}
		}
	}

	/**
	 * Marks every seat finished (3) and disables the turn items. activeMenu is nulled, then
	 * returnWaitingStatus reassigns it and sets boardState back to 0. The host check in between
	 * therefore runs with boardState 2.
	 */
	public void onEndGame() {
		this.boardState = 2;
		this.inRound = false;
		this.gameEnded = true;
		changeWaitingState(false);
		this.isTurnActive = false;
		this.readyMoving = false;
		this.readyPending = false;

		MusicPlayer.getInstance().stop();
		int size = this.players.size();
		for (int i = 0; i < size; i++) {
			PlayerSeatView playerSeatView = (PlayerSeatView) this.players.elementAt(i);
			playerSeatView.seatIndex = 3;
			playerSeatView.updateBalanceLabel();
		}
		if (viewingSeat == -1) {
			if (this.activeMenu != null) {
				this.activeMenu.setEnabled(5, false);
				this.activeMenu.setEnabled(6, false);
				this.activeMenu.setEnabled(7, false);
				this.activeMenu.resetPosition();
			}
		}
		this.activeMenu = null;
		if ((this.boardState != 1) && (viewingSeat == -1)) {
			PlayerSeatView mainPlayer = getMainPlayer();
			if ((mainPlayer != null) && (mainPlayer.isHost)) {
				if (GameController.currentGameId != 2 && GameController.currentGameId != 21){
            		this.leaveButton.setVisible(false);
            	}
			}
		}
		returnWaitingStatus();
		updatePlayerMenuFunction();
		SoundPlayer.playSound(12);
	}

	/**
	 * Runs when the board enters the scene. The minigame is skipped for ids 2, 21 and 11. The
	 * shared MusicPlayer is detached from its old parent and added here. The old seat placeholders
	 * (tag 12715817) are removed and rebuilt, one per available position, each with an invite
	 * button whose userData is the seat position that onInviteButton reads.
	 */
	@Override
	public void onEnter() {
		super.onEnter();
		if (GameController.currentGameId != 2 && GameController.currentGameId != 21
         && GameController.currentGameId != 11){
			SetupMinigame();
		}
		MusicPlayer turnTimer = MusicPlayer.getInstance();
		turnTimer.removeFromParentAndCleanup(true);
		addChild(turnTimer);
		GameController.titlePanel.setVisible(false);
		GameController.titlePanel.setPosition(CGPoint.ccp(0,
				GameController.getHeight()
						- GameController.titlePanel.getContentSize().height));
		NodeUtil.removeAllChildByTag(this, 12715817, true);
		int maxPlayerCount = BoardScreen.maxPlayers;
		if (maxPlayerCount == 2) {
			this.isAwaitingStart = true;
		} else {
			this.isAwaitingStart = false;
		}
		int[] avaliablePositions = getAvailablePosList(
				getBoardGameId(), maxPlayerCount);

		for (int i = 0; i < avaliablePositions.length; i++) {
			int seat = avaliablePositions[i];
			CCNode placeholder = CCNode
					.node();
			CCSprite placeholderBg = CCSprite
					.sprite(StringDecoder.getInstance().decode(
							"BhcMEQMTNg0BHg0LFwAUDwk="));
			placeholderBg
					.setScale(getAvatarHolderScale());
			placeholderBg
					.setScaleX(GameController.displayScaleValue
							/ GameController.baseScale);
			placeholderBg.setAnchorPoint(CGPoint
					.ccp(0.0f, 0.0f));
			// A seat view is built only to compute the avatar position for this seat; it is not
			// added to the board.
			PlayerSeatView seatView = getBasePlayer(getBoardGameId());
			seatView.seatPosition = (byte) seat;
			CGPoint avatarPos = seatView
					.getAvatarPos();
			placeholderBg.setAnchorPoint(CGPoint
					.ccp(0.0f, 0.0f));
			placeholderBg.setPosition(CGPoint.ccp(
					0.0f, 0.0f));
			placeholderBg.setVisible(true);
			placeholder.addChild(placeholderBg, 0);
			placeholder
					.setContentSize(CGSize.make(
							placeholderBg.getContentSize().width
									* GameController.displayScaleValue
									/ GameController.baseScale, placeholderBg
									.getContentSize().height));

			ButtonItem btnInvite = new ButtonItem(StringDecoder.getInstance()
					.decode("BRQZEQ0PNgYAGgAaAAAUDwk="), 0, 1);
			btnInvite.setClickTarget(this, StringDecoder.getInstance().decode(
					"CA8kCxQIHQosGR0aCkA="));
			btnInvite.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
			btnInvite.setAnchorPointScale(CGPoint.ccp(0.5f, 0.5f));
			btnInvite.setScaleX(GameController.displayScaleValue
					/ GameController.baseScale);
			btnInvite.setPosition(CGPoint.ccp(
					placeholder.getContentSize().width * GameController.uiScale
							/ 2.0f - btnInvite.getContentSize().width
							* GameController.uiScale / 2.0f + 2.0f,
					placeholder.getContentSize().height * GameController.uiScale
							/ 2.0f - btnInvite.getContentSize().height
							* GameController.uiScale / 2.0f));
			btnInvite.setUserData(seat);
			placeholder.addChild(btnInvite, 0);
			placeholder.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
			placeholder.setPosition(avatarPos);
			addChild(placeholder, 0, 12715817);
		}
		Logger.Log(StringDecoder.getInstance()
				.decode("FQQDAQcTLg4DCS0LFk0tDA8PB0E7ezYwRSIt")
				+ GameController.goldMode);
		// Games 12, 22, 2 and 21 keep the shared background and description images hidden and
		// switch only the info icons. The others show the light or dark set chosen by goldMode.
		if (GameController.currentGameId != 12
				&& GameController.currentGameId != 22
				&& GameController.currentGameId != 2
				&& GameController.currentGameId != 21) {
			this.backgroundLight.setVisible(false);
			this.backgroundDark.setVisible(false);
			this.gameDescImageLight.setVisible(false);
			this.gameDescImageDark.setVisible(false);
			this.infoIconFar.setVisible(false);
			this.infoIconRight.setVisible(false);
			if (GameController.goldMode == true) {
				this.gameDescImageLight.setVisible(true);
				this.infoIconFar.setVisible(true);
				this.backgroundLight.setVisible(true);
			} else {
				this.gameDescImageDark.setVisible(true);
				this.infoIconRight.setVisible(true);
				this.backgroundDark.setVisible(true);
			}
		} else {
			this.infoIconFar.setVisible(false);
			this.infoIconRight.setVisible(false);
			if (GameController.goldMode == true) {
				this.infoIconFar.setVisible(true);
			} else {
				this.infoIconRight.setVisible(true);
			}
		}
		GameController.rootLayer.removeChildByTag(3189798, true);
		this.removeChildByTag(3189799, true);

		this.coferButton.setVisible(false);
	}

	/**
	 * Stops timers before tearing down seats and the ready prompt, then cancels any
	 * makeDelayCallback sequence by its tag.
	 */
	@Override
	public void onExit() {
		if (this.readyCountdown != null) {
			this.readyCountdown.stop();
		}
		if (this.tableCountdown != null) {
			this.tableCountdown.stop();
		}
		MusicPlayer.getInstance().stop();
		cleanupBoard();
		cleanupAllPlayerView();
		invisibleMenu();
		cleanUpReadyAnimation();
		stopAction(10422853);
		super.onExit();
	}

	/**
	 * Switches the button to its ready-to-collect sprite and state 1, which stops onTick counting
	 * and makes the next tap send the collect request.
	 */
	public void onFinishTimeTreasure(int bonus, int seconds) {
		if ((this.players == null) || (this.players.size() < 1))
			return;
		this.timeTreasureButton.changeSprite(1, 2);
		this.timeTreasureButton.setUserData(Integer.valueOf(1));
	}

	/**
	 * After a collection the countdown restarts from nextSeconds: 600 becomes 600000 ms and shows
	 * "10.00". A chip flies to the local avatar, and the amount is added to element 0's balance
	 * and redrawn with '.' separators.
	 */
	public void onGetBonusTimeTreasure(int amount, int reward, int nextSeconds) {
		if ((this.players == null) || (this.players.size() < 1))
			return;
		this.timeTreasureButton.setUserData(Integer.valueOf(0));
		this.timeTreasureMillis = (nextSeconds * 1000);

		this.timeTreasureLastSeconds = 0;
		this.timeTreasureSprite.setVisible(false);
		setTimeTreasureValue();
		this.timeTreasureBonusLabel.setString(GameStrings.treasureBonusLabel
				+ reward);
		PlayerSeatView myself = (PlayerSeatView) this.players.get(0);
		this.chipAnimator.setVisible(true);
		this.chipAnimator.moveChip(
				11111,
				CGPoint.ccp(
						 this.timeTreasureButton.getPosition().x + 10.0f,
						 this.timeTreasureButton.getPosition().y + 20.0f),
						 myself.getAvatarPos(), 400.0f, 2.0f, true);
		addBoardMessage(
				myself,
				GameStrings.treasureRewardMessage + amount
						+ StringDecoder.getInstance().decode("JA4ECw=="));

		myself.balanceAmount += amount;
		myself.balanceText = String.valueOf(AmountFormatter
				.getDisplayAmount(myself.balanceAmount, '.'));
		myself.updateBalanceLabel();
	}

	/**
	 * isPlayerHere is true when no seat already holds the clicked position. A seated user then
	 * sends request 194 with bet, game, level and seat cap; a viewer falls back to the same invite
	 * flow as menu item 11.
	 */
	public void onInviteButton(Object sender) {
		int invitePosId = 0;
		invitePosId = (Integer) ((CCNode) sender).getUserData();
		boolean isPlayerHere = true;
        for (int i = 0; i < players.size(); i++) {
            PlayerSeatView playerSeatView = (PlayerSeatView) players.get(i);
            if (playerSeatView.seatPosition == invitePosId) {
                isPlayerHere = false;
            }
        }

        if (isPlayerHere) {
            if (viewingSeat == -1) {
                Logger.Log(StringDecoder.getInstance().decode("JC0kJi5BICE4JT0rRWcqQSwpMSQrYTU7IQ=="));
                GameController
                .c_request(
                        null,
                        194,
                        true,
                        new Object[] {
                                Integer.valueOf(GameController.tableBet),
                                Integer.valueOf(GameController.currentGameId),
                                Integer.valueOf(GameController.defaultLevel),
                                Integer.valueOf(maxPlayers)
                        });
            } else {
                if (players.size() == maxPlayerCountGame(GameController.currentGameId)) {
                    for (int i = 0; i < this.players.size(); i++) {
                        PlayerSeatView player = (PlayerSeatView) this.players.get(i);
                        if (player.isHintShowing) {
                            int hintPlayerId = player.playerId;
                            break;
                        }
                    }
                    GameController.showCNotifyMessage(-1, GameStrings.boardFullMessage, this);
                    return;
                }
                if (chatEnabled) {
                    showMessageInput(0, GameStrings.inviteMessagePrompt + ":", 4);
                } else {
                    GameController
                    .c_request(
                            this,
                            12,
                            false,
                            new Object[] {
                                    Integer.valueOf(((PlayerSeatView) this.players.get(0)).playerId),
                                    "",
                                    new Byte(
                                            (byte) GameController.currentGameId) });
                }
            }
        }
	}

	public void onMenuButton(Object sender) {
		onMenuButtonClicked(sender);
	}

	@Override
	public void onMenuButtonClicked(Object sender) {
		ActiveTabManager.getInstance().setActiveTab(0);
		GameController.c_request(null, 5, true, null);
	}

	public void onMoveBonusTimeTreasureFinish(Object sender,
			Object amount) {
		try {
			this.chipAnimator.setVisible(false);
			this.timeTreasureButton.changeSprite(0, 2);
			return;
		}
		catch (Exception ex) {
		}
	}

	/**
	 * Clears readyMoving so moveReadyAnimation accepts the next slide.
	 */
	public void onMoveFinish(Object object) {
		try {
            this.readyMoving = false;
            return;
        } catch (Exception ex) {
        }
	}

	/**
	 * Shows the prompt and countdown again only when the user has not pressed ready, the board is
	 * waiting and the user is seated.
	 */
	public void onMoveReadyAnimation(Object sender) {
		try {
			if ((!this.readyPending) && (this.boardState != 1)
					&& (viewingSeat == -1)) {
				moveReadyAnimation(false);
				showReadyTime();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Adds the seat and renders it. While waiting, every seat, the local one included, is reset to
	 * not ready (0), so a join cancels earlier ready marks. The ready prompt returns unless the
	 * local ready is pending.
	 */
	public void onNewOpponentJoin(PlayerSeatView player, byte[] data) {
		SoundPlayer.playSound(1);
		this.players.addElement(player);
		player.renderPlayer(this, playerLayerZ, playerTag);
		Logger.Log(StringDecoder.getInstance().decode("CA8jABUuGR8BAgwAEWQLCABIAA4IXBA6EQ8YEB0=") + this.boardState);
		if (this.boardState == 0) {
			int playerSize = this.players.size();
			for (int i = 0; i < playerSize; i++) {
				PlayerSeatView seat = (PlayerSeatView) this.players.elementAt(i);
				seat.seatIndex = 0;
			}
			player.showBalance(true);
		} else {
			player.showBalance(false);
		}
		if ((this.boardState != 1) && (viewingSeat == -1)) {
			if (this.readyPending == false) {
				moveReadyAnimation(false);
			}
			getMainPlayer();
		}
		updatePlayerMenuFunction();
	}

	/**
	 * size is taken before the removal, so size 2 or less means at most one seat remains; the
	 * ready flow and timers then stop. Host marks move to hostId. The menus refresh only when the
	 * local user has just become host. The leaving seat is then cleared and removed.
	 */
	public void onOpponentExitBoard(int userId, int hostId, byte[] data) {
		SoundPlayer.playSound(0);
		int size = this.players.size();
		Logger.Log(StringDecoder.getInstance().decode("BA4YCxY=") + size);
		if (size <= 2) {
			this.readyPending = false;
			moveReadyAnimation(true);
			if (this.readyCountdown != null) {
				this.readyCountdown.stop();
			}
			if (this.tableCountdown != null) {
				this.tableCountdown.stop();
			}
			MusicPlayer.getInstance().stop();
		}
		boolean needUpdate = false;
		for (int i = 0; i < size; i++) {
			PlayerSeatView player = (PlayerSeatView) this.players.elementAt(i);
			if (player.playerId == hostId) {
				if (!player.isHost) {
					if (hostId == GameController.userData.userId) {
						needUpdate = true;
					}
				}
				player.isHost = true;
				player.renderOwnerIcon(true);
			} else {
				player.isHost = false;
			}
		}
		if (needUpdate) {
			updateOptionMenuFunction();
			updatePlayerMenuFunction();
		}
		for (int i = 0; i < size; i++) {
			PlayerSeatView player = (PlayerSeatView) this.players.elementAt(i);
			if (player.playerId == userId) {
				player.clearupPlayerView();
				this.players.removeElementAt(i);
				break;
			}
		}
	}

	public void onOpponentReady(int playerId) {
		PlayerSeatView playerSeatView = getGamePlayerById(playerId);
		if (playerSeatView != null) {
			playerSeatView.seatIndex = 1;
			playerSeatView.renderReadyIcon(true);
			if (playerSeatView.isHost) {
				playerSeatView.renderOwnerIcon(true);
			}
		}
	}

	/**
	 * Response 0 only ends waiting; any other response goes through onTurnBackRsp.
	 */
	public void onOpponentTurnBackAccepted(int playerId, byte response) {
		if (response == 0) {
			changeWaitingState(false);
		} else {
			onTurnBackRsp(playerId);
		}
	}

	/**
	 * Bit 4 of turnPos puts the local seat into waiting and zeroes the turn timer. turnPos 6 has
	 * the bit set; 3 does not.
	 */
	public void onOpponentTurnPos(int playerId, int turnPos, byte[] data,
			int roundIndex) {
		int userId = GameController.userData.userId;
		int opponentPosFlag = 4;
		if ((turnPos & opponentPosFlag) == opponentPosFlag) {
			changeWaitingState(true);
			this.turnStarted = false;
			turnTimeMillisLeft = 0;
			turnTimeSeconds = 0;
		}
	}

	/**
	 * Id 1 opens bet input in mode 12; id 7 toggles board messages and its label.
	 */
	public void onOptionMenuFunction(Object sender) {
		int itemId = ((OptionMenu) sender).selectedId;
		switch (itemId) {
		case 1:
			showMessageInput(2, GameStrings.changeBetTitle + ":",
					12);
			break;
		case 7:
			if (!chatMuted) {
				this.optionMenu.setItemText(7, GameStrings.labelMessagesHidden);
				chatMuted = true;
				GameController.connection.sendOnOffMessageOnBoardReq(0);
			} else {
				this.optionMenu.setItemText(7, GameStrings.labelMessagesShown);
				chatMuted = false;
				GameController.connection.sendOnOffMessageOnBoardReq(1);
			}
		default:
			break;
		}
	}

	public void onParseData(boolean fromDeal) {
	}

	@Override
	public void onReadyTXTimerTick(float elapsed, String timerId) {
		if (timerId == readyTimerId) {
			// The widget is stopped once elapsed reaches minigameSeconds, but the percentage
			// is still set on the same tick. On later ticks it can go negative.
			if (elapsed >= minigameSeconds) {
				if (countDownWidget != null) {
					countDownWidget.stop();
				}
			}
			if (countDownWidget != null) {
				float value = minigameSeconds - 100.0f * elapsed / 100.0f;
				countDownWidget.setPercentage(value);
			}
		}
	}

	@Override
	public void onReadyTimerTick(float elapsed, String timerId) {
		if (timerId == readyTimerId) {
			// elapsed is measured against countdownSeconds here. The exit request goes out only when
			// this board's id equals GameController.currentGameId.
			if (elapsed >= GameController.countdownSeconds) {
				if (this.readyCountdown != null) {
					this.readyCountdown.stop();
				}
				if (getBoardGameId() == GameController.currentGameId) {
					Logger.Log(StringDecoder.getInstance().decode("CA8/AAMFEDsHAQwcMUcHCk4NDgAZXREN") + elapsed + StringDecoder.getInstance().decode("FQQABAsPNh0LDQ0X") + GameController.countdownSeconds);
					GameController.connection.sendExitGame();
				}
			}
			if (this.readyCountdown != null) {
				// The expression reduces to countdownSeconds - elapsed. For a timeout of 30 at
				// elapsed 12, the value is 18.
				float value = GameController.countdownSeconds - 100.0f * elapsed / 100.0f;
				this.readyCountdown.setPercentage(value);
			}
		}
	}

	public void onResetBoard() {
	}

	public void onRuongQuyButton(Object sender) {
	}

	public void onShareButton(Object sender) {
		// A second tap is ignored until something else clears shareBusy.
		if (GameController.shareBusy)
			return;
		GameController.shareBusy = true;
		AppDelegate.getInstance().runOnUiThread(new ClearBadgeTask(this));
		makeDelayCallback(0.2f, StringDecoder.getInstance().decode("FAQDATEJCB0L"));
	}

	/**
	 * Reuses the table countdown found by tag or creates one at y 90 and z 100, then starts it.
	 * Nothing happens when the local user is not seated.
	 */
	public void onShowRemainTableTimer() {
		Logger.Log(StringDecoder.getInstance().decode("CA8+DQ0WOwoDDQAAMU8GDQs8CwwMXA=="));
		PlayerSeatView playerSeatView = getMainPlayer();
		if (playerSeatView != null) {
			if (getChildByTag(tableCountdownTag) != null) {
				this.tableCountdown = ((TableCountdown) getChildByTag(tableCountdownTag));
				this.tableCountdown.setVisible(true);
			} else {
				this.tableCountdown = new TableCountdown(this, tableTimerId);
				CoordUtil.setPos(this.tableCountdown, 0.0f, 90.0f);
				this.tableCountdown.initView();
				removeChildByTag(tableCountdownTag, true);
				addChild(this.tableCountdown, 100, tableCountdownTag);
				this.tableCountdown.setVisible(true);
			}
			this.tableCountdown.start();
		}
	}

	/**
	 * Reuses or creates the ready countdown at y 36, only while no ready is pending. A table with
	 * one seat or fewer clears readyPending afterwards.
	 */
	public void onShowRemainTimeReady() {
		Logger.Log(StringDecoder.getInstance().decode("CA8+DQ0WOwoDDQAAMUcJBDwNAwUQ"));
		if (this.readyPending == false) {
			this.readyPending = false;
			moveReadyAnimation(false);
			PlayerSeatView playerSeatView = getMainPlayer();
			if (playerSeatView != null) {
				if (getChildByTag(readyCountdownTag) != null) {
					this.readyCountdown = ((ReadyCountdown) getChildByTag(readyCountdownTag));
					this.readyCountdown.setVisible(true);
				} else {
					this.readyCountdown = new ReadyCountdown(this, readyTimerId);
					CoordUtil.setPos(this.readyCountdown, 0.0f, 36.0f);
					this.readyCountdown.initView();
					removeChildByTag(readyCountdownTag, true);
					addChild(this.readyCountdown, 100, readyCountdownTag);
					this.readyCountdown.setVisible(true);
				}
				this.readyCountdown.start();
			}
		}
		if (this.players.size() <= 1) {
			this.readyPending = false;
		}
	}

	/**
	 * Switches to playing: timers stop, menus switch to their playing form and the change-bet
	 * option hides. Every seat becomes playing (2), with win order -1 and balances and icons
	 * hidden. winOrderCounter restarts at 0.
	 */
	public void onStartPlay() {
		this.boardState = 1;
		resetReadyAnimation();
		if (this.readyCountdown != null) {
			this.readyCountdown.stop();
			this.readyCountdown.setVisible(false);
		}
		if (this.tableCountdown != null) {
			this.tableCountdown.stop();
			this.tableCountdown.setVisible(false);
		}
		SoundPlayer.playSound(4);
		if (viewingSeat == -1) {
			if (isTournament == true) {
				this.activeMenu = this.menuTournament;
			} else {
				this.activeMenu = this.menuNormal;
				this.optionMenu.setVisibled(1, false);
				this.optionMenu.onActivate();
			}
			this.activeMenu.resetPosition();
		}
		onResetBoard();
		this.isTurnActive = true;
		this.turnStarted = true;
		this.turnExpired = false;
		this.turnFresh = true;
		changeWaitingState(false);
		int size = this.players.size();
		PlayerSeatView player;
		for (int i = 0; i < size; i++) {
			player = null;
			player = (PlayerSeatView) this.players.elementAt(i);
			player.seatIndex = 2;
			player.winOrderState = -1;
			player.showBalance(false);
			player.showWinOrderIcon(false);
		}
		this.winOrderCounter = 0;
		if (viewingSeat == -1) {
			this.newRound = true;
			this.inRound = true;
		}
		for (int n = 0; n < players.size(); n++) {
		    ((PlayerSeatView) players.get(n)).renderReadyIcon(false);
		}

        updatePlayerMenuFunction();
        leaveButton.setVisible(false);
	}

	@Override
	public void onTableTimerTick(float elapsed, String timerId) {
		// Only the instance held in tableTimerId matches. This timer stops at countdownSeconds but
		// sends nothing to the server.
		if (timerId == tableTimerId) {
			if (elapsed >= GameController.countdownSeconds) {
				if (this.tableCountdown != null) {
					this.tableCountdown.stop();
				}
			}
			if (this.tableCountdown != null) {
				float percentage = GameController.countdownSeconds - 100.0f * elapsed / 100.0f;
				this.tableCountdown.setPercentage(percentage);
			}
		}
	}

	@Override
	public void onTick(long time) {
		super.onTick(time);
		if ((this.inRound)
				&& (((Integer) this.timeTreasureButton.getUserData()).intValue() == 0)) {
			this.timeTreasureMillis -= time;
			setTimeTreasureValue();
		}
		if (!GameController.screenSwitching && !GameController.loggingOut) {
			// reconnectTimeout counts down in milliseconds of tick time. Once it goes negative, a
			// ping is sent, and sendPingReq re-arms it.
			if (GameController.reconnectTimeout >= 0) {
				GameController.reconnectTimeout = (int) (GameController.reconnectTimeout - time);
			} else {
				GameController.connection.sendPingReq();
			}
			if (GameController.pendingMessages.size() > 0) {
				// reconnect only while a user info or reconnect response is still pending
				boolean awaitingReply = false;
				int n = GameController.pendingMessages.size();
				for (int i = 0; i < n; i++) {
					ServerMessage pending = (ServerMessage) GameController.pendingMessages.elementAt(i);
					if ((pending.code == 88)
							|| (pending.code == 34)) {
						awaitingReply = true;
						break;
					}
				}
				if (awaitingReply) {
					if (GameController.connectTimeout >= 0) {
						GameController.connectTimeout = (int) (GameController.connectTimeout - time);
					} else if (NetworkState.reconnectAttempts < 3) {
						GameController.connectTimeout = 20000;
						GameController.connection
								.sendReconnectReq(false);
					}
				}
			}
		}
	}

	/**
	 * In collect state (1) the tap sends the claim request. Otherwise it toggles the bonus sprite
	 * and, when shown, restarts a single 5-second hide.
	 */
	public void onTimeTreasureButton(Object sender) {
		if (((Integer) this.timeTreasureButton.getUserData()).intValue() == 1) {
			GameController.connection.sendReceiveBonusTimeTreasureReq();
			return;
		}
		this.timeTreasureSprite.setVisible(!this.timeTreasureSprite.getVisible());
		if (this.timeTreasureSprite.getVisible() == true) {
			unschedule(StringDecoder.getInstance().decode("DwgJADYIBAo6HgwPFlsWBA=="));
			schedule(StringDecoder.getInstance().decode("DwgJADYIBAo6HgwPFlsWBA=="), 5.0f);
		}
	}

	public void onTongleAboveMenu(Object sender) {
		this.aboveMenuToggled = !this.aboveMenuToggled;
	}

	/**
	 * Marks the turn back as answered (state 2) and disables item 5; turnBackReq does the same.
	 */
	protected void onTurnBackRsp(int playerId) {
		if (viewingSeat == -1) {
			if (this.activeMenu != null) {
				this.activeMenu.setEnabled(5, false);
				this.activeMenu.resetPosition();
			}
		}
		this.turnBackState = 2;
		changeWaitingState(false);
	}

	/**
	 * Shows the bonus and restarts the countdown from seconds. flag true switches the button to
	 * its collect sprite and state 1 at once.
	 */
	public void onUpdateTimeTreasure(int bonus, int seconds, boolean flag) {
		this.timeTreasureBonusLabel.setString(GameStrings.treasureBonusLabel + bonus
				+ "C");
		this.timeTreasureMillis = (seconds * 1000);
		this.timeTreasureLastSeconds = 0;
		this.timeTreasureSprite.setVisible(false);
		setTimeTreasureValue();
		this.timeTreasureButton.changeSprite(flag ? 1 : 0, 2);
		this.timeTreasureButton.setUserData(Integer.valueOf(flag ? 1 : 0));
	}

	/**
	 * While waiting with no ready pending, reveals each seat's payload cards. Cards move to their
	 * end-game positions and take the payload values; cards beyond the payload length are removed.
	 * A payload of 3 with 5 cards moves cards 0 to 2 and removes 3 and 4. A seated user skips
	 * element 0, their own seat; a viewer reveals every seat.
	 */
	protected void openRemainPlayerCard() {
        if ((!this.readyPending) && (this.boardState != 1)) {
            for (int i = 0; i < this.players.size(); i++) {
                PlayerSeatView player = (PlayerSeatView) this.players.get(i);
                if (player.payload != null) {
                    Vector positions = CardUtils.getPosOnEndGame(player);
                    Vector cards = player.getCardList();
                    if (viewingSeat == -1) {
                        if (i != 0) {

                            int j;
                            if (player.payload.length == cards.size()) {
                                j = 0;
                                while (j < player.payload.length) {
                                    ((Card) cards.get(j))
                                    .moveToPosAndReplaceOther((CGPoint) positions.get(j), player.payload[j]);
                                    j++;
                                }

                            } else {

                                j = 0;
                                while (j < player.payload.length) {
                                    if (j < cards.size())
                                        ((Card) cards.get(j))
                                        .moveToPosAndReplaceOther((CGPoint) positions.get(j), player.payload[j]);
                                    j++;
                                }

                                j = player.payload.length;
                                while (j < cards.size()) {
                                    if (j < cards.size())
                                        ((Card) cards.get(j)).removeFromParentAndCleanup(false);
                                    j++;
                                }
                            }
                        }
                    } else {

                        int j;
                        if (player.payload.length != cards.size()) {

                            j = 0;
                            while (j < player.payload.length) {
                                if (j < cards.size())
                                    ((Card) cards.get(j))
                                    .moveToPosAndReplaceOther((CGPoint) positions.get(j), player.payload[j]);
                                j++;
                            }

                            j = player.payload.length;
                            while (j < cards.size()) {
                                if (j < cards.size())
                                    ((Card) cards.get(j)).removeFromParentAndCleanup(false);
                                j++;
                            }

                        } else {

                            j = 0;
                            while (j < player.payload.length) {
                                if (j < cards.size())
                                    ((Card) cards.get(j))
                                    .moveToPosAndReplaceOther((CGPoint) positions.get(j), player.payload[j]);
                                j++;
                            }

                        }
                    }
                }
            }
        }
    }

	/**
	 * Returns the card values in list order; an empty list gives an empty array.
	 */
	protected int[] parseCardValues(Vector cardList) {
		int[] cardValues = new int[cardList.size()];
		Card card = null;
		for (int i = 0; i < cardList.size(); i++) {
			card = (Card) cardList.get(i);
			int cardValue = card.getValue();
			cardValues[i] = cardValue;
		}
		return cardValues;
	}

	/**
	 * While playing, restarts the turn state and sets winOrderCounter to the highest place already
	 * given. Seat places {-1, 1, 2} raise i to 3, so the counter becomes 2 and the next
	 * setWinOrder assigns 3.
	 */
	public void parseDataS() {
		if (this.boardState == 1) {
			this.turnTimeSeconds = (this.turnTimeMillisTotal / 1000);
			this.turnTimeMillisLeft = this.turnTimeMillisTotal;
			this.isTurnActive = true;
			changeWaitingState(false);
			this.turnStarted = true;
			this.turnFresh = true;
			this.turnExpired = false;
			int i = 1;
			int size = this.players.size();
			for (int j = 0; j < size; j++) {
				if (i <= ((PlayerSeatView) this.players.elementAt(j)).winOrderState) {
					i = ((PlayerSeatView) this.players.elementAt(j)).winOrderState + 1;
				}
			}
			this.winOrderCounter = (i - 1);
			this.newRound = false;
		} else {
			this.winOrderCounter = 0;
		}
	}

	/**
	 * Clears seat nodes and the list together, so no rendered seat remains for a removed entry.
	 */
	public void removeAllPlayers() {
		NodeUtil.removeAllChildByTag(this, playerTag, true);
		NodeUtil.removeAllChildByTag(this, playerMenuTag, true);
		this.players.removeAllElements();
	}

	protected void renderAboveMenu() {
	}

	/**
	 * Both full-screen variants start hidden; onEnter shows one of them by goldMode. The corner
	 * sprite's y scale is the inverse of the usual x stretch.
	 */
	protected void renderBackground() {
		removeChildByTag(3189794, true);
		this.backgroundLight = CCSprite
				.sprite(StringDecoder.getInstance().decode(
						"DgYyBwU+BwAcAQgCS14KBg=="));
		this.backgroundLight.setTag(3189794);
		this.backgroundLight.setPosition(CGPoint.ccp(
				GameController.getWidth() / 2.0f, GameController.getHeight() / 2.0f));
		addChild(this.backgroundLight);
		this.backgroundDark = CCSprite
				.sprite(StringDecoder.getInstance().decode(
						"DgYyBwU+BwAcAQgCOk0LCABGEg8O"));
		this.backgroundDark.setTag(3189794);
		this.backgroundDark.setPosition(CGPoint.ccp(
				GameController.getWidth() / 2.0f, GameController.getHeight() / 2.0f));
		addChild(this.backgroundDark);
		this.backgroundLight.setVisible(false);
		this.backgroundDark.setVisible(false);
		CCSprite cornerSprite = CCSprite
				.sprite(StringDecoder.getInstance().decode(
						"DgYyCQsSHTAMGR0aCkBKEQAP"));
		cornerSprite.setAnchorPoint(CGPoint
				.ccp(0.0f, 0.0f));
		cornerSprite.setTag(3189794);
		cornerSprite
				.setPosition(CGPoint
						.ccp(
								GameController.getWidth()
										- (cornerSprite
												.getContentSize().width + 10.0f)
										* GameController.uiScale,
								1.0f));
		cornerSprite.setScaleY(GameController.baseScale
				/ GameController.displayScaleValue);
		addChild(cornerSprite);
	}

	/**
	 * Light and dark description images start hidden; onEnter picks one by goldMode for games
	 * other than 12, 22, 2 and 21.
	 */
	public void renderGameDescImage() {
		removeChildByTag(3189809, true);
		Logger.Log(StringDecoder.getInstance().decode("FQQDAQcTLg4DCS0LFk0tDA8PB0E7ezYwRSIt") + GameController.goldMode);
		this.gameDescImageLight = CCSprite
				.sprite(StringDecoder.getInstance().decode(
						"DgYyEQMDBQoxHhwMHAAUDwk="));
		this.gameDescImageLight.setTag(3189809);
		this.gameDescImageLight.setPosition(CGPoint.ccp(
				GameController.getWidth() / 2.0f, GameController.getHeight() / 2.0f));
		this.gameDescImageLight
				.setScaleX(GameController.displayScaleValue
						/ GameController.baseScale);
		addChild(this.gameDescImageLight);
		this.gameDescImageDark = CCSprite
				.sprite(StringDecoder.getInstance().decode(
						"DgYyEQMDBQpAHAcJ"));
		this.gameDescImageDark.setTag(3189809);
		this.gameDescImageDark.setPosition(CGPoint.ccp(
				GameController.getWidth() / 2.0f, GameController.getHeight() / 2.0f));
		this.gameDescImageDark
				.setScaleX(GameController.displayScaleValue
						/ GameController.baseScale);
		addChild(this.gameDescImageDark);
		this.gameDescImageLight.setVisible(false);
		this.gameDescImageDark.setVisible(false);
	}

	/**
	 * Both ready images start off-screen at y 160 and share one CCMenu. The 0.1 s moves bring them
	 * in: a left image 100 wide at uiScale 1 starts at -115 and moves +450 to 335; a right one
	 * starts at 605 and moves -450 to 155. The out sequences reverse the same moves, and all four
	 * sequences are reused for every slide.
	 */
	protected void renderReadyAnimation() {
		CCMenu readyMenu = null;
		this.readyLeftMenu = CCMenuItemImage.item(
				StringDecoder.getInstance().decode(
						"FQQMARs+WEEeAg4="),
				StringDecoder.getInstance().decode(
						"FQQMARs+WEEeAg4="), this,
				StringDecoder.getInstance().decode(
						"CA8uCQsCAj0LDQ0X"));
		this.readyRightMenu = CCMenuItemImage.item(
				StringDecoder.getInstance().decode(
						"FQQMARs+W0EeAg4="),
				StringDecoder.getInstance().decode(
						"FQQMARs+W0EeAg4="), this,
				StringDecoder.getInstance().decode(
						"CA8uCQsCAj0LDQ0X"));
		CGSize readyLeftSize = this.readyLeftMenu
				.getContentSize();
		readyLeftSize.width *= GameController.uiScale;
		readyLeftSize.height *= GameController.uiScale;
		CGSize readyRightSize = this.readyRightMenu.getContentSize();
		readyRightSize.width *= GameController.uiScale;
		readyRightSize.height *= GameController.uiScale;
		this.readyLeftMenu
				.setPosition(
						-readyLeftSize.width * 6.0f / 5.0f + 5.0f * GameController.uiScale,
						160.0f);
		this.readyRightMenu
				.setPosition(480.0f + readyRightSize.width * 5.0f / 4.0f, 160.0f -
						4.0f * GameController.uiScale);
		this.readyLeftMenu.setVisible(false);
		this.readyRightMenu.setVisible(false);
		readyMenu = CCMenu.menu(this.readyLeftMenu, this.readyRightMenu);
		readyMenu.setPosition(0.0f, 0.0f);
		addChild(readyMenu, 100);
		CCMoveBy leftMove = CCMoveBy
		.action(0.1f, CGPoint.make(
								readyLeftSize.width / 2.0f + 480.0f - 80.0f, 0.0f));
		CCMoveBy rightMove = CCMoveBy
				.action(0.1f, CGPoint.make(
						-480.0f - readyRightSize.width / 2.0f + 80.0f, 0.0f));
		CCCallFuncN cb = CCCallFuncN
		.action(this, StringDecoder.getInstance()
                .decode("CA8gChQELwYABRoG"));
		readyLeftIn = CCSequence.actions(
				leftMove, cb);
		readyRightIn = CCSequence.actions(
				rightMove, cb);
		readyLeftOut = CCSequence.actions(
				leftMove.reverse(), cb);
		readyRightOut = CCSequence.actions(
				rightMove.reverse(), cb);
	}

	protected void renderTongleAboveMenu() {
	}

	protected void renderWaitingLable() {
		this.waitingLabel = CCLabel.makeLabel(
				GameStrings.waitingText,
				StringDecoder.getInstance().decode(
						"NQ4PChYORD0LCxwCBFw="), 14.0f);
		this.waitingLabel.setPosition(278.0f, 14.0f);
		this.waitingLabel.setVisible(false);
		addChild(this.waitingLabel);
	}

    /**
     * Clears board messages from every seat and resets all turn, request and round flags back to
     * waiting defaults.
     */
    public void resetBoardS() {
        MessageBox box;
        int playerCount = this.players.size();
        for (int i = 0; i < playerCount; i++) {
            PlayerSeatView playerView = (PlayerSeatView) this.players.get(i);
            box = playerView.messageBox;
            if (box != null) {
                box.clearMessages(1);
            }
        }

        this.pendingChat = "";
        this.gameEnded = false;
        this.turnStarted = false;
        this.turnFresh = true;
        this.turnExpired = false;
        this.requestPending = false;

        this.isTurnActive = false;
        changeWaitingState(false);
        this.turnBackCount = 0;
        this.endGameRequestCount = 0;
        this.lastRoundIndex = -1;
        this.newRound = false;
        this.inRound = false;
    }

    /**
     * Exchange sort of players by ascending seatPosition, which can change which seat is element
     * 0. Positions [3, 1, 2] become [1, 2, 3].
     */
    public void resetPlayersPosition() {
        int i = this.players.size();
        int j = 0;
        while (true) {
            if (j >= i - 1)
                return;
            int k = j + 1;
            while (k < i) {
                PlayerSeatView firstPlayer = ((PlayerSeatView) this.players.elementAt(j));
                PlayerSeatView secondPlayer = ((PlayerSeatView) this.players.elementAt(k));
                if (firstPlayer.seatPosition > secondPlayer.seatPosition) {
                    this.players.setElementAt(secondPlayer, j);
                    this.players.setElementAt(firstPlayer, k);
                }
                k++;
            }
            j++;
        }
    }

    /**
     * Jumps both images back off-screen and stops their actions without the slide, clearing the
     * moving and shown flags.
     */
    public void resetReadyAnimation() {
        this.readyMoving = false;
        this.readyAnimating = false;
        this.readyLeftMenu.setVisible(false);
        this.readyRightMenu.setVisible(false);
        CGSize leftSize = this.readyLeftMenu.getContentSize();
        leftSize.width *= GameController.uiScale;
        leftSize.height *= GameController.uiScale;
        CGSize rightSize = this.readyRightMenu.getContentSize();
        rightSize.width *= GameController.uiScale;
        rightSize.height *= GameController.uiScale;
        this.readyLeftMenu.setPosition(-leftSize.width * 6.0f / 5.0f + 5.0f * GameController.uiScale, 160.0f);
        this.readyRightMenu.setPosition(480.0f + rightSize.width * 5.0f / 4.0f, 160.0f - 4.0f
                * GameController.uiScale);
        this.readyLeftMenu.stopAllActions();
        this.readyRightMenu.stopAllActions();
    }

    /**
     * Puts the board into waiting state with the matching menu, clears win places and shows
     * balances again.
     */
    protected void returnWaitingStatus() {
        this.boardState = 0;
        if (viewingSeat == -1) {
            this.activeMenu = this.menuNormal;
            this.activeMenu.setVisibled(5, false);
            this.activeMenu.setVisibled(6, false);
            this.activeMenu.setVisibled(7, false);
            this.activeMenu.onActivate();
        } else {
            this.activeMenu = this.menuWaiting;
        }

        int i = 0;
        while (true) {
            if (i >= this.players.size()) {
                updateOptionMenuFunction();
                updateOptionMenuFunction();
                return;
            }
            PlayerSeatView player = (PlayerSeatView) this.players.elementAt(i);
            player.winOrderState = -1;
            player.updateBalanceLabel();
            player.showBalance(true);
            i++;
        }
    }

	public void sendChatMessage(String text) {
		GameController.connection.sendChatOnBoard(text);
	}

	public void sendInvitePlayer(int playerId) {
		GameController.connection.sendInvitePlayGame(playerId,
				GameController.tableBet, GameController.currentGameId, -1);
	}

	public void sendShare(Object sender) {
        // Request 128 with fixed arguments.
        GameController.c_request(null, 128, true, new Object[] { Integer.valueOf(2000322), Byte.valueOf((byte) 1) });
    }

	public void setBoardData(int state, byte[] data) {
		this.boardState = state;
		this.boardData = data;
	}

	public void setBoardData(byte[] data) {
		this.boardData = data;
	}

	/**
	 * Centres the panel: x = 25 plus half its scaled width, y = 280 plus half its scaled height
	 * minus 3.
	 */
	public void setBoardInfoPanelPosition() {
	    infoPanel.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
        infoPanel.setPosition(CGPoint.ccp(25.0f + infoPanel.getContentSize().width / 2.0f * GameController.uiScale, 280.0f
                + infoPanel.getContentSize().height / 2.0f * GameController.uiScale - 3.0f));
	}

	public void setColorBoardInfo() {
		this.infoIcon.setColor(ccColor3B.ccc3(117, 107, 157));
		this.infoIconRight.setColor(ccColor3B.ccc3(117, 107, 157));
		this.infoIconFar.setColor(ccColor3B.ccc3(117, 107, 157));
	}

	/**
	 * Sets currentPlayerIndex to the player's index, or -1 when the id is not seated.
	 */
	public void setCurrentPlay(int idPlayer) {
	    for (int i = 0; i < players.size(); i++) {
            PlayerSeatView player = (PlayerSeatView) players.elementAt(i);
            if (player.playerId == idPlayer) {
                this.currentPlayerIndex = i;
                return;
            }
        }
        this.currentPlayerIndex = -1;
	}

	/**
	 * Echoes the text in the local chat, sends it and empties the shared chat field.
	 */
	public void setData(Object data) {
		String str = (String) data;
		addChatMessage(GameController.userData.userId, str);
		sendChatMessage(str);
		this.chatPending = false;
		GameController.chatTextEdit.setText("");
	}

	public void setEndGameData(byte state, byte[] data) {
		this.endGameState = state;
		this.endGameData = data;
	}

	/**
	 * Menu button at the top-left corner; help button 40 units in from the right edge at the top.
	 */
	public void setFunctionButtonPostion() {
		this.menuButton.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
		this.menuButton.setPosition(CGPoint.ccp(0,
				getHeight() - this.menuButton.getContentSize().height * GameController.uiScale));
		this.helpButton.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
		this.helpButton.setPosition(CGPoint.ccp(
				getContentSize().width - 40.0f, getHeight() - this.helpButton.getContentSize().height * GameController.uiScale));
		this.helpButton.setAnchorPointScale(CGPoint
				.ccp(1.0f, 0.5f));
	}

	public void setIsJointBoardRequesting(boolean isJoint) {
		this.isJointBoardRequesting = isJoint;
	}

	public void setPlayerList(Vector playerList) {
		this.players = playerList;
	}

	public void setSharePositon() {
		this.shareButton.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
		this.shareButton.setPosition(CGPoint.ccp(this.helpButton.getPosition().x - ((this.shareButton.getContentSize().width - 5.0f) * GameController.uiScale), 281.0f));
	}

	protected void setTimeToReady() {
	}

	public void setTimeTreasurePosition() {
	}

	protected void setWaitLableVisible(boolean visible) {
		if (visible == true) {
			invisibleAllTaskbar();
		}
		this.waitingLabel.setVisible(visible);
	}

	/**
	 * Gives the player the next place: with the counter at 1 the player gets 2. Losers get a place
	 * but no message. The seat is then marked finished (3), which getPlayingCount excludes.
	 */
	protected void setWinOrder(int playerIndex, boolean isLose) {
		this.winOrderCounter += 1;
		PlayerSeatView playerSeatView = (PlayerSeatView) this.players.elementAt(playerIndex);
		playerSeatView.winOrderState = (byte) this.winOrderCounter;
		if (!isLose) {
			showWinOrderMessage(playerSeatView);
		}
		playerSeatView.seatIndex = 3;
	}

	protected void showBoardSoftKey() {
	}

	public void showBoom() {
	}

	/**
	 * Reuses or creates the minigame countdown inside minigamePanel, so the panel must exist;
	 * SetupMinigame calls this right after building it.
	 */
	protected void showCountDownTime() {
		if (getChildByTag(minigameCountdownTag) != null) {
			countDownWidget = (MinigameCountdown) getChildByTag(minigameCountdownTag);
			countDownWidget.setVisible(true);
		} else {
			countDownWidget = new MinigameCountdown(this, readyTimerId);
			countDownWidget.initViewMiniGame(StringDecoder.getInstance().decode("BQYyCA0PDBYxGBExDEADAAMNTBEHSQ=="), 9);
			removeChildByTag(minigameCountdownTag, true);
			countDownWidget.setPosition(0.0f, 0.0f);
			minigamePanel.addChild(countDownWidget, 4, minigameCountdownTag);
			countDownWidget.setVisible(true);
		}
		countDownWidget.start();
	}

	/**
	 * Shows a scrolling or timed notice under the top edge after removing any earlier one from
	 * this board and the root layer.
	 */
	public void showNotifiInGame(String msg) {
		System.out.println(StringDecoder.getInstance().decode("NTQjRREJBhggAx0HA0ctDykJDwRJHw=="));
		removeChildByTag(3189798, true);
		GameController.rootLayer.removeChildByTag(3189798, true);
		removeChildByTag(3189799, true);
		GameController.rootLayer.removeChildByTag(3189799, true);
		CCSprite content = CCSprite.sprite(StringDecoder.getInstance().decode("DgYyFxcOBwgfGRAxB0k7DwEcCwcAAAQHAg=="));
		content.setTag(3189798);
		content.setAnchorPoint(CGPoint.ccp(0.5f, 0.0f));
		content.setPosition(CGPoint.ccp(getWidth() / 2.0f, getHeight() - 12.0f));
		addChild(content);
		CCRepeatForever.action(CCSequence.actions(CCFadeIn.action(0.5f), CCDelayTime
				.action(0.5f), CCFadeIn.action(0.5f), CCDelayTime
				.action(5.0f), CCFadeOut.action(0.5f)));
		CCLabel label = CCLabel.makeLabel(msg, StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 12.0f);
		label.setTag(3189799);
		label.setAnchorPoint(0.5f, 0.0f);
		label.setPosition(CGPoint.ccp(getWidth() / 2.0f, getHeight() - 12.0f));
		addChild(label);
		System.out.println(StringDecoder.getInstance().decode("NTQjRREJBhgrGgwAEWkFDAtIUQ=="));
		float startX = label.getPosition().x;
		float maxWidth = content.getContentSize().width * GameController.pageSizeScale - 60.0f;
		int overflow = label.getContentSize().width > maxWidth ? 1 : 0;
		System.out.println(StringDecoder.getInstance().decode("NTQjRREJBhgrGgwAEWkFDAtIVg=="));
		if (overflow != 0) {
			// scroll the text when it is wider than the notice background
			System.out.println(StringDecoder.getInstance().decode("NTQjRREJBhgrGgwAEWkFDAtIVw=="));
			// The scroll time is the excess width times 3/170 seconds; an excess of 340 gives 6 s.
			float width = label.getContentSize().width - maxWidth;
			label.cleanup();
			label.setPosition(CGPoint.ccp(startX, label.getPosition().y));
			float offset = -label.getContentSize().width * GameController.uiScale;
			CCMoveTo moveOut = CCMoveTo.action(width * 3.0f / 170.0f, CGPoint
					.ccp(maxWidth * GameController.uiScale + offset + startX, label.getPosition().y));
			CCDelayTime pause = CCDelayTime.action(3.0f);
			CCMoveTo moveBack = CCMoveTo.action(1.0f, CGPoint.ccp(startX, label.getPosition().y));
			CCDelayTime finalPause = CCDelayTime.action(5.0f);
			CCCallFunc finishCallback = CCCallFunc.action(this, StringDecoder.getInstance().decode("CA8uCQ0SDCkHAgAdDUsA"));
			label.runAction(CCRepeatForever.action(CCSequence.actions(moveOut, pause, moveBack, finalPause, finishCallback)));
		} else {
			// a text that fits stays as long as the scrolled one's last pause, then closes the same way
			label.runAction(CCSequence.actions(CCDelayTime.action(5.0f),
					CCCallFunc.action(this, StringDecoder.getInstance().decode("CA8uCQ0SDCkHAgAdDUsA"))));
		}
	}

	/**
	 * Hosts get no ready countdown, and neither does a table without the local seat.
	 */
	protected void showReadyTime() {
		PlayerSeatView playerSeatView = getMainPlayer();
		if ((playerSeatView == null) || (playerSeatView.isHost)) {
			return;
		}
		if (getChildByTag(readyCountdownTag) != null) {
			this.readyCountdown = ((ReadyCountdown) getChildByTag(readyCountdownTag));
			this.readyCountdown.setVisible(true);
		} else {
			this.readyCountdown = new ReadyCountdown(this, readyTimerId);
			CoordUtil.setPos(this.readyCountdown, 0.0f, 36.0f);
			this.readyCountdown.initView();
			removeChildByTag(readyCountdownTag, true);
			addChild(this.readyCountdown, 100, readyCountdownTag);
			this.readyCountdown.setVisible(true);
		}
		this.readyCountdown.start();
	}

	/**
	 * Starts the shared turn timer with the seat position and time limit of every seat matching
	 * the id.
	 */
	public void showTimeLineFor(int playerId) {
		for (int i = 0; i < this.players.size(); i++) {
			PlayerSeatView player = (PlayerSeatView) this.players
					.elementAt(i);
			if (player.playerId == playerId) {
				MusicPlayer.getInstance().start(player.seatPosition,
						player.timeLimit);
			}
		}
	}

	/**
	 * Chooses the result text and icon from winOrderState. Two-seat games and ids 8, 9, 11, 12, 16
	 * and 22 use win (1), lose (0) or draw. Ids 7, 10, 13, 14, 15 and 17 use win for 1 and lose
	 * otherwise. Other games use first to last place, and any place above 1 equal to
	 * getPlayingCount is shown as last.
	 */
	public void showWinOrderMessage(PlayerSeatView playerSeatView) {
        int iconType = 2;
        String msg = "";
        int isDoi = 0;
        int isSam = 0;

        int maxPlayerGame = maxPlayerCountGame(GameController.currentGameId);
        if (maxPlayerGame == 2) {
            isDoi = 1;
        } else {
            switch (GameController.currentGameId) {
                case 7:
                case 10:
                case 13:
                case 14:
                case 15:
                case 17:
                    isSam = 1;
                    break;
                case 8:
                case 9:
                case 11:
                case 12:
                case 16:
                case 22:
                    isDoi = 1;
                    break;
            }
        }
        if (isSam != 0) {
            if (playerSeatView.winOrderState == 1) {
                msg = GameStrings.winText;
                iconType = 4;
            } else {
                msg = GameStrings.loseText;
                iconType = 5;
            }
        }

        else if (isDoi != 0) {
            if (playerSeatView.winOrderState == 1) {
                msg = GameStrings.winText;
                iconType = 4;
            } else if (playerSeatView.winOrderState == 0) {
                msg = GameStrings.loseText;
                iconType = 5;
            } else {
                msg = GameStrings.drawText;
                iconType = 6;
            }
        }

        else {

            Logger.Log(StringDecoder.getInstance().decode(
                    "FAkCEjUIByAcCAwcKEsXEg8PB0E7WxpJVg=="));
            switch (playerSeatView.winOrderState) {
                case 1:
                    msg = GameStrings.firstPlaceText;
                    iconType = 0;
                    break;
                case 2:
                    msg = GameStrings.secondPlaceText;
                    iconType = 1;
                    break;
                case 3:
                    msg = GameStrings.thirdPlaceText;
                    iconType = 2;
                    break;
                case 4:
                    msg = GameStrings.lastPlaceText;
                    iconType = 3;
                    break;
                default:
                    iconType = 0;
            }
            if (playerSeatView.winOrderState > 1 && playerSeatView.winOrderState == getPlayingCount()) {
                Logger.Log(StringDecoder.getInstance().decode(
                        "FAkCEjUIByAcCAwcKEsXEg8PB0E7WxpJUQ=="));
                msg = GameStrings.lastPlaceText;
                iconType = 3;
            }
        }

        // The icon is hidden for -1, or for places of 0 or less in ranking mode. It animates only
        // the first time it appears.
        if ((playerSeatView.winOrderState <= 0) && (isDoi == 0) && (isSam == 0)
                || playerSeatView.winOrderState == -1) {
            playerSeatView.showWinOrderIcon(false);
        } else {
            boolean wasShown = playerSeatView.isWinOrderIconShow();
            playerSeatView.updateWinOrderIcon(iconType);
            if (!wasShown) {
                playerSeatView.animateWinOrder();
            }
        }

	}

	protected void startWinMove() {
	}

	public void turnBackReq(int playerId) {
		if (viewingSeat == -1) {
			if (this.activeMenu != null) {
				this.activeMenu.setEnabled(5, false);
				this.activeMenu.resetPosition();
			}
		}
		this.turnBackState = 2;
		changeWaitingState(false);
	}

	public void updateCoferIngame(String message) {
		this.coferButton.setVisible(true);
		this.coferButton.setTitleRuongQuy(message);
	}

	/**
	 * The change-bet option (id 1) is visible only to a seated host while the board waits. Element
	 * 0 is read, so players must not be empty.
	 */
	protected void updateOptionMenuFunction() {
		PlayerSeatView playerSeatView = (PlayerSeatView) this.players.get(0);
		this.optionMenu.setVisibled(1, ((viewingSeat == -1) && (playerSeatView.isHost)));
		if (this.boardState != 0) {
			this.optionMenu.setVisibled(1, false);
		}
		this.optionMenu.onActivate();
	}

	/**
	 * Seat menus for the local user are all disabled. Other seats get the first two items, and the
	 * third only for a master: a seated host, or a user with flag 8, while the board waits.
	 */
	public void updatePlayerMenuFunction() {

		if (this.players.size() >= 1) {

			PlayerSeatView myself = (PlayerSeatView) this.players.get(0);

			boolean isMaster = ((viewingSeat == -1) && (myself.isHost || ((GameController.userData.flags & 8) > 0)));

			if (this.boardState != 0) {
				isMaster = false;
			}

			PlayerSeatView playerSeatView;
			Iterator playerIter = this.players.iterator();

			while (playerIter.hasNext()) {
				playerSeatView = (PlayerSeatView) playerIter.next();
				if (playerSeatView.playerId == GameController.userData.userId) {
					playerSeatView.updateMenuItemStatus(false, false, false);
				} else {
					playerSeatView.updateMenuItemStatus(true, true, isMaster);
				}
			}
		}
	}
}
