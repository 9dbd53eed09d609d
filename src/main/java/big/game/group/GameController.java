/*
 * Holds the client's global state in static fields and ties the screen, UI and storage helpers
 * together: initB1 resets that state and starts a fresh network thread, and most other methods
 * read userData, rootLayer and currentScreen, so initB1 must have run and rootLayer must be set
 * first. Several title-bar handlers built by createTitlePanel call c_request, which shows the
 * shared waiting box, sets screenSwitching and records the room state; setScreen later clears that
 * flag and plays a fade, slide or push transition. onTick runs each frame: it processes incoming
 * messages, ticks the current screen and counts down to a ping. Bit 0x40 of userData.flags hides
 * many popups and title buttons. Accounts, news and user settings are kept in private files whose
 * DataOutputStream layouts the matching load methods read back in the same order.
 */
package big.game.group;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.Socket;
import java.nio.IntBuffer;
import java.util.Vector;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

import big.common.data.store.RoomIds;
import big.common.data.store.RoomState;
import big.common.data.store.entity.AccountEntry;
import big.common.data.store.entity.NewsEntry;
import big.common.data.store.entity.SystemIcon;
import bet.BetLevel;
import ralravik.RalraVikBoard;
import blackjack.BlackjackBoard;
import cardgame.CardGameBoard;
import cardplay.CardPlayBoard;
import classic.ClassicBoard;
import codec.StringDecoder;
import feature.ItemCache;
import feature.SessionCache;
import feature.TopupScreen;
import fruit.FruitBoard;
import ludo.LudoBoard;
import play.PlayScreen;
import play.SettingManager;
import poker.PokerBoard;
import reward.RewardPopup;
import rummy.RummyBoard;
import sicbo.SicBoBoard;
import slot.SlotBoard;
import transition.FadeTransition;
import transition.PushTransition;
import transition.SlideTransition;
import utils.Logger;
import utils.NodeUtil;
import utils.PushManager;
import utils.SocialAuth;
import app.ui.ButtonItem;
import app.ui.ContextMenu;
import widget.MultiLineInput;
import app.ui.TabButton;
import widget.TitlePanel;
import game.xam.XamBoard;

public class GameController
{
    public static int statusCode;
    /**
     * -1 means no selection; initB1 and logout both reset it to that.
     */
    public static int selectedIndex;
    public static int currentGameId;
    public static int defaultLevel;
    public static int pendingCount;
    public static int zoomLevel;
    public static boolean goldMode;
    public static int tableBet;
    /**
     * -1 when unset; initB1 and logout both reset it.
     */
    public static int lastSlot;
    public static String statusText;
    /**
     * Read by getBetRange, which matches userData.betLevel against each entry's level field.
     */
    public static BetLevel[] betLevels;
    // bit 0 marks that the stored user data was loaded
    public static int storeFlags;
    public static boolean musicEnabled;
    public static int languageId;
    /**
     * Created by initB1 with all four values -1, then updated by each c_request while a connection
     * exists.
     */
    public static RoomState roomState;
    /**
     * Copied from RoomIds.defaultRoomId by c_request; closeConnection sets both to 0.
     */
    public static int currentRoomId;
    /**
     * -1 means no table; initB1, closeConnection and logout all set it so.
     */
    public static int currentTableId;
    public static short tableSlot;
    /**
     * Created by initB1 and emptied by closeConnection.
     */
    public static Vector pendingMessages;
    /**
     * 0 fade, 1 slide, 2 push, as stored by setScreen.
     */
    public static int transitionType;
    /**
     * closeConnection resets this to 20000 and retryCount to 10000.
     */
    public static int reconnectTimeout;
    public static int retryCount;
    public static int connectTimeout;
    /**
     * Countdown to the next ping, lowered by onTick each frame; closeConnection sets it to 200000.
     */
    public static int pingIntervalMs;
    /**
     * While true, onTick does not count down to a ping.
     */
    public static boolean loggingOut;
    /**
     * Shows or hides the two title buttons tagged 12578820 and 12578823 in
     * updateTitlePanelButtonVisible.
     */
    public static boolean titleVisibleFlag;
    public static int lastErrorCode;
    public static String noticeText;
    public static boolean noticeShown;
    public static FloatingPanel floatingPanel;
    public static int eventCount;
    public static String cookieText;
    public static int selectedTab;
    public static short lastItemId;
    public static short invitationCount;
    public static int outTabFlag;
    public static int prevScreenId;
    public static String lastSystemMsg;
    public static Vector chatQueue;
    /**
     * The single text editor shared by showTextEdit and both showChatTextEdit forms; it must be
     * assigned before they run.
     */
    public static ChatTextEdit chatTextEdit;
    public static WaitingBox waitingBoxController;
    /**
     * Built by createTitlePanel; the other title methods find its children by tag and expect it to
     * exist.
     */
    public static TitlePanel titlePanel;
    public static String serverName;
    public static String extraInfo;
    public static GameScreen previousScreen;
    public static String accountName;
    public static CGPoint touchStart;
    public static CGPoint touchEnd;
    public static TabButton rankTabDaily;
    public static TabButton rankTabWeekly;
    private static GameController instance;
    public static String bannerText;
    public static String tipText;
    public static SystemIcon[] systemIcons;
    /**
     * Parent node for popups, the title panel and tagged overlays; most UI methods here add to it
     * and need it set.
     */
    public static RootLayer rootLayer;
    public static Dialog dialog;
    public static String sessionKey;
    public static short sessionPort;
    public static int savedCounter;
    public static int pageIndex;
    public static String languageCode;
    public static Object sendLock;
    public static Object receiveLock;
    public static Object threadLock;
    /**
     * The active screen; setScreen compares against it, onTick ticks it and several handlers
     * forward clicks to it.
     */
    public static GameScreen currentScreen;
    /**
     * Replaced by initB1 and filled by loadUserDataStore. Bit 0x40 of its flags gates
     * showSharePanel, showDailyReward, showActiveAccount, showChangePass, showCNotifyMessage
     * except type 3, and several title buttons.
     */
    public static UserData userData;
    /**
     * Replaced by initB1; initB1 and stop halt the old one through setRunning(false) and join.
     */
    public static NetworkThread networkThread;
    public static ServerConnection connection;
    public static Vector messageBuffer;
    public static int loadingCount;
    /**
     * True from a c_request until the next setScreen; meanwhile onTick's ping countdown is paused.
     */
    public static boolean screenSwitching;
    /**
     * The ratio displayScaleValue / baseScale is the horizontal scale of the title image and title
     * buttons; with both at 1 they draw unscaled.
     */
    public static float baseScale = 1.0f;
    public static float displayScaleValue = 1.0f;
    /**
     * These constants are decoded once, when the class loads.
     */
    public static final String tagText = StringDecoder.getInstance().decode("Vk9dS1E=");
    public static final String deviceTag = StringDecoder.getInstance().decode("Bg8JFw0IDTANDRoHC0E=");
    public static final String defaultCp = StringDecoder.getInstance().decode("CA8IFg0HHQ==");
    public static final String codeText = StringDecoder.getInstance().decode("UVdVUldRXlZXVFo=");
    public static final String defaultLanguage = StringDecoder.getInstance().decode("V1BbXVdTW1ZYWV4=");
    public static byte state = 0;
    public static int tickCount = 0;
    public static Object syncObject = new Object();
    public static float elapsedTime = 0.0f;
    public static boolean ready = false;
    /**
     * Multiplies the title panel's width and height in createTitlePanel.
     */
    public static int layoutScale = 1;
    /**
     * Multiplies positions in convertToSDCoor, the share sprite and the title layout.
     */
    public static float uiScale = 1.0f;
    public static float maxScale = 5.0f;
    public static float midScale = 3.5f;
    public static float minScale = 2.0f;
    public static String pushId = "";
    /**
     * Set by showSharePanel and read by onShowShare after the delay, since the delayed selector
     * gets no arguments.
     */
    public static String shareImagePath = "";
    public static String shareTitle = "";
    public static String shareMessage = "";
    public static String shareLink = "";
    public static String shareCaption = "";
    public static int topCount = 0;
    public static long subOpInterval = 15L;
    public static int supportId = 0;
    public static int supportCategory = 0;
    public static int pushSupportCategory = 0;
    public static int denyAction = 0;
    public static int ticket = 0;
    public static int loginOtpMode = 0;
    public static int cashoutOtpMode = 0;
    public static boolean infoTopEnabled = false;
    public static boolean sendRequestEnabled = true;
    public static int pendingFlag = -1;
    public static int pendingIndex = 1;
    public static boolean secondBuy = false;
    public static String codeToken1 = "";
    public static String codeToken2 = "";
    public static boolean keyboardActive = false;
    public static String appTitle = GameStrings.appTitle;
    public static String appSubtitle = GameStrings.appSubtitle;
    public static String appFooter = GameStrings.appFooter;
    public static String currentFooter = GameStrings.appFooter;
    public static String noticeUrl = "";
    public static String primaryLink = StringDecoder.getInstance().decode("EQ9DBg0MRwAACRoBA1pKAwcPBBQHQBsMCUANBhofGA4VFA==");
    public static String secondaryLink = StringDecoder.getInstance().decode("EQgIEQwABApACwgDAAAJDgwBTAYIXBAMCw==");
    /**
     * Reset to 0 by logout.
     */
    public static int hotEventFlag = 0;
    /**
     * The emoticon codes; entries built with StringDecoder are decoded when the class loads.
     */
    public static final String[] emoticons = { ":D", "8->", ";))", ":)", ":\"", ":(", StringDecoder.getInstance().decode("Vz5d"), "X(", ":P", ":S", "B)", StringDecoder.getInstance().decode("P0wR"), ":>", StringDecoder.getInstance().decode("NE8+"), StringDecoder.getInstance().decode("Sk9A"), "(*)", "~D|", "<3", "@--", "O-", "UFO", "@.@", "O>", "-@-", "(#)" };
    public static String lastChatText = "";
    public static String lastChatUser = "";
    public static String lastChatRoom = "";
    public static Socket spamSocket = null;
    public static boolean spamEnabled = false;
    public static boolean spamActive = false;
    public static boolean spamClosing = false;
    public static int spamCount = 0;
    public static int spamIndex = 0;
    public static int spamDelay = 50000;
    public static int reportId = 1;
    public static int chatLimit = 130;
    public static int columnCount = 2;
    public static int popupPage = 1;
    public static int mailPage = 1;
    public static int friendPage = 1;
    public static int historyPage = 1;
    public static int[] blockedIds = new int[0];
    public static boolean adShown;
    // set while the in-game web page is open; HideWebViewRunnable clears it
    public static boolean webPageOpen;
    public static int giftHistoryPage;
    // ids of the games listed in the lobby
    public static int[] gameIds;
    public static GameScreen smsScreen;
    public static int giftType;
    public static DealerData chosenDealer;
    public static String smsSentText;
    public static int miniGameButtonFlag;
    public static int dealerTabFlag;
    public static int giftTabFlag;
    public static int giftFeePercent;
    public static int minigameMode;
    public static int netMode;
    public static float pageSizeScale = 1.0f;
    public static int giftDenomination;
    // length of the ready and table countdowns, in seconds
    public static int countdownSeconds = 20;
    public static String smsBody;
    public static int newsTabFlag;
    public static boolean giftPanelOpen;
    // where the draggable mini-game button sits, shared by the lobby and the boards
    public static CGPoint miniGamePosition = CGPoint.ccp(240.0f, 160.0f);
    // the gift shop's chosen quantity: 1, as its button shows at first
    public static int giftQuantity = 1;
    public static String smsAddress;
    // set while a board's share is in progress; SharePopup clears it
    public static boolean shareBusy;
    public static String supportPhone = "";
    public static String tempText;
    public static String versionName = "";
    public static boolean waitingForReply;

    /**
     * Same as the three-argument form with the flag false, so re-selecting the current screen
     * calls its onActivate again.
     */
    public static void setScreen(final GameScreen currentScreen, final int transitionType) {
        setScreen(currentScreen, transitionType, false);
    }

    /**
     * Switches to the given screen (the parameter shadows the field) with transitionType 0 fade, 1
     * slide or 2 push, each lasting 0.5 s. This method never assigns the field itself; the new
     * screen is only handed to the transition.
     */
    public static void setScreen(final GameScreen currentScreen, final int transitionType, final boolean b) {
        // Both old and new screens are flagged closing first, so onTick stops ticking the old one
        // and c_request ignores calls while the switch is underway.
        if (GameController.currentScreen != null) {
            GameController.currentScreen.closing = true;
        }
        currentScreen.closing = true;
        // Re-selecting the screen that is already current just clears its closing flag again; b
        // true skips the onActivate refresh.
        if (GameController.currentScreen == currentScreen) {
            currentScreen.closing = false;
            if (!b) {
                GameController.currentScreen.onActivate();
            }
        }
        else {
            GameController.transitionType = transitionType;
            // Clears the flag c_request set, which lets onTick resume the ping countdown, and
            // removes the waiting box the request opened.
            GameController.screenSwitching = false;
            WaitingBox.getInstance().closeWaitingBox();
            // A transitionType other than 0, 1 or 2 starts no transition and leaves the new screen
            // flagged closing.
            if (GameController.transitionType == 0) {
                new FadeTransition(0.5f, currentScreen, b).execute();
            }
            else if (GameController.transitionType == 1) {
                new SlideTransition(0.5f, currentScreen, b).execute();
            }
            else if (GameController.transitionType == 2) {
                new PushTransition(0.5f, currentScreen, b).execute();
            }
        }
    }

    /**
     * Created on the first call and reused after that; the instance is the target for button
     * selectors and delayed callbacks.
     */
    public static GameController getInstance() {
        if (GameController.instance == null) {
            GameController.instance = new GameController();
        }
        return GameController.instance;
    }

    public void start() {
        // Opens StartScreen with the fade transition.
        setScreen(StartScreen.getInstance(), 0);
    }

    public void showSharePanel(final String shareImagePath) {
        // Runs only while bit 0x40 of userData.flags is clear.
        if ((GameController.userData.flags & 0x40) <= 0) {
            WaitingBox.getInstance().closeWaitingBox();
            // Removes any earlier sprite with tag 3189788, so repeated calls leave just one on the
            // root layer.
            NodeUtil.removeAllChildByTag(GameController.rootLayer, 3189788, true);
            final CCSprite sprite = CCSprite.sprite(StringDecoder.getInstance().decode("EwgZCQc+Dg4DCQsHAkEKBEAYDAY="));
            sprite.setAnchorPoint(0.0f, 0.0f);
            // Anchored at its bottom-left corner and pushed left by its scaled width, so it sits
            // flush with the right edge: width 60 and uiScale 1 give x = 480 - 60 = 420.
            sprite.setPosition(getWidth() - sprite.getContentSize().width * GameController.uiScale, 0.0f);
            GameController.rootLayer.addChild(sprite, 1, 3189788);
            GameController.shareImagePath = shareImagePath;
            // The callback fires 0.2 s later through makeDelayCallback and reads the path stored
            // just above.
            this.makeDelayCallback(0.2f, StringDecoder.getInstance().decode("CA8+DQ0WOgcPHgw="));
        }
    }

    /**
     * Builds the 480 by 45 title bar, both times layoutScale, at the top of the 320-high design
     * area at y = 275, and adds it hidden; updateTitlePanelButtonVisible, addTitleText and
     * setTitleText later find its children by these tags.
     */
    public void createTitlePanel(final GameScreen gameScreen) {
        // Drops a panel left from an earlier call, tagged 12578818, before the new one takes its
        // place.
        GameController.rootLayer.removeChildByTag(12578818, false);
        GameController.titlePanel = new TitlePanel(ccColor4B.ccc4(0, 0, 0, 0), getWidth() * GameController.layoutScale, GameController.layoutScale * 45);
        final CCSprite sprite = CCSprite.sprite(StringDecoder.getInstance().decode("CwYyBwU+HQAeQhkAAg=="));
        sprite.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
        sprite.setPosition(CGPoint.ccp(0.0f, 0.0f));
        GameController.titlePanel.addChild(sprite);
        GameController.titlePanel.setTag(12578818);
        GameController.titlePanel.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
        final float height = getHeight();
        final float width = getWidth();
        GameController.titlePanel.setPosition(CGPoint.ccp(0.0f, height - 45.0f));
        // The title image is centred at x = 240 and tagged 16773129; addTitleText and setTitleText
        // switch between it and the text label.
        final CCSprite titleImage = CCSprite.sprite(StringDecoder.getInstance().decode("AAAAAD0NBggBMx0BFQAUDwk="));
        titleImage.setAnchorPoint(CGPoint.ccp(0.5f, 0.0f));
        // Every title element is stretched horizontally by displayScaleValue / baseScale, which is
        // 1 when both fields keep their defaults.
        titleImage.setScaleX(GameController.displayScaleValue / GameController.baseScale);
        titleImage.setPosition(CGPoint.ccp(width / 2.0f, -5.0f));
        titleImage.setTag(16773129);
        GameController.titlePanel.addChild(titleImage);
        // Three buttons line up from the left at x 0, 48 and 96; three more sit on the right at x
        // 334, 392 and 440.
        final ButtonItem buttonItem = new ButtonItem(StringDecoder.getInstance().decode("Bg0BOgAVNg0PDwJfS14KBg=="), 0, 1);
        buttonItem.setTag(12578819);
        buttonItem.setScaleX(GameController.displayScaleValue / GameController.baseScale);
        buttonItem.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
        buttonItem.setPosition(CGPoint.ccp(0.0f, 0.0f));
        buttonItem.setClickTarget(this, StringDecoder.getInstance().decode("CA8vBAEKKgMHDwILAQ=="));
        GameController.titlePanel.addChild(buttonItem);
        final ButtonItem buttonItem2 = new ButtonItem(StringDecoder.getInstance().decode("Bg0BOgAVNgwBAh0PBlpKEQAP"), 0, 1);
        buttonItem2.setClickTarget(this, StringDecoder.getInstance().decode("CA85ChIUGS0bGB0BC20ICA0DBwU="));
        buttonItem2.setScaleX(GameController.displayScaleValue / GameController.baseScale);
        buttonItem2.setTag(12578820);
        buttonItem2.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
        buttonItem2.setPosition(CGPoint.ccp(48.0f, 0.0f));
        // With bit 0x40 set this button is hidden, and the block after the rank tabs moves the
        // next button into its slot.
        if ((GameController.userData.flags & 0x40) > 0) {
            buttonItem2.setVisible(false);
        }
        GameController.titlePanel.addChild(buttonItem2);
        final ButtonItem buttonItem3 = new ButtonItem(StringDecoder.getInstance().decode("Bg0BOgAVNg4NDwYbC1pKEQAP"), 0, 1);
        buttonItem3.setTag(12578821);
        buttonItem3.setScaleX(GameController.displayScaleValue / GameController.baseScale);
        buttonItem3.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
        buttonItem3.setPosition(CGPoint.ccp(96.0f, 0.0f));
        buttonItem3.setClickTarget(this, StringDecoder.getInstance().decode("CA8sBgEOHAEaLhwaEUEKIgIBAQoMSg=="));
        GameController.titlePanel.addChild(buttonItem3);
        final ButtonItem buttonItem4 = new ButtonItem(StringDecoder.getInstance().decode("Bg0BOgAVNg0WBEceC0k="), 0, 1);
        buttonItem4.setClickTarget(this, StringDecoder.getInstance().decode("CA8/BAwKKxoaGAYAJkINAgUNBg=="));
        buttonItem4.setScaleX(GameController.displayScaleValue / GameController.baseScale);
        buttonItem4.setTag(12578822);
        buttonItem4.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
        buttonItem4.setPosition(CGPoint.ccp(334.0f, 1.0f));
        GameController.titlePanel.addChild(buttonItem4);
        final ButtonItem buttonItem5 = new ButtonItem(StringDecoder.getInstance().decode("Bg0BOgAUHRsBAjYDBEcITx4GBQ=="), 0, 1);
        buttonItem5.setClickTarget(this, StringDecoder.getInstance().decode("CA8+ABYVAAEJHysbEVoLDy0ECwICSxA="));
        buttonItem5.setScaleX(GameController.displayScaleValue / GameController.baseScale);
        buttonItem5.setTag(12578823);
        buttonItem5.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
        buttonItem5.setPosition(CGPoint.ccp(392.0f, 1.0f));
        if ((GameController.userData.flags & 0x40) > 0) {
            buttonItem5.setVisible(false);
        }
        GameController.titlePanel.addChild(buttonItem5);
        final ButtonItem buttonItem6 = new ButtonItem(StringDecoder.getInstance().decode("Bg0BOgAVNhwLAAwNER9KEQAP"), 0, 1);
        buttonItem6.setTag(12578824);
        buttonItem6.setScaleX(GameController.displayScaleValue / GameController.baseScale);
        buttonItem6.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
        buttonItem6.setPosition(CGPoint.ccp(440.0f, 1.0f));
        buttonItem6.setClickTarget(this, StringDecoder.getInstance().decode("CA8gAAwUKxoaGAYAJkINAgUNBg=="));
        GameController.titlePanel.addChild(buttonItem6);
        // Both rank tabs carry their tab number as user data, 0 here and 1 for the next, which
        // onClickRanking parses to pick the list.
        GameController.rankTabDaily = new TabButton(StringDecoder.getInstance().decode("BRQZEQ0PNh0BAwQxEU8GTx4GBQ=="), GameStrings.rankDaily, ccColor3B.ccc3(255, 255, 255), ccColor3B.ccc3(255, 255, 255), true);
        GameController.rankTabDaily.setUserData(0);
        GameController.rankTabDaily.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
        GameController.rankTabDaily.setTag(12578838);
        GameController.rankTabDaily.setAnimatedWhenClick(false);
        // Places the daily tab so its right edge meets the panel centre: panel width 480, tab
        // width 100 and uiScale 1 give x = 140.
        GameController.rankTabDaily.setPosition(CGPoint.ccp((GameController.titlePanel.getContentSize().width / 2.0f - GameController.rankTabDaily.getContentSize().width) * GameController.uiScale, 18.0f * GameController.uiScale));
        GameController.rankTabDaily.setClickTarget(this, StringDecoder.getInstance().decode("CA8uCQsCAj0PAgIHC0k="));
        GameController.rankTabDaily.setImageSelectTab();
        GameController.titlePanel.addChild(GameController.rankTabDaily);
        GameController.rankTabWeekly = new TabButton(StringDecoder.getInstance().decode("BRQZEQ0PNh0BAwQxEU8GTx4GBQ=="), GameStrings.rankWeekly, ccColor3B.ccc3(255, 255, 255), ccColor3B.ccc3(255, 255, 255), true);
        GameController.rankTabWeekly.setUserData(1);
        GameController.rankTabWeekly.setTag(12578839);
        GameController.rankTabWeekly.setAnimatedWhenClick(false);
        GameController.rankTabWeekly.unSelectTab();
        // The weekly tab follows the daily one with a 2-unit gap, at 140 + 100 + 2 = 242 for the
        // numbers above.
        GameController.rankTabWeekly.setPosition(CGPoint.ccp(GameController.rankTabDaily.getPosition().x + GameController.rankTabDaily.getContentSize().width * GameController.uiScale + 2.0f, 18.0f * GameController.uiScale));
        GameController.rankTabWeekly.setClickTarget(this, StringDecoder.getInstance().decode("CA8uCQsCAj0PAgIHC0k="));
        GameController.titlePanel.addChild(GameController.rankTabWeekly);
        // Closes the gaps left by the two hidden buttons: the button at 96 moves to 48 and the one
        // at 334 moves to 392.
        if ((GameController.userData.flags & 0x40) > 0) {
            buttonItem3.setPosition(buttonItem2.getPosition());
            buttonItem4.setPosition(buttonItem5.getPosition());
        }
        GameController.titlePanel.setVisible(false);
        GameController.rootLayer.addChild(GameController.titlePanel, 1);
    }

    /**
     * Runs selector on this controller after delay seconds, as an action on the current screen's
     * node; currentScreen must not be null when this is called.
     */
    protected void makeDelayCallback(final float delay, final String selector) {
        GameController.currentScreen.runAction(CCSequence.actions(CCDelayTime.action(delay), CCCallFunc.action(this, selector)));
    }

    public void onAccountButtonClicked(final Object o) {
        // Sends request code 18 with the user's id and shows the waiting box.
        c_request(null, 18, true, new Object[] { GameController.userData.userId });
    }

    public void onShowShare(final Object o) {
        final SharePopup sharePopup = new SharePopup();
        sharePopup.setImage(getScreen(), GameController.shareImagePath);
        sharePopup.showPopup(GameController.rootLayer);
        NodeUtil.removeAllChildByTag(GameController.rootLayer, 3189788, true);
        NodeUtil.removeAllChildByTag(GameController.rootLayer, 3189800, true);
        NodeUtil.removeAllChildByTag(GameController.rootLayer, 2733511, true);
    }

    public void onTopupButtonClicked(final Object o) {
        // Records the current screen as the topup screen's parent before request 27 is sent with a
        // single 0 argument.
        TopupScreen.getInstance().setParentB1(GameController.currentScreen);
        c_request(null, 27, true, new Object[] { 0 });
    }

    public void onSettingsButtonClicked(final Object o) {
        // Shows a notify message of type -1 with a fixed text and sends nothing; with bit 0x40 set
        // nothing appears, since only type 3 passes that gate.
        showCNotifyMessage(-1, StringDecoder.getInstance().decode("M8KMAw1CD8WqAQlMxbgPC0lEAuG7gxhCDwHhuoMARw=="), null);
    }

    public void onRankButtonClicked(final Object o) {
        // The getInstance result is discarded; the call comes before the static paging state is
        // reset to page 0 and the daily list, and request 54 then fetches the data.
        RankScreen.getInstance();
        RankScreen.page = 0;
        RankScreen.weekly = false;
        c_request(null, 54, true, null);
    }

    public void onMenuButtonClicked(final Object o) {
        // Forwards to whichever screen is current, so the same title button acts per screen.
        GameController.currentScreen.onMenuButtonClicked(o);
    }

    public void onBackClicked(final Object o) {
        GameController.currentScreen.onBackClicked(o);
    }

    public void onClickRanking(final Object o) {
        // The clicked tab's user data holds 0 or 1; a missing or unparsable value falls back to 0.
        final TabButton tabButton = (TabButton)o;
        int tab = 0;
        try {
            tab = Integer.parseInt(tabButton.getUserData().toString());
        }
        catch (Exception ex) {}
        RankScreen.ClickRankOnContextB1(tab);
        // Both tabs are cleared and then only the clicked one is marked, so exactly one tab shows
        // as selected.
        GameController.rankTabDaily.unSelectTab();
        GameController.rankTabWeekly.unSelectTab();
        tabButton.setImageSelectTab();
    }

    public void showDailyReward(final int[] array, final int n) {
        // Skipped while bit 0x40 of userData.flags is set; otherwise the shared RewardPopup gets
        // the items and is shown on the root layer.
        if ((GameController.userData.flags & 0x40) <= 0) {
            final RewardPopup instance = RewardPopup.getInstance();
            instance.addRewardItem(array, n);
            instance.showPopup(GameController.rootLayer);
        }
    }

    /**
     * Returns the opened box, or null when bit 0x40 of userData.flags is set and type is not 3, so
     * callers must check for null.
     */
    public static NotifyBox showCNotifyMessage(final int type, final String text, final GameScreen gameScreen) {
        NotifyBox openNotifyBox;
        if ((GameController.userData.flags & 0x40) > 0 && type != 3) {
            openNotifyBox = null;
        }
        else {
            openNotifyBox = new NotifyBox(type, text, gameScreen);
            openNotifyBox.onActivate();
            openNotifyBox.openNotifyBox();
        }
        return openNotifyBox;
    }

    public static void errorAlert(final String message) {
        WaitingBox.getInstance().closeWaitingBox();
        // Looks up an open notify box by tag 12779951; a new type-2 box opens only when none is
        // open, the open one has another type, or it is already closing, so error alerts do not
        // pile up.
        final NotifyBox notifyBox = (NotifyBox)GameController.rootLayer.getChildByTag(12779951);
        if (notifyBox == null || notifyBox.getType() != 2 || notifyBox.isClosing()) {
            showCNotifyMessage(2, message, null);
        }
    }

    public static void showHintPopup(final String s, final String s2, final CGPoint point) {
        new HintPopup(s, s2).showHintPopup(point);
    }

    public void setContextMenu(final ContextMenu contextMenu) {
        // Only one context menu lives on the root layer: the previous one, under tag 16773121, is
        // removed with cleanup before the new one takes the tag.
        GameController.rootLayer.removeChildByTag(16773121, true);
        contextMenu.setTag(16773121);
        GameController.rootLayer.addChild(contextMenu);
    }

    /**
     * Reuses the single chatTextEdit for any text input; chatTextEdit and currentScreen must both
     * be set.
     */
    public static void showTextEdit(final GameScreen gameScreen, final TextInput textInput, final int n) {
        GameController.chatTextEdit.setData(gameScreen, textInput, n);
        // A null textInput fails the instanceof test and gets single-line mode.
        if (textInput instanceof MultiLineInput) {
            GameController.chatTextEdit.setIsMutiline(true);
        }
        else {
            GameController.chatTextEdit.setIsMutiline(false);
        }
        GameController.chatTextEdit.getTVLabel().setText(GameStrings.chatPrompt + ":");
        // The emotion bar is shown only for inputs that parse emoticons; this method never hides
        // it, so it keeps whatever state an earlier call left.
        if (textInput != null && textInput.isEmoParse()) {
            GameController.chatTextEdit.showEmotionBar(true);
            GameController.currentScreen.textEditing = true;
        }
        // Marks the current screen as editing whether or not the bar was shown.
        GameController.currentScreen.textEditing = true;
        GameController.chatTextEdit.onActive();
    }

    /**
     * Opens the editor for a message addressed to targetId and targetName, always single line with
     * the emotion bar.
     */
    public static void showChatTextEdit(final GameScreen gameScreen, final int targetId, final String targetName, final TextInput textInput) {
        GameController.chatTextEdit.setData3(gameScreen, targetId, targetName, textInput);
        GameController.chatTextEdit.setIsMutiline(false);
        GameController.chatTextEdit.getTVLabel().setText(GameStrings.chatPrompt + ":");
        GameController.chatTextEdit.showEmotionBar(true);
        GameController.chatTextEdit.onActive();
        GameController.currentScreen.textEditing = true;
    }

    /**
     * Same editor set-up as the targeted form, keyed by kind instead of a recipient.
     */
    public static void showChatTextEdit(final GameScreen gameScreen, final int kind, final TextInput textInput) {
        GameController.chatTextEdit.setData(gameScreen, kind, textInput);
        GameController.chatTextEdit.setIsMutiline(false);
        GameController.chatTextEdit.getTVLabel().setText(GameStrings.chatPrompt + ":");
        GameController.chatTextEdit.showEmotionBar(true);
        GameController.chatTextEdit.onActive();
        GameController.currentScreen.textEditing = true;
    }

    public static void showTutorial(final int n) {
        new TutorialPopup(n).showPopup(GameController.rootLayer);
    }

    /**
     * Returns null without opening anything when bit 0x40 of userData.flags is set.
     */
    public static ActiveAccountPanel showActiveAccount(final boolean b, final String s, final GameScreen gameScreen) {
        ActiveAccountPanel openActiveAccount;
        if ((GameController.userData.flags & 0x40) > 0) {
            openActiveAccount = null;
        }
        else {
            openActiveAccount = new ActiveAccountPanel(b, s, gameScreen);
            openActiveAccount.openActiveAccount();
        }
        return openActiveAccount;
    }

    /**
     * Same gate as showActiveAccount: null when bit 0x40 is set, otherwise the change-password
     * panel opened through its openActiveAccount method.
     */
    public static ChangePassPanel showChangePass(final boolean b, final String s, final GameScreen gameScreen) {
        ChangePassPanel openActiveAccount;
        if ((GameController.userData.flags & 0x40) > 0) {
            openActiveAccount = null;
        }
        else {
            openActiveAccount = new ChangePassPanel(b, s, gameScreen);
            openActiveAccount.openActiveAccount();
        }
        return openActiveAccount;
    }

    /**
     * Unlike most popups here, the player info box is shown whatever userData.flags holds.
     */
    public static InfoPlayerPopup showCInfoPlayer(final String name, final int userId, final int avatarId, final String status, final int level, final int wins, final int losses, final String group, final int rank, final long money, final GameScreen gameScreen) {
        final InfoPlayerPopup infoPlayerPopup = new InfoPlayerPopup(name, userId, avatarId, status, level, wins, losses, group, rank, money, gameScreen);
        infoPlayerPopup.onActivate();
        infoPlayerPopup.openNotifyBox();
        return infoPlayerPopup;
    }

    /**
     * ConnectTask makes the connection on a new thread, so the caller does not wait on it;
     * serverName travels along with host and port.
     */
    public void ConnectToServer(final String host, final int port, final String serverName) {
        new Thread(new ConnectTask(this, host, port, serverName)).start();
    }

    /**
     * Closing also runs on a new thread, through CloseSpamTask.
     */
    public void closeSpamSocket() {
        new Thread(new CloseSpamTask(this)).start();
    }

    /**
     * Returns {amount of the user's bet level, amount of the entry after it}. Both stay 0 when no
     * level matches userData.betLevel.
     * The last level, with no entry after it, gives its own amount twice.
     */
    public static int[] getBetRange(final int n) {
        final int length = GameController.betLevels.length;
        int a = 0;
        int a2 = 0;
        for (int i = 0; i < length; ++i) {
            if (GameController.betLevels[i].level == GameController.userData.betLevel) {
                a2 = GameController.betLevels[i].amount;
                // Example: amounts 100, 500, 1000 with the user's level at index 1 give {500,
                // 1000}; at index 2 the min keeps the next index at 2, giving {1000, 1000}.
                // Matching goes by each entry's level field, not its position.
                a = GameController.betLevels[Math.min(i + 1, length - 1)].amount;
                break;
            }
        }
        return new int[] { a2, a };
    }

    /**
     * Collects the icons whose type equals type, in array order; no match gives an empty vector.
     * systemIcons must be set first.
     */
    public static Vector findSystemIcons(final int type) {
        final Vector icons = new Vector();
        for (int i = 0; i < GameController.systemIcons.length; ++i) {
            if (GameController.systemIcons[i].type == type) {
                icons.addElement(GameController.systemIcons[i]);
            }
        }
        return icons;
    }

    /**
     * Scales both axes by uiScale: (10, 20) with uiScale 2 becomes (20, 40).
     */
    public static CGPoint convertToSDCoor(final CGPoint point) {
        return CGPoint.ccp(point.x * GameController.uiScale, point.y * GameController.uiScale);
    }

    public static String getDevicePlatform() {
        return StringDecoder.getInstance().decode("Jg8JFw0IDQ==");
    }

    /**
     * Builds one text line from two empty fields, a fixed label and tagged values: the runtime's
     * total and free memory, the referrer cookie, the system id, deviceTag and the constants 7, 0
     * and 2002. The push id is appended when present, and the inviter when it has at least three
     * characters.
     */
    public static String getDeviceDescription() {
        final StringBuilder sb = new StringBuilder();
        final String decode = StringDecoder.getInstance().decode("JSgqKiwkJyo5");
        final String sysId = AmountFormatter.getSysId(AppDelegate.getInstance());
        final Runtime runtime = Runtime.getRuntime();
        // Refreshes pushId and cookieText as side effects, so other readers of these fields see
        // the values sent here.
        GameController.pushId = PushManager.getInstance().getPushId();
        GameController.cookieText = BO1InstallReferrerReceiver.getCp();
        final String description = sb.append("").append(";").append("").append(";").append(decode).append(StringDecoder.getInstance().decode("XBUAXw==")).append(runtime.totalMemory()).append(StringDecoder.getInstance().decode("XAcAXw==")).append(runtime.freeMemory()).append(StringDecoder.getInstance().decode("XCA9NSslUw==")).append(GameController.cookieText).append(StringDecoder.getInstance().decode("XAgAAAtb")).append(sysId).append(StringDecoder.getInstance().decode("XAQDE1g=")).append(GameController.deviceTag).append(StringDecoder.getInstance().decode("XAcYC1g=")).append(7).append(StringDecoder.getInstance().decode("XAseDFg=")).append(0).append(StringDecoder.getInstance().decode("XBMIE1g=")).append(2002).append(StringDecoder.getInstance().decode("XBUCDlg=")).toString();
        String withPush;
        // The push id goes straight after the last separator; with no push id the string ends at
        // that separator.
        if (GameController.pushId != null && GameController.pushId.length() > 0) {
            withPush = description + GameController.pushId;
        }
        else {
            withPush = description;
        }
        final String inviter = BO1InstallReferrerReceiver.getInviter();
        String withInviter;
        // A null inviter, or one shorter than three characters, is left out together with its
        // separator.
        if (inviter != null && inviter.length() >= 3) {
            withInviter = withPush + StringDecoder.getInstance().decode("XAgbXw==") + inviter;
        }
        else {
            withInviter = withPush;
        }
        return withInviter;
    }

    /**
     * Resets the whole client: fresh userData and locks, a new network thread, and default values
     * for the session fields. It must run before code that reads userData, roomState,
     * pendingMessages or chatQueue, since those are created here.
     */
    public static void initB1() {
        GameController.userData = new UserData();
        GameController.sendLock = new Object();
        GameController.receiveLock = new Object();
        GameController.threadLock = new Object();
        // An old network thread is told to stop and joined; an interrupt only repeats the join, so
        // this goes on only after the thread has ended.
        if (GameController.networkThread != null) {
            GameController.networkThread.setRunning(false);
            boolean b = true;
            while (b) {
                try {
                    GameController.networkThread.join();
                    b = false;
                }
                catch (InterruptedException ex) {}
            }
        }
        // The old connection is stopped here; the field itself is set to null further down.
        if (GameController.connection != null) {
            GameController.connection.stop();
        }
        // The new thread shares threadLock; it is started when it reports not running, otherwise
        // resumed.
        GameController.networkThread = new NetworkThread(GameController.threadLock);
        if (!GameController.networkThread.isRuning()) {
            GameController.networkThread.setRunning(true);
            GameController.networkThread.start();
        }
        else {
            GameController.networkThread.onResume();
        }
        // Session key and port come from SessionConfig; the key is also printed to standard
        // output.
        GameController.sessionKey = SessionConfig.key;
        GameController.sessionPort = SessionConfig.port;
        System.out.println(StringDecoder.getInstance().decode("Li8kIDZBK15OPyw8M2s2QSc4") + GameController.sessionKey);
        GameController.connection = null;
        GameController.languageCode = GameController.defaultLanguage;
        GameController.messageBuffer = new Vector();
        GameController.defaultLevel = 1;
        GameController.zoomLevel = 1;
        // -1 marks no selection here, as with lastSlot and currentTableId below.
        GameController.selectedIndex = -1;
        GameController.currentGameId = 0;
        GameController.tableBet = 0;
        GameController.lastSlot = -1;
        GameController.screenSwitching = false;
        GameController.loadingCount = 0;
        GameController.storeFlags = 0;
        SettingManager.getInstance().enabled = true;
        GameController.musicEnabled = false;
        // The same default languageId that loadUserDataStore falls back to.
        GameController.languageId = 13;
        // All four room-state values start at -1 until c_request records a request.
        GameController.roomState = new RoomState(-1, -1, -1, -1);
        GameController.pendingMessages = new Vector();
        GameController.currentTableId = -1;
        GameController.tableSlot = 0;
        GameController.loggingOut = false;
        GameController.titleVisibleFlag = false;
        ServerConnection.connectionIndex = 0;
        GameController.eventCount = 0;
        GameController.prevScreenId = 0;
        GameController.outTabFlag = 0;
        GameController.lastSystemMsg = "";
        GameController.chatQueue = new Vector();
        // The same encoded value as defaultCp; getDeviceDescription overwrites it with the
        // referrer cookie.
        GameController.cookieText = StringDecoder.getInstance().decode("CA8IFg0HHQ==");
        GameController.invitationCount = 0;
        GameController.spamActive = false;
    }

    /**
     * Clears the singletons of all twelve board types listed; logout calls it before clearing the
     * other screens.
     */
    public static void clearGameInstances() {
        ClassicBoard.clearInstance();
        PokerBoard.clearInstance();
        CardGameBoard.clearInstance();
        RalraVikBoard.clearInstance();
        BlackjackBoard.clearInstance();
        SicBoBoard.clearInstance();
        FruitBoard.clearInstance();
        SlotBoard.clearInstance();
        XamBoard.clearInstance();
        RummyBoard.clearInstance();
        CardPlayBoard.clearInstance();
        LudoBoard.clearInstance();
    }

    /**
     * Order matters: the two buttons first follow titleVisibleFlag, then bit 0x40, the topup
     * screen and the rank screen can each force them hidden. titlePanel and its tagged children
     * must exist; only the 12578824 button is null-checked.
     */
    public static void updateTitlePanelButtonVisible() {
        final CCNode child = GameController.titlePanel.getChildByTag(12578820);
        final CCNode child2 = GameController.titlePanel.getChildByTag(12578823);
        final CCNode dailyTab = GameController.titlePanel.getChildByTag(12578838);
        final CCNode weeklyTab = GameController.titlePanel.getChildByTag(12578839);
        child.setVisible(GameController.titleVisibleFlag);
        child2.setVisible(GameController.titleVisibleFlag);
        if ((GameController.userData.flags & 0x40) > 0) {
            child.setVisible(false);
            child2.setVisible(false);
        }
        final CCNode child5 = GameController.titlePanel.getChildByTag(12578824);
        // The button tagged 12578824 shows only on a PlayScreen.
        if (child5 != null) {
            if (GameController.currentScreen instanceof PlayScreen) {
                child5.setVisible(true);
            }
            else {
                child5.setVisible(false);
            }
        }
        // Nodes tagged 3189792 and 3189793 are kept only while the lobby is current; on any other
        // screen they are removed from the root layer with cleanup.
        if (!(GameController.currentScreen instanceof LobbyScreen)) {
            GameController.rootLayer.removeChildByTag(3189792, true);
            GameController.rootLayer.removeChildByTag(3189793, true);
        }
        if (GameController.currentScreen instanceof TopupScreen) {
            child.setVisible(false);
            child2.setVisible(false);
        }
        // The rank tabs appear only on the rank screen, where the two buttons are hidden as well.
        if (GameController.currentScreen instanceof RankScreen) {
            dailyTab.setVisible(true);
            weeklyTab.setVisible(true);
            child.setVisible(false);
            child2.setVisible(false);
        }
        else {
            dailyTab.setVisible(false);
            weeklyTab.setVisible(false);
        }
    }

    /**
     * Called once per frame with the elapsed time n; queued server messages are processed before
     * the screen ticks, so the screen sees them in the same frame.
     */
    public static void onTick(final long n) {
        // Any exception in these steps is dropped and the rest of that tick is skipped.
        try {
            MessageHandler.processMessages();
            // A screen flagged closing by setScreen is not ticked.
            if (GameController.currentScreen != null && !GameController.currentScreen.closing) {
                GameController.currentScreen.onTick(n);
            }
            // The ping countdown runs only while connected and idle: not while a request waits
            // (screenSwitching) or during a logout.
            if (GameController.connection != null && GameController.connection.connected && !GameController.screenSwitching && !GameController.loggingOut) {
                // n is subtracted from pingIntervalMs, so both share one unit. Example: 200000
                // after closeConnection drops by 16 per tick of n = 16; once below zero,
                // sendPingReq is called on every tick, since onTick itself never resets the
                // counter.
                if (GameController.pingIntervalMs >= 0) {
                    GameController.pingIntervalMs = (int)(GameController.pingIntervalMs - n);
                }
                else {
                    GameController.connection.sendPingReq();
                }
            }
        }
        catch (Exception ex) {}
    }

    public static void onLogin() {
    }

    /**
     * Tears down the session: clears queued messages and room ids, resets reconnectTimeout to
     * 20000, retryCount to 10000 and pingIntervalMs to 200000, closes the connection and every
     * pending one, and hides the root node tagged 16773125.
     */
    public static void closeConnection() {
        GameController.pendingMessages.removeAllElements();
        GameController.currentRoomId = 0;
        RoomIds.defaultRoomId = 0;
        GameController.currentTableId = -1;
        GameController.reconnectTimeout = 20000;
        GameController.retryCount = 10000;
        GameController.pingIntervalMs = 200000;
        GameController.titleVisibleFlag = false;
        if (GameController.connection != null) {
            // Closed with code -1 and the reference dropped, so onTick's connection check stops
            // the ping countdown.
            GameController.connection.closeConnection(-1);
            GameController.connection = null;
        }
        ServerConnection.closeAllPendingConnection();
        final CCNode child = GameController.rootLayer.getChildByTag(16773125);
        if (child != null) {
            child.setVisible(false);
        }
    }

    public static void closeConnectionAndReturn() {
        // The push transition to TargetMenuHandler starts before the connection is closed.
        setScreen(TargetMenuHandler.getInstance(), 2);
        closeConnection();
    }

    /**
     * Puts the screen's title into a 17-point white label tagged 16773126, replacing any earlier
     * one, centred at half the panel width times uiScale and 10 up. Label and title image exclude
     * each other: on a MenuScreen the label hides, elsewhere the image hides. A null or empty
     * title shows the image instead.
     */
    public static void addTitleText(final GameScreen gameScreen) {
        final CCNode child = GameController.titlePanel.getChildByTag(16773129);
        if (gameScreen.title != null && gameScreen.title.length() > 0) {
            GameController.titlePanel.removeChildByTag(16773126, true);
            final CCLabel label = CCLabel.makeLabel(gameScreen.title, StringDecoder.getInstance().decode("JhMEBA5MKwACCCQ6"), 17.0f);
            label.setAnchorPoint(CGPoint.ccp(0.5f, 0.0f));
            label.setPosition(CGPoint.ccp(GameController.titlePanel.getContentSize().width * GameController.uiScale / 2.0f, 10.0f));
            label.setColor(ccColor3B.ccc3(255, 255, 255));
            label.setTag(16773126);
            GameController.titlePanel.addChild(label);
            if (child != null) {
                if (GameController.currentScreen instanceof MenuScreen) {
                    label.setVisible(false);
                }
                else {
                    child.setVisible(false);
                }
            }
        }
        else {
            child.setVisible(true);
        }
        // Bit 0x40 of userData.flags and the rank screen both hide the title image whatever the
        // title.
        if ((GameController.userData.flags & 0x40) > 0) {
            child.setVisible(false);
        }
        if (GameController.currentScreen instanceof RankScreen) {
            child.setVisible(false);
        }
    }

    /**
     * Changes only an existing label; with no label tagged 16773126 the text is dropped. A
     * non-empty string hides the title image, an empty one leaves it as it is.
     */
    public static void setTitleText(final String string) {
        final CCLabel label = (CCLabel)GameController.titlePanel.getChildByTag(16773126);
        final CCNode child = GameController.titlePanel.getChildByTag(16773129);
        if (label != null) {
            label.setString(string);
            if (string.length() > 0 && child != null) {
                child.setVisible(false);
            }
        }
        if ((GameController.userData.flags & 0x40) > 0) {
            child.setVisible(false);
        }
    }

    /**
     * Shuts the app down: logout, then the network thread is stopped and joined as in initB1, the
     * connection and pending connections are closed, and System.exit(0) ends the process, so
     * nothing after a call runs.
     */
    public static void stop() {
        logout();
        if (GameController.networkThread != null) {
            boolean b = true;
            GameController.networkThread.setRunning(false);
            while (b) {
                try {
                    GameController.networkThread.join();
                    b = false;
                }
                catch (InterruptedException ex) {}
            }
        }
        if (GameController.connection != null) {
            GameController.connection.stop();
        }
        ServerConnection.closeAllPendingConnection();
        System.exit(0);
    }

    /**
     * Sends request 182 through c_request, which shows the waiting box, then resets table and
     * event state and clears the cached screens, boards and caches.
     */
    public static void logout() {
        c_request(null, 182, true, null);
        GameController.selectedIndex = -1;
        GameController.lastSlot = -1;
        GameController.currentTableId = -1;
        GameController.tableSlot = 0;
        GameController.loggingOut = false;
        GameController.titleVisibleFlag = false;
        GameController.eventCount = 0;
        GameController.hotEventFlag = 0;
        clearGameInstances();
        TargetMenuHandler.clearInstance();
        LobbyScreen.clearInstance();
        MenuScreen.clearInstance();
        HistoryScreen.clearInstance();
        FriendScreen.clearInstance();
        RankScreen.clearInstance();
        MailScreen.clearInstance();
        PhotoViewer.clearInstance();
        FileListPicker.clearInstance();
        ItemCache.clearInstance();
        SessionCache.clearInstance();
        CameraCapture.clearInstance();
        AccountSettingsPanel.clearInstance();
        ActiveTabManager.clearInstance();
        ProfileScreen.clearInstance();
        BankScreen.clearInstance();
        TableInvite.clearInstance();
        TopupScreen.clearInstance();
        // ShopGiftPanel.getInstance is called just before its clearInstance, unlike the other
        // classes here.
        ShopGiftPanel.getInstance();
        ShopGiftPanel.clearInstance();
    }

    /**
     * Layout works in a fixed 480 by 320 design space; real screen sizes come in through uiScale
     * and layoutScale.
     */
    public static float getWidth() {
        return 480.0f;
    }

    public static float getHeight() {
        return 320.0f;
    }

    /**
     * Shows the waiting box with request code 0 and showBox false and pauses the ping countdown,
     * without recording room state.
     */
    public static void c_request() {
        GameController.screenSwitching = true;
        (GameController.waitingBoxController = WaitingBox.getInstance()).setInfo(0, false);
        GameController.waitingBoxController.onActivate();
    }

    /**
     * Ignored while the current screen is closing. Otherwise the waiting box is shown with the
     * request code, and when connected the room state is recorded with it.
     */
    public static void c_request(final GameScreen owner, final int code, final boolean showBox, final Object[] data) {
        // With no current screen the request still goes through; screenSwitching then stays true
        // until the next setScreen clears it.
        if (GameController.currentScreen == null || !GameController.currentScreen.closing) {
            GameController.screenSwitching = true;
            (GameController.waitingBoxController = WaitingBox.getInstance()).setInfo(code, showBox);
            GameController.waitingBoxController.setOwner(owner);
            System.out.println(StringDecoder.getInstance().decode("IyA5JA==") + data);
            if (data != null) {
                System.out.println(StringDecoder.getInstance().decode("IyA5JEJQWF4="));
                GameController.waitingBoxController.setData(data);
            }
            GameController.waitingBoxController.onActivate();
            if (GameController.connection != null) {
                System.out.println(StringDecoder.getInstance().decode("JA4DEQcZHS1fQg4PCEsnDAo="));
                // The room id is refreshed from RoomIds.defaultRoomId first, so roomState records
                // the code, that room, the current table and 0.
                GameController.currentRoomId = RoomIds.defaultRoomId;
                GameController.roomState.set(code, GameController.currentRoomId, GameController.currentTableId, 0);
            }
        }
    }

    /**
     * Deletes the stored account list that loadAccounts reads and saveAccount writes.
     */
    public static void clearAccounts() {
        deleteRMSData(StringDecoder.getInstance().decode("JSgqKiwkNi4tLyY7K3o3"));
    }

    /**
     * Empties the in-memory item cache, then deletes its store file.
     */
    public static void clearCache() {
        ItemCache.getInstance().deleteAllItems();
        deleteRMSData(ItemCache.storeName);
    }

    public static void clearInfoData() {
        deleteRMSData(StringDecoder.getInstance().decode("JSgqKiwk"));
    }

    /**
     * Deletes the news file that loadNews, getLastNewsId and saveNews use.
     */
    public static void clearNews() {
        deleteRMSData(StringDecoder.getInstance().decode("JSgqKiwkNiErOzo="));
    }

    /**
     * Deletes the private file with this name; a missing file or any error is ignored.
     */
    public static void deleteRMSData(final String name) {
        try {
            AppDelegate.getContext().deleteFile(name);
        }
        catch (Exception ex) {}
    }

    /**
     * The file name is name with index appended, so ("store", 1) targets "store1", as in
     * loadRMSData and saveRMSData.
     */
    public static void deleteRMSData(final String name, final int index) {
        try {
            AppDelegate.getContext().deleteFile(name + index);
        }
        catch (Exception ex) {}
    }

    /**
     * Reads the count byte and, when it is positive, only the first entry's id. saveNews writes
     * new items first, so this is the id at the head of the list; a missing or empty file gives 0.
     */
    public static int getLastNewsId() {
        DataInputStream dataStream = null;
        FileInputStream fileStream = null;
        short lastId = 0;
        try {
            fileStream = AppDelegate.getContext().openFileInput(StringDecoder.getInstance().decode("JSgqKiwkNiErOzo="));
            dataStream = new DataInputStream(fileStream);
            if (dataStream.readByte() > 0) {
                lastId = dataStream.readShort();
            }
        }
        catch (Exception ex) {}
        finally {
            try {
                if (fileStream != null) {
                    fileStream.close();
                }
                if (dataStream != null) {
                    dataStream.close();
                }
            }
            catch (Exception ex) {}
        }
        return lastId;
    }

    /**
     * The account file holds a count byte, then per entry a short index, UTF name, UTF password
     * and short type, the layout saveAccount and removeAccount write. A missing file returns null;
     * a read failure midway returns the array with the unread slots left null.
     */
    public static AccountEntry[] loadAccounts() {
        AccountEntry[] accounts = null;
        DataInputStream dataStream = null;
        FileInputStream fileStream = null;
        try {
            fileStream = AppDelegate.getContext().openFileInput(StringDecoder.getInstance().decode("JSgqKiwkNi4tLyY7K3o3"));
            dataStream = new DataInputStream(fileStream);
            final byte count = dataStream.readByte();
            accounts = new AccountEntry[count];
            for (int i = 0; i < count; ++i) {
                accounts[i] = new AccountEntry();
                accounts[i].index = dataStream.readShort();
                accounts[i].name = dataStream.readUTF();
                accounts[i].password = dataStream.readUTF();
                accounts[i].type = dataStream.readShort();
            }
        }
        catch (Exception ex) {}
        finally {
            try {
                // The file stream is closed before the data stream wrapped around it; errors on
                // close are ignored.
                if (fileStream != null) {
                    fileStream.close();
                }
                if (dataStream != null) {
                    dataStream.close();
                }
            }
            catch (Exception ex) {}
        }
        return accounts;
    }

    /**
     * News entries are a count byte, then per entry a short id, UTF title and UTF content; a
     * missing file gives null.
     */
    public static NewsEntry[] loadNews() {
        NewsEntry[] news = null;
        DataInputStream dataStream = null;
        FileInputStream fileStream = null;
        try {
            fileStream = AppDelegate.getContext().openFileInput(StringDecoder.getInstance().decode("JSgqKiwkNiErOzo="));
            dataStream = new DataInputStream(fileStream);
            final byte count = dataStream.readByte();
            news = new NewsEntry[count];
            for (int i = 0; i < count; ++i) {
                news[i] = new NewsEntry();
                news[i].id = dataStream.readShort();
                news[i].title = dataStream.readUTF();
                news[i].content = dataStream.readUTF();
            }
        }
        catch (Exception ex) {}
        finally {
            try {
                if (fileStream != null) {
                    fileStream.close();
                }
                if (dataStream != null) {
                    dataStream.close();
                }
            }
            catch (Exception ex) {}
        }
        return news;
    }

    /**
     * Reads a file written by saveRMSData; returns null when it is missing or cannot be opened.
     */
    public static byte[] loadRMSData(final String name, final int index) {
        byte[] data = null;
        FileInputStream stream = null;
        try {
            stream = AppDelegate.getContext().openFileInput(name + index);
            // the first four bytes hold the payload length
            data = new byte[AmountFormatter.byteToInt(new byte[] { (byte)stream.read(), (byte)stream.read(), (byte)stream.read(), (byte)stream.read() })];
            // A single read call fills data from the rest of the file.
            stream.read(data);
        }
        catch (Exception ex) {}
        finally {
            if (stream != null) {
                try {
                    stream.close();
                }
                catch (Exception ex) {}
            }
        }
        return data;
    }

    /**
     * Fields are read in the exact order saveUserDataStore writes them; any change on one side
     * must be matched on the other.
     */
    public static void loadUserDataStore() {
        short storeVersion = 0;
        try {
            // A missing file makes loadRMSData return null, and the ByteArrayInputStream
            // constructor throws on null, which sends control to the defaults in the catch.
            final byte[] data = loadRMSData(StringDecoder.getInstance().decode("ICMiVA=="), 1);
            final ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
            final DataInputStream in = new DataInputStream(byteStream);
            GameController.userData.userId = in.readInt();
            GameController.userData.userName = in.readUTF();
            GameController.userData.password = in.readUTF();
            GameController.userData.autoLogin = in.readByte() == 1;
            SettingManager.getInstance().enabled = in.readByte() == 1;
            GameController.musicEnabled = in.readByte() == 1;
            final short dataVersion = in.readShort();
            GameController.userData.serverId = in.readInt();
            GameController.savedCounter = in.readInt();
            GameController.languageCode = in.readUTF();
            GameController.languageId = in.readByte();
            // A data version other than 101 clears news and the item cache, but loading goes on.
            if (dataVersion != 101) {
                clearNews();
                clearCache();
            }
            // Bit 0 is set here, and the catch clears it again if a later read fails.
            GameController.storeFlags |= 1;
            // storeVersion stays 0 if anything fails before this read, which makes the check after
            // the try clear news and cache.
            storeVersion = in.readShort();
            GameController.userData.notifyFriend = in.readByte() == 1;
            GameController.userData.notifyMail = in.readByte() == 1;
            GameController.userData.notifyEvent = in.readByte() == 1;
            GameController.userData.notifyGame = in.readByte() == 1;
            GameController.userData.notifySystem = in.readByte() == 1;
            GameController.userData.lastChannel = in.readUTF();
        }
        catch (Exception ex) {
            // Any failure, even on the last field, resets every value the read could set,
            // including those read already; userId -1 and serverId -1 mark none.
            GameController.userData.userId = -1;
            GameController.userData.userName = "";
            GameController.userData.password = "";
            GameController.userData.autoLogin = false;
            GameController.storeFlags &= ~1;
            SettingManager.getInstance().enabled = true;
            GameController.musicEnabled = false;
            GameController.userData.serverId = -1;
            GameController.savedCounter = 0;
            GameController.languageCode = GameController.defaultLanguage;
            GameController.languageId = 13;
            GameController.userData.notifyFriend = false;
            GameController.userData.notifyMail = false;
            GameController.userData.notifyEvent = false;
            GameController.userData.notifyGame = false;
            GameController.userData.notifySystem = false;
            GameController.userData.lastChannel = "";
        }
        // Example: a file that ends after languageId fails on the storeVersion read, so the catch
        // applies defaults and clears bit 0, storeVersion is still 0, and news and cache are
        // cleared here.
        if (storeVersion != 2002) {
            clearNews();
            clearCache();
        }
    }

    /**
     * Rewrites the account file without the entries named name; an empty name, a missing file or
     * an empty list changes nothing.
     */
    public static void removeAccount(final String name) {
        DataOutputStream dataStream = null;
        FileOutputStream fileStream = null;
        Logger.Log(StringDecoder.getInstance().decode("MjIoNywgJCpONCYv") + name);
        if (name.length() != 0) {
            final AccountEntry[] accounts = loadAccounts();
            if (accounts == null || accounts.length == 0) {
                return;
            }
            final int length = accounts.length;
            // The result is one entry shorter, sized for removing exactly one match: removing b
            // from a, b, c writes a, c with count 2.
            final AccountEntry[] remaining = new AccountEntry[length - 1];
            if (accounts != null && length > 0) {
                int next = 0;
                for (int i = 0; i < accounts.length; ++i) {
                    if (!accounts[i].name.equals(name)) {
                        // a name that is not stored leaves the file as it is
                        if (next == remaining.length) {
                            return;
                        }
                        remaining[next] = accounts[i];
                        ++next;
                    }
                    else if (accounts[i].type == 2) {
                        SocialAuth.getInstance().logout();
                    }
                }
            }
            try {
                // Mode 0 opens the file private and overwrites it, so the whole remaining list is
                // written again; the stored index values are written unchanged.
                fileStream = AppDelegate.getContext().openFileOutput(StringDecoder.getInstance().decode("JSgqKiwkNi4tLyY7K3o3"), 0);
                dataStream = new DataOutputStream(fileStream);
                // write takes only the low byte of the count.
                dataStream.write(remaining.length);
                for (int i = 0; i < remaining.length; ++i) {
                    dataStream.writeShort(remaining[i].index);
                    dataStream.writeUTF(remaining[i].name);
                    dataStream.writeUTF(remaining[i].password);
                    dataStream.writeShort(remaining[i].type);
                }
            }
            catch (Exception ex) {}
            finally {
                try {
                    if (fileStream != null) {
                        fileStream.close();
                    }
                    if (dataStream != null) {
                        dataStream.close();
                    }
                }
                catch (Exception ex) {}
            }
        }
    }

    /**
     * Merges new accounts into the stored list, keeping at most five; an empty array writes
     * nothing.
     */
    public static void saveAccount(final AccountEntry[] accounts) {
        FileOutputStream fileStream = null;
        int total = 5;
        if (accounts.length != 0) {
            AccountEntry[] stored = loadAccounts();
            int count = accounts.length;
            // total is min(new count, 5) plus the stored count when that sum is at most 5,
            // otherwise 5; with no stored file it is the new count capped at 5.
            if (count > 5) {
                count = 5;
            }
            if (stored != null) {
                count += stored.length;
                if (count <= 5) {
                    total = count;
                }
            }
            else {
                total = count;
            }
            AccountEntry[] merged = new AccountEntry[total];
            boolean replaced = false;
            if (stored != null) {
                // Stored entries are renumbered to their positions. The first new entry replaces
                // any stored entry with the same name, or a stored type-2 entry when it is type 2
                // itself, and takes that entry's index.
                for (int i = 0; i < stored.length; ++i) {
                    stored[i].index = i;
                    if (accounts[0].type == 2 && stored[i].type == 2 || stored[i].name.equals(accounts[0].name)) {
                        accounts[0].index = i;
                        stored[i] = accounts[0];
                        replaced = true;
                    }
                }
            }
            // Without a replacement, new entries go first and stored ones fill the rest,
            // renumbered: stored x, y, z, w, v plus new n gives total 5 and writes n, x, y, z, w,
            // dropping v.
            if (!replaced) {
                for (int i = 0; i < accounts.length; ++i) {
                    merged[i] = accounts[i];
                }
                if (stored != null) {
                    for (int i = accounts.length; i < total; ++i) {
                        merged[i] = stored[i - accounts.length];
                        merged[i].index = i;
                    }
                }
            }
            else {
                // With a replacement the stored list is written back as it is, same order and
                // size.
                merged = stored;
            }
            DataOutputStream dataStream = null;
            try {
                fileStream = AppDelegate.getContext().openFileOutput(StringDecoder.getInstance().decode("JSgqKiwkNi4tLyY7K3o3"), 0);
                dataStream = new DataOutputStream(fileStream);
                dataStream.write(merged.length);
                for (int i = 0; i < merged.length; ++i) {
                    dataStream.writeShort(merged[i].index);
                    dataStream.writeUTF(merged[i].name);
                    dataStream.writeUTF(merged[i].password);
                    dataStream.writeShort(merged[i].type);
                }
            }
            catch (Exception ex) {}
            finally {
                try {
                    if (fileStream != null) {
                        fileStream.close();
                    }
                    if (dataStream != null) {
                        dataStream.close();
                    }
                }
                catch (Exception ex) {}
            }
        }
    }

    /**
     * Puts new news items in front of the stored ones and keeps at most five: 3 stored and 1 new
     * give 4 entries with the new one first; 5 stored and 2 new give n0, n1, s0, s1, s2.
     */
    public static void saveNews(final NewsEntry[] news) {
        DataOutputStream dataStream = null;
        FileOutputStream fileStream = null;
        int total = 5;
        // An empty array writes nothing.
        if (news.length != 0) {
            final NewsEntry[] stored = loadNews();
            int count = news.length;
            if (count > 5) {
                count = 5;
            }
            if (stored != null) {
                count += stored.length;
                if (count <= 5) {
                    total = count;
                }
            }
            else {
                total = count;
            }
            // With more than five new items the merged array is smaller than news.length.
            // Only the first five of them are kept then.
            final NewsEntry[] merged = new NewsEntry[total];
            for (int i = 0; i < Math.min(news.length, total); ++i) {
                merged[i] = news[i];
            }
            if (stored != null) {
                for (int i = news.length; i < total; ++i) {
                    merged[i] = stored[i - news.length];
                }
            }
            try {
                fileStream = AppDelegate.getContext().openFileOutput(StringDecoder.getInstance().decode("JSgqKiwkNiErOzo="), 0);
                dataStream = new DataOutputStream(fileStream);
                dataStream.write(merged.length);
                for (int i = 0; i < merged.length; ++i) {
                    dataStream.writeShort(merged[i].id);
                    dataStream.writeUTF(merged[i].title);
                    dataStream.writeUTF(merged[i].content);
                }
            }
            catch (Exception ex) {}
            finally {
                try {
                    if (fileStream != null) {
                        fileStream.close();
                    }
                    if (dataStream != null) {
                        dataStream.close();
                    }
                }
                catch (Exception ex) {}
            }
        }
    }

    /**
     * Writes a 4-byte length from AmountFormatter.toByte, then the bytes, into the file name plus
     * index; loadRMSData reads it back with byteToInt. The file is overwritten and errors are
     * ignored.
     */
    public static void saveRMSData(final byte[] data, final String name, final int index) {
        FileOutputStream stream = null;
        try {
            stream = AppDelegate.getContext().openFileOutput(name + index, 0);
            stream.write(AmountFormatter.toByte(data.length), 0, 4);
            stream.write(data);
        }
        catch (Exception ex) {}
        finally {
            if (stream != null) {
                try {
                    stream.close();
                }
                catch (Exception ex) {}
            }
        }
    }

    /**
     * Serialises the settings in the order loadUserDataStore reads them and stores the bytes in
     * the record with index 1.
     */
    public static void saveUserDataStore() {
        try {
            final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            final DataOutputStream out = new DataOutputStream(byteStream);
            out.writeInt(GameController.userData.userId);
            // Unless savePassword is set, empty strings are stored for user name and password, so
            // a later load gets a blank login.
            if (GameController.userData.savePassword) {
                out.writeUTF(GameController.userData.userName);
                out.writeUTF(GameController.userData.password);
            }
            else {
                out.writeUTF("");
                out.writeUTF("");
            }
            out.writeByte(GameController.userData.autoLogin ? 1 : 0);
            out.writeByte(SettingManager.getInstance().enabled ? 1 : 0);
            out.writeByte(GameController.musicEnabled ? 1 : 0);
            // 101 and 2002 are the values loadUserDataStore compares against; changing either here
            // makes the next load clear news and the item cache.
            out.writeShort(101);
            out.writeInt(GameController.userData.serverId);
            out.writeInt(GameController.savedCounter);
            out.writeUTF(GameController.languageCode);
            out.writeByte(GameController.languageId);
            out.writeShort(2002);
            out.writeByte(GameController.userData.notifyFriend ? 1 : 0);
            out.writeByte(GameController.userData.notifyMail ? 1 : 0);
            out.writeByte(GameController.userData.notifyEvent ? 1 : 0);
            out.writeByte(GameController.userData.notifyGame ? 1 : 0);
            out.writeByte(GameController.userData.notifySystem ? 1 : 0);
            // lastChannel must not be null: writeUTF throws, the catch swallows it and nothing is
            // saved.
            out.writeUTF(GameController.userData.lastChannel);
            saveRMSData(byteStream.toByteArray(), StringDecoder.getInstance().decode("ICMiVA=="), 1);
        }
        catch (Exception ex) {}
    }

    /**
     * Reads the whole frame buffer at the director's window size as RGBA bytes (6408 is GL_RGBA,
     * 5121 GL_UNSIGNED_BYTE) and turns it into an ARGB bitmap.
     */
    public static Bitmap getScreen() {
        final int width = (int)CCDirector.sharedDirector().winSize().width;
        final int height = (int)CCDirector.sharedDirector().winSize().height;
        final int[] pixels = new int[height * width];
        final int[] flipped = new int[width * height];
        final IntBuffer pixelBuffer = IntBuffer.wrap(pixels);
        pixelBuffer.position(0);
        // The director pauses only around the read, so the frame buffer is not redrawn while
        // its pixels are copied.
        CCDirector.sharedDirector().pause();
        CCDirector.sharedDirector();
        CCDirector.gl.glReadPixels(0, 0, width, height, 6408, 5121, pixelBuffer);
        CCDirector.sharedDirector().resume();
        int destRow = 0;
        int row = 0;
        // swap red and blue channels and flip the image vertically
        while (row < height) {
            for (int column = 0; column < width; ++column) {
                final int pixel = pixels[row * width + column];
                // Example: 0xFF112233 keeps 0xFF002200, takes 0x330000 from its low byte and 0x11
                // from its third byte, giving 0xFF332211. Row 0 of the read, the bottom of the
                // frame, lands in row height - 1.
                flipped[(height - destRow - 1) * width + column] = (pixel & ~0xFF00FF) | (pixel << 16 & 0xFF0000) | (pixel >> 16 & 0xFF);
            }
            ++row;
            ++destRow;
        }
        return Bitmap.createBitmap(flipped, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Draws the view into a bitmap of its measured size; a null view, or a failure such as a zero
     * measured size, gives null.
     */
    public static Bitmap captureScreen(final View view) {
        if (view != null) {
            try {
                Bitmap captureScreen = null;
                captureScreen = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(captureScreen));
                return captureScreen;
            } catch (Exception exc) {
            }
        }
        return null;
    }
}
