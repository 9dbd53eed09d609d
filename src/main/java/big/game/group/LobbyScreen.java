/*
 * Builds and runs the main lobby scene. The constructor lays out the header bar, the game list,
 * the bottom tab buttons, a draggable mini-game button, an animated alert sprite and a context
 * menu. Bits 6 and 7 of userData.flags decide which of these widgets are shown. onActivate
 * refreshes the labels, the invitation badge and menu visibility from GameController state, and
 * onEnter restarts the alert animation and restores the mini-game button's position. Most click
 * callbacks turn a tap into a GameController.c_request with a numeric command and arguments. The
 * touch handlers share touchStartPoint and the static sliderDragging and tapPending flags, which
 * lets the user drag the mini-game button.
 */
package big.game.group;

import android.view.MotionEvent;

import app.ui.AtlasInfo;
import app.ui.AvatarView;
import app.ui.ButtonItem;
import app.ui.ContextMenu;
import app.ui.EmoTextField;
import app.ui.EventButton;
import app.ui.HotEventButton;
import app.ui.InvitePopup;
import app.ui.OptionMenu;
import app.ui.ScrollList;
import big.net.server.data.model.ServerInfo;
import board.SoundPlayer;
import codec.StringDecoder;
import model.EventItem;
import model.HotEventItem;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.layers.CCLayer;
import social.BlogMenu;
import feature.TopupScreen;
import utils.CoordUtil;
import utils.FacebookHelper;
import utils.GpsSearcher;
import utils.Logger;
import utils.MenuFactory;

import java.util.ArrayList;
import java.util.Vector;

/**
 * A screen that is normally reached through getInstance, so it keeps one widget tree that is
 * reused across visits until clearInstance drops it.
 */
public class LobbyScreen extends GameScreen {
	/**
	 * Cached screen returned by getInstance; clearInstance resets it so the next call rebuilds
	 * every widget and re-reads the flag bits.
	 */
	private static LobbyScreen instance = null;
	ScrollList gameList;
	CCLabel nameLabel;
	CCLabel moneyLabel;
	PhotoView avatarView;
	EventItem eventItem;
	HotEventItem hotEventItem;
	ContextMenu contextMenu;
	
	
	/**
	 * Alert badge attached to the corner of the in-game tab; it starts hidden and only
	 * setNewGameAlertVisible changes it.
	 */
	CCSprite newGameAlert;
	/**
	 * Two-frame blinking alert on the corner of the shut-down button; its visibility follows
	 * GameController.adShown on construction and on every onEnter.
	 */
	CCSprite newKMAlert;
	
	/**
	 * Mini-game button the user can drag; its centre is kept in GameController.miniGamePosition
	 * rather than in this object.
	 */
	ButtonItem draggableButton; 
	/**
	 * Container for the sprites made by renderEffect. It is assigned only at the end of the
	 * constructor, so renderEffect must not be called before construction finishes.
	 */
	private CCNode effectLayer;

	/**
	 * Set in ccTouchesBegan when a touch starts inside draggableButton, and read by ccTouchesMoved
	 * to decide whether the drag moves the button.
	 */
	public static boolean sliderDragging;
	/**
	 * Raw event coordinates of the last touch-down, not converted by CoordUtil; ccTouchesMoved
	 * compares only its x against the current raw x.
	 */
	private CGPoint touchStartPoint;
	/**
	 * True while the current touch has not moved more than the slop distance horizontally. It is
	 * static so that other code can tell a tap from a drag.
	 */
	public static boolean tapPending;

	@SuppressWarnings("unchecked")
	private Object[] renderEffect(String effectName, int frameCount, float atlasX, float atlasY, float scale, float delay) {
		ArrayList animFrames = new ArrayList();
        AtlasInfo atlasInfo = new AtlasInfo(effectName, atlasX, atlasY);
		for (int i = 1; i <= frameCount; i++) {
			CCSprite spriteNode = MenuFactory.createSpriteFromAtlas(atlasInfo, 1, i);
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrame(
					CCSpriteFrame.frame(spriteNode.getTexture(), spriteNode.getTextureRect(), CGPoint.zero()),
					effectName + i);
			// The frame is read back from the cache under the same key, so the animation uses the
			// cached entry and not the temporary sprite.
			animFrames.add(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(effectName + i));
		}
		CCSprite node = CCSprite.sprite((CCSpriteFrame) animFrames.get(0));
		node.setScale(scale);
		node.setVisible(false);
		effectLayer.addChild(node);
		// The true flag makes CCAnimate restore the original frame when each cycle ends, and delay
		// is the total time of one cycle.
		return new Object[] {node, CCRepeatForever.action(CCAnimate.action(delay, CCAnimation.animation(effectName, animFrames), true))};
	}
	
	/**
	 * Builds every widget once. Visibility that depends on flag bits 6 and 7 is fixed here, while
	 * labels and menu entries are filled later in onActivate.
	 */
	public LobbyScreen() {
		super();
		screenType = 5;
		CCSprite background = CCSprite.sprite(StringDecoder.getInstance().decode("FQ4CCD0DDkEeAg4="));
		final float screenWidth = GameController.getWidth();
		final float screenHeight = GameController.getHeight();
		background.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		background.setPosition(screenWidth / 2.0f, screenHeight / 2.0f);
		addChild(background);
		// Pending chat messages are discarded whenever a new lobby is built. onActivate does the
		// same on each activation.
		GameController.chatQueue.removeAllElements();
		ButtonItem iconButton;
		// Bit 6 (value 64) switches the layout to an icon grid. The same bit later hides the game
		// list, the score background, the money label, the shut-down button and the tabs.
		if ((GameController.userData.flags & (1 << 6)) > 0) {
			// The 3x3 table of icon ids. Each id travels as the button's user data to the click
			// handler. Ids 6 and 8 are skipped, so seven buttons are built: 1, 2, 3, 7, 11, 9 and
			// 18.
			final int[] iconIds = { 1, 2, 3, 7, 6, 11, 9, 8, 18 };
			int visibleCount = 0;
			for (int row = 0; row < 3; row++) {
				for (int col = 0; col < 3; col++) {
					if (iconIds[row * 3 + col] == 6 || iconIds[row * 3 + col] == 20 || iconIds[row * 3 + col] == 8) {
						continue;
					}
					// The atlas frame index is the cell's position in the full 3x3 table
					// (row*3+col), so skipping an id does not shift the images of the remaining
					// icons.
					iconButton = new ButtonItem(StringDecoder.getInstance().decode("Cj4PEBYVBgEdQhkAAg=="), row * 3 + col, 5, 2);
					iconButton.setAnchorPoint(CGPoint.ccp(0f, 0f));
					// Placement uses visibleCount, not the table index, so the grid has no gaps.
					// It holds 4 per row, 120 px apart, with rows 100 px apart. For example, the
					// fifth visible icon (visibleCount 4) lands at x 14, y screenHeight-200.
					iconButton.setPosition(CGPoint.ccp(14 + (visibleCount % 4) * 120, screenHeight - 100 - (visibleCount / 4) * 100));
					visibleCount++;
					iconButton.setUserData(iconIds[row * 3 + col]);
					addChild(iconButton);
					iconButton.setClickTarget(this, StringDecoder.getInstance().decode("BAkCChEELBcLDxwaAA=="));
				}
			}
		}
		Logger.Log(StringDecoder.getInstance().decode("MygjLUI1Ji4g") + 9);
		CCSprite systemInfoBar = CCSprite.sprite(StringDecoder.getInstance().decode("BQ4ZEQ0MNh0BAwQxFU8KBAJGEg8O"));
		systemInfoBar.setAnchorPoint(CGPoint.ccp(0f, 0f));
		systemInfoBar.setPosition(CGPoint.ccp(0, 0));
		addChild(systemInfoBar);
		CCSprite infoIconFrame = CCSprite.sprite(StringDecoder.getInstance().decode("BhcMEQMTNh8PAgwCS14KBg=="));
		// Only the horizontal axis is stretched, by displayScaleValue/baseScale. The header pieces
		// below use the same ratio so they stay aligned.
		infoIconFrame.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		infoIconFrame.setScaleY(1f);
		infoIconFrame.setAnchorPoint(CGPoint.ccp(0f, 0f));
		infoIconFrame.setPosition(CGPoint.ccp(6, 8));
		systemInfoBar.addChild(infoIconFrame);
		avatarView = new PhotoView(GameController.userData.avatarId, StringDecoder.getInstance().decode("BhcMEQMTNgsLCggbCVpKEQAP"));
		// The avatar is fitted to a 38x38 box scaled by layoutScale.
		avatarView.setCSize(CGSize.make(38 * GameController.layoutScale, 38 * GameController.layoutScale));
		AvatarView avatarButton = new AvatarView(avatarView);
		avatarButton.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		avatarButton.setScaleY(1f);
		avatarButton.setClickTarget(this, StringDecoder.getInstance().decode("CA8kJjIJBhsBLwUHBkUBBQ=="));
		avatarButton.setAnchorPoint(CGPoint.ccp(0f, 0f));
		avatarButton.setPosition(CGPoint.ccp(7, 9));
		systemInfoBar.addChild(avatarButton);
		// Created empty; onActivate fills it with the user name trimmed to 85 px.
		nameLabel = CCLabel.makeLabel("", StringDecoder.getInstance().decode("JhMEBA5MKwACCCQ6"), 13);
		nameLabel.setAnchorPoint(CGPoint.ccp(0f, 0f));
		nameLabel.setPosition(CGPoint.ccp(48, 26));
		nameLabel.setColor(ccColor3B.ccc3(255, 255, 255));
		systemInfoBar.addChild(nameLabel);
		CCSprite mainCashBg = CCSprite.sprite(StringDecoder.getInstance().decode("BA4ECz0FBgwFQhkAAg=="));
		mainCashBg.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		// Resets the texture rect to the sprite's full content size, so the whole image is drawn.
		mainCashBg.setTextureRect(CGRect.make(0, 0, mainCashBg.getContentSize().width, mainCashBg.getContentSize().height));
		mainCashBg.setAnchorPoint(CGPoint.ccp(0f, 0f));
		mainCashBg.setPosition(CGPoint.ccp(50, 8));
		systemInfoBar.addChild(mainCashBg);
		CCSprite scoreBg = CCSprite.sprite(StringDecoder.getInstance().decode("ChIyDAwHBjAcGQsXS14KBg=="));
		scoreBg.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		scoreBg.setTextureRect(CGRect.make(0, 0, scoreBg.getContentSize().width, scoreBg.getContentSize().height));
		scoreBg.setAnchorPoint(CGPoint.ccp(0f, 0f));
		scoreBg.setPosition(CGPoint.ccp(48, 9));
		systemInfoBar.addChild(scoreBg);
		// Created empty; onActivate and updateBalanceLabel fill it with the formatted cash amount.
		moneyLabel = CCLabel.makeLabel("", StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 11);
		moneyLabel.setColor(ccColor3B.ccc3(61, 255, 116));
		moneyLabel.setAnchorPoint(CGPoint.ccp(0f, 0f));
		moneyLabel.setPosition(CGPoint.ccp(64, 10));
		systemInfoBar.addChild(moneyLabel);
		if ((GameController.userData.flags & (1 << 6)) > 0) {
			scoreBg.setVisible(false);
			moneyLabel.setVisible(false);
		}
		CCNode listHolder = CCNode.node();
		// The list area is the screen minus a 100 px left margin and 140 px of header and footer,
		// scaled by layoutScale, with its origin at (100, 62).
		listHolder.setContentSize((screenWidth - 100) * GameController.layoutScale, (screenHeight - 140) * GameController.layoutScale);
		listHolder.setAnchorPoint(CGPoint.ccp(0f, 0f));
		listHolder.setPosition(CGPoint.ccp(100, 62));
		gameList = new ScrollList(2, listHolder, 0, 0, 0, 0);

		gameList.setItemSelectedTarget(this, StringDecoder.getInstance().decode("CA8qMyUABAonGAwDNksIBA0cBwU="));
		
		Vector gameItems = new Vector();
		// When gameIds is null, the list is created empty.
		if (GameController.gameIds!= null) {
			for(int i = 0; i < GameController.gameIds.length; i++) {
				// One GameItem per id in gameIds, in array order, each with a 5 px margin on both
				// axes.
				GameItem gameItem = new GameItem(GameController.gameIds[i]);
				gameItem.marginX = 5;
				gameItem.marginY = 5;
				gameItems.add(gameItem);
			}
		}
		if ((GameController.userData.flags & (1 << 6)) > 0) {
			listHolder.setVisible(false);
		}
		addChild(listHolder);
		
		// The items are given to the list together with the holder node, and the list is then
		// attached to the same holder at its origin.
		gameList.setList(gameItems, listHolder);
		gameList.setAnchorPoint(CGPoint.ccp(0f, 0f));
		gameList.setPosition(CGPoint.ccp(0, 0));
		listHolder.addChild(gameList);
		
		// The shut-down button is placed at the bottom right. The tab cluster and the blinking
		// alert are positioned from its size and position.
		ButtonItem shutDownButton = new ButtonItem(StringDecoder.getInstance().decode("BRUDOgwAGRcbQhkAAg=="), 1);
		shutDownButton.setTouchSwallow(true);
		shutDownButton.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		shutDownButton.setAnchorPoint(CGPoint.ccp(0f, 0f));
		shutDownButton.setAnchorPointScale(CGPoint.ccp(0.5f, 0.f));
		// x = screenWidth - buttonWidth*uiScale + 13, so with anchorPointScale x 0.5 the button
		// sits flush against the right edge.
		shutDownButton.setPosition(CGPoint.ccp(screenWidth - shutDownButton.getContentSize().width * GameController.uiScale + 13, 7f * GameController.uiScale));
		shutDownButton.setShrinkParameter(0.95f, 0.95f, 0.97f);
		shutDownButton.setClickTarget(this, StringDecoder.getInstance().decode("Fw0YFi8OBwoXLwUHBkUBBQ=="));
		if ((GameController.userData.flags & (1 << 6)) > 0) {
			shutDownButton.setVisible(false);
		}
		CCSprite newNotifyTab = CCSprite.sprite(StringDecoder.getInstance().decode("BQ4ZEQ0MCw4cMwsFAnECEwEGFk8ZQBM="));
		newNotifyTab.setAnchorPoint(CGPoint.ccp(0.5f, 0f));
		newNotifyTab.setPosition(CGPoint.ccp(screenWidth / 2f, 0));

		// Builds the same two-frame 40x40 atlas animation that onEnter rebuilds, so the frame
		// cache holds two keys made from one atlas name with the suffixes 1 and 2.
		ArrayList animFrames = new ArrayList();
		AtlasInfo fragmentInfo = new AtlasInfo(StringDecoder.getInstance().decode("DgICCz0KBEEeAg4="), 40, 40);
		for (int i = 1; i <= 2; i++) {
			CCSprite spriteNode = MenuFactory.createSpriteFromAtlas(fragmentInfo, 1, i);
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrame(
					CCSpriteFrame.frame(spriteNode.getTexture(), spriteNode.getTextureRect(), CGPoint.zero()),
					StringDecoder.getInstance().decode("DgICCz0KBEEeAg4=") + i);
			animFrames.add(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(StringDecoder.getInstance().decode("DgICCz0KBEEeAg4=") + i));
		}
		newKMAlert = CCSprite.sprite((CCSpriteFrame) animFrames.get(0));
		newKMAlert.setAnchorPoint(CGPoint.ccp(0, 0));
		// In the button's child coordinates, this puts the alert's bottom-left so that the alert
		// sits exactly in the button's top-right corner.
		newKMAlert.setPosition(CGPoint.ccp( shutDownButton.getContentSize().width * GameController.uiScale - newKMAlert.getContentSize().width * GameController.uiScale,
				 shutDownButton.getContentSize().height * GameController.uiScale - newKMAlert.getContentSize().height * GameController.uiScale));
		CCRepeatForever anim = CCRepeatForever.action(CCAnimate.action(0.5f, CCAnimation.animation(StringDecoder.getInstance().decode("DgICCz0KBEEeAg4="), animFrames), true));
		shutDownButton.addChild(newKMAlert);
		newKMAlert.runAction(anim);
		newKMAlert.setVisible(GameController.adShown);
		addChild(shutDownButton, 1);
		// The button is hidden under either flag bit 6 or bit 7, which also covers the earlier
		// bit-6-only check.
		if (((GameController.userData.flags & (1 << 6)) > 0) || ((GameController.userData.flags & (1 << 7)) > 0)) {
			shutDownButton.setVisible(false);
		}
		final ButtonItem tabNews = new ButtonItem(StringDecoder.getInstance().decode("Bg0BOgAVNg0WBEceC0k="), 1);
		tabNews.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		tabNews.setScaleY(1);
		tabNews.setTouchSwallow(true);
		tabNews.setAnchorPoint(CGPoint.ccp(1f, 0f));
		tabNews.setAnchorPointScale(CGPoint.ccp(1.f, 0f));
		tabNews.setShrinkParameter(0.95f, 0.95f, 0.97f);
		tabNews.setClickTarget(this, StringDecoder.getInstance().decode("CA8/BAwKKxoaGAYAJkINAgUNBg=="));
		final ButtonItem tabRank = new ButtonItem(StringDecoder.getInstance().decode("BRUDOgYIDAEKDQdAFUAD"), 1);
		tabRank.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		tabRank.setScaleY(1);
		tabRank.setTouchSwallow(true);
		tabRank.setAnchorPoint(CGPoint.ccp(1f, 0f));
		tabRank.setAnchorPointScale(CGPoint.ccp(1.f, 0f));
		tabRank.setShrinkParameter(0.95f, 0.95f, 0.97f);
		tabRank.setClickTarget(this, StringDecoder.getInstance().decode("CgADAjopKgMHDwILAQ=="));

		final ButtonItem tabInGame = new ButtonItem(StringDecoder.getInstance().decode("BRUDOgUABApAHAcJ"), 1);
		tabInGame.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		tabInGame.setScaleY(1);
		tabInGame.setTouchSwallow(true);
		tabInGame.setAnchorPoint(CGPoint.ccp(0f, 0f));
		tabInGame.setAnchorPointScale(CGPoint.ccp(0.5f, 1.f));
		tabInGame.setShrinkParameter(0.95f, 0.95f, 0.97f);
		tabInGame.setClickTarget(this, StringDecoder.getInstance().decode("CQQaIgMMDBwtAAANDksA"));
		
		final ButtonItem tabOut = new ButtonItem(StringDecoder.getInstance().decode("AD4PEBYVBgExCwAIEU0LBQtGEg8O"), 1);
		tabOut.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		tabOut.setScaleY(1);
		tabOut.setTouchSwallow(true);
		tabOut.setAnchorPoint(CGPoint.ccp(1f, 0f));
		tabOut.setAnchorPointScale(CGPoint.ccp(1.f, 0f));
		tabOut.setShrinkParameter(0.95f, 0.95f, 0.97f);
		tabOut.setClickTarget(this, StringDecoder.getInstance().decode("AAgLESEODQotAAANDksA"));
		
		// Holds the tab buttons. Its own position is still the origin while the children are
		// placed, so each getPosition().x below reads 0 and the tabs extend to the left.
		final CCNode cardNode = CCNode.node();
		
		tabNews.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		if (GameController.newsTabFlag == 1)
			cardNode.addChild(tabNews);
		tabInGame.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		cardNode.addChild(tabInGame);
		tabOut.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		if (GameController.outTabFlag == 1)
			cardNode.addChild(tabOut);
		
		// The tabs are laid out right to left. With uiScale 1, an in-game tab 100 wide and an out
		// tab 80 wide, and both flags set: tabOut x = -50-15 = -65, tabInGame x = -65-40-15 =
		// -120, tabNews x = -120-50-25 = -195.
		if (GameController.outTabFlag == 1 || GameController.newsTabFlag == 1) {
			if (GameController.outTabFlag == 1 && GameController.newsTabFlag == 1) {				
				tabOut.setPosition((cardNode.getPosition().x) - tabInGame.getContentSize().width/2 - 15*GameController.uiScale, 0);
				tabInGame.setPosition((tabOut.getPosition().x) - tabOut.getContentSize().width/2 - 15*GameController.uiScale, -2);
				tabNews.setPosition((tabInGame.getPosition().x) - tabInGame.getContentSize().width/2 - 25*GameController.uiScale, 0);
			}
			else {
				// With only one of the two flags set, tabOut and tabNews get the same x formula;
				// only the one that was added to cardNode is drawn, and tabInGame sits to the left
				// of that x.
				tabOut.setPosition((cardNode.getPosition().x) - tabOut.getContentSize().width/2 - 15*GameController.uiScale, 0);
				tabNews.setPosition((cardNode.getPosition().x) - tabNews.getContentSize().width/2 - 15*GameController.uiScale, 0);
				tabInGame.setPosition((tabOut.getPosition().x) - tabOut.getContentSize().width/2 - 15*GameController.uiScale, -2);
			}
		}
		else {
			// With neither flag set, only the in-game tab is present, just left of the node's
			// origin and 2 px lower.
			tabInGame.setPosition((cardNode.getPosition().x) - tabInGame.getContentSize().width/2 - 15* GameController.uiScale, -2);
		}		
		cardNode.setAnchorPoint(CGPoint.ccp(0f, 0.5f));
		// cardNode's content size is never set here, so its x works out to 35*uiScale left of the
		// shut-down button's x, plus any content width.
		cardNode.setPosition((shutDownButton.getPosition().x) -
				(cardNode.getContentSize().width + 35) * GameController.uiScale, 10f * GameController.uiScale );
		addChild(cardNode);
		
		final ButtonItem newGameButton = new ButtonItem(StringDecoder.getInstance().decode("BRUDOgUICAYaHgBAFUAD"), 1);
		newGameButton.setTouchSwallow(true);
		newGameButton.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		newGameButton.setAnchorPoint(CGPoint.ccp(0f, 0f));
		newGameButton.setAnchorPointScale(CGPoint.ccp(0.5f, 1.f));
		newGameButton.setPosition(CGPoint.ccp(135, 62));
		newGameButton.setShrinkParameter(0.95f, 0.95f, 0.97f);
		newGameButton.setClickTarget(this, StringDecoder.getInstance().decode("Ag8ZABAVCAYAAQwAEW0ICA0DBwU="));

		final CCSprite topBar = CCSprite.sprite(StringDecoder.getInstance().decode("ChIyCwcWNg0JQhkAAg=="));
		topBar.setAnchorPoint(CGPoint.ccp(0.5f, 0f));
		topBar.setPosition(CGPoint.ccp(screenWidth / 2f, screenHeight - 45 - topBar.getContentSize().height * GameController.uiScale + 3));
		addChild(topBar);
		final CCSprite centerTopBar = CCSprite.sprite(StringDecoder.getInstance().decode("AD4PEBYVBgExAgwZFgAUDwk="));
		centerTopBar.setAnchorPoint(CGPoint.ccp(0f, 0f));
		centerTopBar.setPosition(CGPoint.ccp(0, screenHeight - 45
				- centerTopBar.getContentSize().height * GameController.uiScale + 3));
		addChild(centerTopBar, 1);
		
		// Bit 6 takes precedence in this chain. When bit 6 is clear, bit 7 hides the same four
		// widgets.
		if ((GameController.userData.flags & (1 << 6)) > 0) {
			tabNews.setVisible(false);
			tabRank.setVisible(false);
			tabInGame.setVisible(false);
			centerTopBar.setVisible(false);
		} else if ((GameController.userData.flags & (1 << 7)) > 0) {
			tabNews.setVisible(false);
			tabRank.setVisible(false);
			tabInGame.setVisible(false);
			centerTopBar.setVisible(false);
		}
		draggableButton = new ButtonItem(
				StringDecoder.getInstance().decode("BRUyCAsPADAJDQQLS14KBg=="), 1);
		draggableButton.setAnchorPoint(CGPoint.ccp(0f, 0f));
		draggableButton.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		// The mini-game position is stored globally and shared with onEnter and ccTouchesMoved, which
		// all place the button so that its middle sits on this point; changing the formula here
		// alone would make the button jump on re-entry.
		GameController.miniGamePosition = CGPoint.ccp(screenWidth - draggableButton.getContentSize().width * GameController.uiScale/2f, 
				screenHeight - (draggableButton.getContentSize().height/2f + 45 + 40) * GameController.uiScale);
		// The anchor is (0,0), so half the scaled size is subtracted to turn the stored centre
		// into the bottom-left corner.
		draggableButton.setPosition(CGPoint.ccp(
				GameController.miniGamePosition.x - draggableButton.getContentSize().width * GameController.uiScale/2f, 
				GameController.miniGamePosition.y - draggableButton.getContentSize().height * GameController.uiScale/2f ));
		
		draggableButton.setClickTarget(this, StringDecoder.getInstance().decode("CggDDCUABAotAAANDg==")); 
		// Hidden until onActivate sees miniGameButtonFlag equal to 1. A z-order of 10 keeps it
		// above the list and header.
		draggableButton.setVisible(false);
		addChild(draggableButton, 10);

		// The invitation count badge. onActivate shows or hides it through badgeLabel.getParent(),
		// so the label must stay a direct child of this sprite.
		final CCSprite gameInvitationCountBg = CCSprite.sprite(StringDecoder.getInstance().decode("Bg0IFxY+ABsLAUceC0k="));
		badgeLabel = CCLabel.makeLabel("0", StringDecoder.getInstance().decode("NQ4PChYORC0BAA0="), 12);
		badgeLabel.setColor(ccColor3B.ccc3(0xff, 0xff, 0xff));
		badgeLabel.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		badgeLabel.setPosition(CGPoint.ccp(gameInvitationCountBg.getContentSize().width * GameController.uiScale / 2f,
				gameInvitationCountBg.getContentSize().height * GameController.uiScale / 2f));
		gameInvitationCountBg.addChild(badgeLabel);
		gameInvitationCountBg.setAnchorPoint(CGPoint.ccp(0f, 0f));
		// Places the badge near the top-right corner of centerTopBar, overlapping its edge by half
		// the badge width, less 5 px.
		gameInvitationCountBg.setPosition(CGPoint.ccp(
				centerTopBar.getContentSize().width * GameController.uiScale - gameInvitationCountBg.getContentSize().width * GameController.uiScale / 2f - 5,
				gameInvitationCountBg.getContentSize().height * GameController.uiScale / 2f - 5));
		gameInvitationCountBg.setVisible(false);
		centerTopBar.addChild(gameInvitationCountBg);
		
		this.newGameAlert = CCSprite.sprite(StringDecoder.getInstance().decode("EwAEAgMMDDAACR5DB1sQFQEGTBEHSQ=="));
		this.newGameAlert.setAnchorPoint(CGPoint.ccp(0, 0));
		this.newGameAlert.setPosition(CGPoint.ccp( tabInGame.getContentSize().width * GameController.uiScale - this.newGameAlert.getContentSize().width * GameController.uiScale/2 - 5,
				 tabInGame.getContentSize().height * GameController.uiScale - this.newGameAlert.getContentSize().height * GameController.uiScale/2 - 5));
		this.newGameAlert.setVisible(false);
		tabInGame.addChild(this.newGameAlert);
		// Item ids are the values that onContextMenuClick switches on. Ids 10 and 20 are added
		// only when flag bit 7 is set, and onActivate later toggles 15, 17, 19 and 20.
		contextMenu = new ContextMenu();
		contextMenu.addItem(15, GameStrings.menuItem15, StringDecoder.getInstance().decode("DAgODQoOCBsxAQwAEAAUDwk="));
		contextMenu.addItem(17, GameStrings.menuItem17, "");
		contextMenu.addItem(19, GameStrings.menuItem19, "");

		contextMenu.addItem(21, GameStrings.menuItem21, StringDecoder.getInstance().decode("DxQCCwUFCAExAQwAEAAUDwk="));
		if ((GameController.userData.flags & (1 << 7)) > 0) {
			contextMenu.addItem(10, GameStrings.menuItem10, "");
		}
		contextMenu.addItem(13, GameStrings.menuItem13, StringDecoder.getInstance().decode("EhEKFwMFDDADCQcbS14KBg=="));
		if ((GameController.userData.flags & (1 << 7)) > 0) {
			contextMenu.addItem(20, GameStrings.menuItem20, "");
		}
		contextMenu.addItem(12, StringDecoder.getInstance().decode("MwkCwoQW"), StringDecoder.getInstance().decode("EwkCBBY+BAoAGUceC0k="));
		// The menu is activated before its click target is set, and it is added last with z-order
		// 95 so that it draws above every other child.
		this.contextMenu.onActivate();
		contextMenu.setClickTarget(this, StringDecoder.getInstance().decode("CA8uCgwVDBcaIQwAEG0ICA0D"));
		// Created last, so effect sprites from renderEffect draw above the earlier widgets but
		// below the context menu.
		effectLayer = CCLayer.node();
		addChild(effectLayer);
		addChild(contextMenu, 95);
	}
	
	/**
	 * Only clears the cached reference. The old node tree is not removed from any parent here.
	 */
	public static void clearInstance() {
		instance = null;
	}

	/**
	 * Built lazily on first use; later calls return the same screen with its widgets and state
	 * unchanged.
	 */
	public static LobbyScreen getInstance() {
		if (instance == null) {
			instance = new LobbyScreen();
		}
		return instance;
	}

	@Override
	public void onMenuButtonClicked(Object object) {
		// The menu button does not act directly; it opens or closes the context menu.
		contextMenu.onToggleMenu(object);
	}

	public void onContextMenuClick(Object object) {
		// The callback receives the ContextMenu itself and dispatches on the id of the entry that
		// was tapped. Unknown ids do nothing.
		int itemId = ((ContextMenu) object).selectedId;
		switch (itemId) {
		case 15:
			GameController.c_request(this, 127, true, null);
			break;
		case 20:
			GameController.showCNotifyMessage(29, GameStrings.rewardTitle, this).setData(new Object[] {80});
			break;
		case 17:
			GameController.c_request(this, 135, true, null);
			break;
		case 19:
			FacebookHelper.getInstance().inviteFriendNoLogin();
			break;
		case 21:
			// The top-up screen is told its parent before request 27 is sent, so it knows which
			// screen to return to when the response shows it.
			TopupScreen.getInstance().setParentB1(this);
			GameController.c_request(this, 27, true, new Object[] {Integer.valueOf(0)});
			break;
		case 10:
			// The settings panel tab is chosen before request 18 asks for the user's own profile,
			// so the panel opens on tab 2.
			AccountSettingsPanel.getInstance().setActiveTab(2);
			GameController.c_request(this, 18, true, new Object[] {Integer.valueOf(
					GameController.userData.userId)});
			break;
		case 12:
			backToPreviousScreen();
			break;
		case 13:
			GameController.c_request(this, 52, true, null);
			break;
		case 22:
			// This request is sent with a null owner, unlike the others here, and carries a fixed
			// id plus a byte flag of 1.
			GameController.c_request(null, 128, true, new Object[] { 2000242, (byte)1});
			break;
		case 9:
			GameController.c_request(this, 754, true, null);
			break;
		case 18:
			RankingPanel rankPanel = RankingPanel.getInstance();
	        InvitePopup invite = new InvitePopup(StringDecoder.getInstance().decode("Fw4dEBI+GxoBAg4fEFc7AwlGEg8O"));
	        invite.setPanel(rankPanel);
	        invite.setTitle(GameStrings.panelTitle);
			invite.showPopup(GameController.rootLayer);
			break;
		default:
			break;
		}
	}

	@Override
	public void backToPreviousScreen() {
		// Leaving the lobby does not happen immediately; it opens confirmation dialog 3 with this
		// screen as owner.
		GameController.showCNotifyMessage(3, GameStrings.backConfirm, this);
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		touchStartPoint = CGPoint.make(event.getX(), event.getY());
		tapPending = true;
		if (draggableButton != null) {
			sliderDragging = false;
			CGPoint touchPoint = CoordUtil.convertToRealCoor(event.getX(), event.getY());
			if (CGRect.containsPoint(draggableButton.getBoundingBox(), touchPoint)) {
				sliderDragging = true;
			}
		}
		return false;
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		return super.ccTouchesCancelled(event);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		return super.ccTouchesEnded(event);
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		// The slop is 5 dp converted to pixels, and it is compared with raw event coordinates, the
		// same space as touchStartPoint.
		float touchSlop = AppDelegate.convertDpToPixel(5.0f, AppDelegate.getContext());
		// Only horizontal travel counts, so a purely vertical drag keeps tapPending true and never
		// moves the button.
		if (Math.abs(CGPoint.make(event.getX(), event.getY()).x - touchStartPoint.x) > touchSlop) {
			tapPending = false;
			if (sliderDragging) {
				CGPoint touchPoint = CoordUtil.convertToRealCoor(event.getX(), event.getY());
				// keep the draggable button inside the allowed area
				if (touchPoint.y >= 260) {
					touchPoint.y = 260;
				} else if (touchPoint.y <= 60) {
					touchPoint.y = 60;
				}
				if (touchPoint.x >= 460) {
					touchPoint.x = 460;
				} else if (touchPoint.x <= 20) {
					touchPoint.x = 20;
				}
				Logger.Log(StringDecoder.getInstance().decode("BAQDEQcTOQAdIQAADAAc") + touchPoint.x);
				// The shared position is updated during the drag, which is what lets onEnter
				// restore it later.
				GameController.miniGamePosition = touchPoint;
				draggableButton.setPosition(CGPoint.ccp(
						GameController.miniGamePosition.x - draggableButton.getContentSize().width * GameController.uiScale/2f, 
						GameController.miniGamePosition.y - draggableButton.getContentSize().height * GameController.uiScale/2f ));
			}
		} else {
			tapPending = true;
		}
		return super.ccTouchesMoved(event);
	}

	public void onICPhotoClicked(Object object) {
		// Opens the user's own profile through request 18 with no owner, unlike the settings path,
		// which picks a tab first.
		GameController.c_request(null, 18, true, new Object[] {Integer.valueOf(
				GameController.userData.userId)});
	}

	public void chooseExecute(Object object) {
		// The id comes from the ButtonItem's user data, set from iconIds in the constructor. Ids
		// without a case are ignored.
		int iconId = ((Integer) ((ButtonItem) object).getUserData()).intValue();
		switch (iconId) {
		case 9:
			GameController.setScreen(MenuScreen.getInstance(), 1);
			break;
		case 7:
			// getInstance is called for its side effect of creating the rank screen before its
			// static paging fields are reset to page 0, non-weekly.
			RankScreen.getInstance();
			RankScreen.page = 0;
			RankScreen.weekly = false;
			GameController.c_request(this, 54, true, null);
			break;
		case 8:
			// The arguments match newsClicked exactly; case 3 and entertainmentClicked differ only
			// in the first value, -1 instead of -4.
			GameController.c_request(this, 132, true, new Object[] {
	                Integer.valueOf(-4),
	                Integer.valueOf(0),
	                Byte.valueOf((byte) 0),
	                "",
	                Integer.valueOf(-1),
	                Byte.valueOf((byte) -1),
	                });
			break;
		case 18:
			RankingPanel rankPanel = RankingPanel.getInstance();
	        InvitePopup invite = new InvitePopup(StringDecoder.getInstance().decode("Fw4dEBI+GxoBAg4fEFc7AwlGEg8O"));
	        invite.setPanel(rankPanel);
	        invite.setTitle(GameStrings.panelTitle);
			invite.showPopup(GameController.rootLayer);
			break;
		case 5: {
			ActiveTabManager tabManager = ActiveTabManager.getInstance();
			// Cases 5 and 6 both send request 5 but open different tabs. Without bit 7, case 5
			// opens tab 0 and case 6 opens tab 2; with bit 7, they open tab 3 and tab 1.
			if ((GameController.userData.flags & (1 << 7)) == 0) {
				tabManager.setActiveTab(0);
			} else {
				tabManager.setActiveTab(3);
			}
			GameController.c_request(null, 5, true, null);
			break;
		}
		case 6:
			ActiveTabManager tabManager = ActiveTabManager.getInstance();
			if ((GameController.userData.flags & (1 << 7)) == 0) {
				tabManager.setActiveTab(2);
			} else {
				tabManager.setActiveTab(1);
			}
			GameController.c_request(null, 5, true, null);
			break;
		case 1:
			GameController.c_request(this, 47, true, new Object[] {Integer.valueOf(-1),Integer.valueOf(-1)});
			break;
		case 2:
			BlogMenu.getInstance().goToBlogMainMenu(1);
			break;
		case 4:
			AccountSettingsPanel settingsPanel = AccountSettingsPanel.getInstance();
			settingsPanel.setActiveTab(0);
			GameController.c_request(this, 18,  true, new Object[] {Integer.valueOf(GameController.userData.userId)});
			break;
		case 3:
			GameController.c_request(this, 132, true, new Object[] {Integer.valueOf(-1), Integer.valueOf(0), 
					Byte.valueOf((byte)0), "", Integer.valueOf(-1), Byte.valueOf((byte)-1)});
			break;
		case 11:
			searchAround();
			break;
		default:
			break;
		}
	}

	@Override
	public void messageBoxInputExecute(final String value) {
		Logger.Log(StringDecoder.getInstance().decode("NTQDRQ8EGhwPCwwsClYtDx4dFiQRSxccEQtMCgBWAwYIAwgHDxw="));
		if (inputMode == 3) {
			// The chat target is read from the shared text edit before the text is cleared, and
			// the clearing happens after the request call returns.
			GameController.c_request(this, 25, true, new Object[] {GameController.chatTextEdit.targetId, value});
			GameController.chatTextEdit.setText("");
		}
		else if (inputMode == 2) {
			// The phone number is trimmed first. An empty result shows phoneRequired, a value that
			// AmountFormatter rejects shows invalidPhone, and only a valid number reaches request
			// 40.
			final String phoneNumber = value.trim();
			if (phoneNumber.length() == 0) {
				GameController.showCNotifyMessage(-1, GameStrings.phoneRequired, this);
			} else if (!AmountFormatter.isPhoneNumber(phoneNumber)) {
				GameController.showCNotifyMessage(-1, GameStrings.invalidPhone, this);
			} else {
				GameController.c_request(this, 40, true, new Object[] {phoneNumber});
			}
		}
		else if (inputMode == 5) {
			// The transfer runs only when a dealer has been chosen, and it uses the current screen
			// rather than this one as owner.
			if (GameController.chosenDealer != null) {
				GroupInvites.c_transferMoney(GameController.currentScreen, GameController.chosenDealer, value);
			}
		}
	}

	@Override
	public void onActivate() {
		GameController.userData.seatIndex = 0;
		GameController.userData.roomIndex = 0;
		GameController.userData.tableIndex = 0;
		GameController.userData.rankIndex = 0;
		// The badge shows invitationCount as an int and is hidden when it is zero or less.
		if (GameController.invitationCount > 0) {
			badgeLabel.setString("" + (int) GameController.invitationCount);
			badgeLabel.getParent().setVisible(true);
		} else {
			badgeLabel.getParent().setVisible(false);
		}
		GameController.chatQueue.removeAllElements();
		if (GameController.userData.hasVip)
			contextMenu.setVisibled(19, false);
		else
			contextMenu.setVisibled(19, false);
		// Entry 15 is shown when bit 2 is clear, and entry 17 when bit 5 is set. Bit 6 then
		// overrides both paths by hiding entries 15 and 20.
		if ((GameController.userData.flags & (1 << 2)) == 0) {
			contextMenu.setVisibled(15, true);
		} else {
			contextMenu.setVisibled(15, false);
		}
		if ((GameController.userData.flags & (1 << 5)) > 0) {
			contextMenu.setVisibled(17, true);
		} else {
			contextMenu.setVisibled(17, false);
		}
		if ((GameController.userData.flags & (1 << 6)) > 0) {
			contextMenu.setVisibled(15, false);
			contextMenu.setVisibled(20, false);
		}
		// Positions are recomputed after every visibility change, so hidden entries leave no gaps.
		contextMenu.resetPosition();
		nameLabel.setString(CCLabel
				.adaptTextByWidth(GameController.userData.userName, 85f,
						StringDecoder.getInstance().decode("JhMEBA5MKwACCCQ6"), 12));
		moneyLabel.setString(AmountFormatter.getDisplayAmountOnGame(GameController.userData.cash, '.'));
		avatarView.resetPhoto(GameController.userData.avatarId);
		if (GameController.miniGameButtonFlag == 1)
			draggableButton.setVisible(true);
		else
			draggableButton.setVisible(false);
		// Rebuilds the event banner from the stored eventItem. If none has been set, this only
		// removes an old banner.
		showEventGame();
		super.onActivate();
	}
	
	public void changeServerClicked(Object object) {
		GameController.c_request(this, 135, true, null);
	}
	
	public void entertainmentClicked(Object object) {
		// Sends the same request 132 arguments as icon 3 in chooseExecute.
		GameController.c_request(this, 132, true, new Object[] {Integer.valueOf(-1), Integer.valueOf(0), 
				Byte.valueOf((byte)0), "", Integer.valueOf(-1), Byte.valueOf((byte)-1)});
	}
	
	public void miniGameClick(Object oject) {
		// The panel is activated and its notify box opened before request 195, which carries the
		// current defaultLevel.
		MiniGamePanel miniGamePanel = MiniGamePanel.getInstance();
		miniGamePanel.onActivate();
		miniGamePanel.openNotifyBox();
		GameController.c_request(this, 195, true, new Object[] {Integer.valueOf(GameController.defaultLevel)});	
	}
	
	public void freeXuClicked(Object object) {
		GameController.c_request(null, 181, true, null);
	}
	
	public void giftCodeClicked(Object object) {
		ShopGiftPanel shopGiftPanel = ShopGiftPanel.getInstance();
		// Tab 1 needs both levels set to 1; an extra request with giftHistoryPage 1 is sent only when
		// both are 0.
		if (GameController.giftTabFlag == 1 && GameController.dealerTabFlag == 1) {
			shopGiftPanel.setActiveTab(1);
		} else {
			shopGiftPanel.setActiveTab(0);
		}
		// Request 183 is always sent, whichever tab is chosen.
		GameController.c_request(null, 183, true, null);						
		if (GameController.giftTabFlag == 0 && GameController.dealerTabFlag == 0) {
			GameController.giftHistoryPage = 1;
			GameController.c_request(null, 185, true, new Object[] { Integer.valueOf(GameController.giftHistoryPage) });
		}
    }

	public void mangXHClicked(Object object) {
		BlogMenu.getInstance().goToBlogMainMenu(1);
	}
	
	public void plusMoneyClicked(Object object) {
		ActiveTabManager tabManager = ActiveTabManager.getInstance();
		tabManager.setActiveTab(0);
		GameController.c_request(null, 5, true, null);
	}
	
	public void newGamesClicked(Object object) {
		// Same request as context menu entry 22.
		GameController.c_request(null, 128, true, new Object[] { 2000242, (byte)1});
	}
	
	public void newsClicked(Object object) {
		// Same request as icon 8 in chooseExecute.
		GameController.c_request(this, 132, true, new Object[] {Integer.valueOf(-4), Integer.valueOf(0), 
				Byte.valueOf((byte)0), "", Integer.valueOf(-1), Byte.valueOf((byte)-1)});
	}
	
	public void onGVGameItemSelected(Object object) {
		// The selected item is cast to GameItem; the list holds only GameItem objects built from
		// gameIds.
		GameItem gameItem = (GameItem) gameList.selectedItem;
		// The sound plays and the invite handler's table list is cleared before the game selection
		// is stored.
		SoundPlayer.playSound(13);
		InviteTargetHandler.getInstance().clearTableList();
		GameController.currentGameId = gameItem.getId();
		// Selecting a game resets the room to -1 and both levels to 1, so request 204 always asks
		// for zoom level 1 of the chosen game.
		GameController.userData.roomIndex = -1;
		GameController.defaultLevel = 1;
		GameController.zoomLevel = 1;
		GameController.c_request(this, 204, true, new Object[] {Integer.valueOf(GameController.currentGameId),Integer.valueOf(GameController.zoomLevel)});
	}

	public void onOptionMenuServerList(Object object) {
		// The servers array comes from the menu's user data, set in showServerList. Entries are
		// matched on id against selectedId.
		OptionMenu optionMenu = (OptionMenu) object;
		ServerInfo[] servers = (ServerInfo[]) optionMenu.getUserData();
		for (int i = 0; i < servers.length; i++) {
			ServerInfo server = servers[i];
			if (server.id == optionMenu.selectedId) {
				// Switching server replaces the host and port, closes the current connection with
				// code -1, drops it, resets the reconnect count and calls the argument-less
				// c_request.
				GameController.sessionKey = server.host;
				GameController.sessionPort = server.port;
				GameController.connection.closeConnection(-1);
				GameController.connection = null;
				GameController.titleVisibleFlag = false;
				GameController.userData.reconnectCount = 0;
				GameController.c_request();
				// After a 3-second delay, a callback named by the decoded string runs on this
				// screen. If several servers share the selected id, each match repeats the whole
				// switch.
				CCCallFunc callFuncAction = CCCallFunc.action(this,
						StringDecoder.getInstance().decode("CA8uCgwPDAwaPwwcE0sW"));
				runAction(CCSequence.actions(CCDelayTime.action(3),
						callFuncAction));
			}
		}
	}

	public void onConnectServer() {
		// Sends request 1 with this screen as owner.
		GameController.c_request(this, 1, true, null);
	}
	
	public void onRankButtonClicked(Object object) {
		RankScreen.getInstance();
		RankScreen.page = 0;
		RankScreen.weekly = false;
		GameController.c_request(null, 54, true, null);
	}

	public void searchAround() {
		// The argument-less request runs before the GPS search. The search is started with an
		// empty string, zero values and false.
		GameController.c_request();
		GpsSearcher.getInstance().requestSearchGPSPlayer("", 0, 0, 0, 0, 0, false);
	}
	
	public void setEventItem(EventItem event) {
		// Copies the fields into a fresh EventItem instead of keeping the caller's object. A null
		// event throws NullPointerException at event.id.
		eventItem = null;
		System.out.println(StringDecoder.getInstance().decode("NTQjRTEkPU8rOiwgMQ4tNSs+L0EnZhFJVA=="));
        eventItem = new EventItem(event.id, event.iconName, event.type, event.title, event.link);
        System.out.println(StringDecoder.getInstance().decode("NTQjRTEkPU8rOiwgMQ4tNSs+L0EnZhFJV05MTg==")+event.id);
        showEventGame();
	}
	
	/**
	 * Removes any previous banner by tag, 3189792 on rootLayer and 3189793 on this screen, so
	 * repeated calls never stack banners. With an eventItem, it rebuilds a transparent touch area
	 * sized to the icon at the top centre, plus a title label.
	 */
	public void showEventGame() {
		System.out.println(StringDecoder.getInstance().decode("NTQjRREJBhgrGgwAEWkFDAtIUw=="));
		GameController.rootLayer.removeChildByTag(3189792, true);
		removeChildByTag(3189793, true);
		if(eventItem != null) {
			System.out.println(StringDecoder.getInstance().decode("NTQjRREJBhgrGgwAEWkFDAtIUA=="));
			CCSprite fakeSprite = CCSprite.sprite(eventItem.iconName);
        	// The EventButton has a fully transparent background and is sized to the icon, so it
        	// acts as a touch target the size of the icon.
        	EventButton touchNode = new EventButton(ccColor4B.ccc4(0, 0, 0, 0), fakeSprite.getContentSize().width, fakeSprite.getContentSize().height);
        	touchNode.setEventItem(eventItem);
        	touchNode.setTag(3189792);
        	fakeSprite.setAnchorPoint(CGPoint.ccp(0f, 0f));
        	fakeSprite.setPosition(CGPoint.ccp(0, 0));
        	// Horizontally centred at the very top of the screen, with the scaled size subtracted
        	// for the bottom-left anchor.
        	touchNode.setPosition(CGPoint.ccp(GameController.getWidth() / 2f - touchNode.getContentSize().width * GameController.uiScale / 2f, 
        			GameController.getHeight() - touchNode.getContentSize().height * GameController.uiScale));
			GameController.rootLayer.addChild(touchNode, 10);
			
			CCRepeatForever anim = CCRepeatForever.action(CCSequence.actions(
					CCFadeIn.action(0.5f),
					CCDelayTime.action(0.5f),
					CCFadeIn.action(0.5f),
					CCDelayTime.action(5f),
					CCFadeOut.action(0.5f)
					));
			CCLabel eventTitle = CCLabel.makeLabel(eventItem.title, StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 12);
			eventTitle.setTag(3189793);
			eventTitle.setAnchorPoint(0, 0);
			eventTitle.setPosition(CGPoint.ccp(60, getHeight() - 45 
					- eventTitle.getContentSize().height * GameController.uiScale - 3));
			addChild(eventTitle);
			
			System.out.println(StringDecoder.getInstance().decode("NTQjRREJBhgrGgwAEWkFDAtIUQ=="));
			final float xPos = eventTitle.getPosition().x;
			// The visible width for the title is the screen width times layoutScale, minus 120 px.
			// A longer title scrolls as a marquee.
			final float textWidth = GameController.getWidth() * GameController.layoutScale - 120;
			final boolean isStretch = eventTitle.getContentSize().width > textWidth;
			System.out.println(StringDecoder.getInstance().decode("NTQjRREJBhgrGgwAEWkFDAtIVg=="));
			if(isStretch) {
				System.out.println(StringDecoder.getInstance().decode("NTQjRREJBhgrGgwAEWkFDAtIVw=="));
				float exceededLength = eventTitle.getContentSize().width - textWidth;
				eventTitle.cleanup();
				eventTitle.setPosition(CGPoint.ccp(xPos, eventTitle.getPosition().y));
				// The marquee slides left until the title's right edge meets the visible width,
				// pauses 3 seconds, then returns in 1 second, forever.
				float targetX = (-eventTitle.getContentSize().width * GameController.uiScale + textWidth * GameController.uiScale) + xPos; 
				// The speed is fixed at about 57 px per second. For example, a title 340 px too
				// wide slides for 340*3/170 = 6 seconds.
				float duration = exceededLength * 3/170f;
				eventTitle.runAction(CCRepeatForever.action(
						CCSequence.actions(
								CCMoveTo.action(duration, CGPoint.ccp(targetX, 
										eventTitle.getPosition().y)), 
								CCDelayTime.action(3),
								CCMoveTo.action(1, CGPoint.ccp(xPos, eventTitle.getPosition().y)))));
				
			}
		}
	}
	
	public void setHotEventItem(HotEventItem hot) {
		// Stores the item and redraws at once. A null argument throws NullPointerException at
		// hot.type, before anything is stored.
		System.out.println(StringDecoder.getInstance().decode("NTQjRREJBicBGCwYAEAQKBoND0FUE0k=")+hot.type);
		hotEventItem = hot;
		showHotEventItem();
	}
	
	public void showHotEventItem() {
		// Old nodes are removed by tag before rebuilding, so the button is not duplicated.
		removeChildByTag(3189795, true);
		removeChildByTag(3189796, true);
		if(hotEventItem != null) {
			CCSprite icon;
			// Types 1, 5 and 6 have their own images. Every other value, including unknown ones,
			// uses the shared default image.
			switch(hotEventItem.type) {
			case 1:
				icon = CCSprite.sprite(StringDecoder.getInstance().decode("AhcICxY+AQAaMwcPFVoMBEAYDAY="));
				break;
			case 2:
				icon = CCSprite.sprite(StringDecoder.getInstance().decode("AhcICxY+AQAaMwsPC0kQCABGEg8O"));
				break;
			case 3:
				icon = CCSprite.sprite(StringDecoder.getInstance().decode("AhcICxY+AQAaMwsPC0kQCABGEg8O"));
				break;
			case 4:
				icon = CCSprite.sprite(StringDecoder.getInstance().decode("AhcICxY+AQAaMwsPC0kQCABGEg8O"));
				break;
			case 5:
				icon = CCSprite.sprite(StringDecoder.getInstance().decode("AhcICxY+AQAaMxobDkcBD0AYDAY="));
				break;
			case 6:
				icon = CCSprite.sprite(StringDecoder.getInstance().decode("AhcICxY+AQAaMw0BDF8RAEAYDAY="));
				break;
			case 7:
				icon = CCSprite.sprite(StringDecoder.getInstance().decode("AhcICxY+AQAaMwsPC0kQCABGEg8O"));
				break;
			default:
				icon = CCSprite.sprite(StringDecoder.getInstance().decode("AhcICxY+AQAaMwsPC0kQCABGEg8O"));
				break;
			}
			final float iconWidth = icon.getContentSize().width / 7f;
			icon.setScaleX(GameController.displayScaleValue/GameController.baseScale);
			icon.setAnchorPoint(CGPoint.ccp(0f, 0f));
			icon.setPosition(CGPoint.ccp(0, 0));
			CCLabel eventTitle = CCLabel.makeLabel(hotEventItem.title, StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 13);
			eventTitle.setTag(3189796);
			eventTitle.setAnchorPoint(0, 0);
			eventTitle.setPosition(CGPoint.ccp(icon.getContentSize().width / 2f * GameController.uiScale, icon.getContentSize().height - 37 * GameController.uiScale));
			// A transparent touch area sized to the icon. The icon, the title and the text field
			// are all its children, placed in its local coordinates.
			HotEventButton touchNode = new HotEventButton(ccColor4B.ccc4(0, 0, 0, 0), icon.getContentSize().width, icon.getContentSize().height);
        	touchNode.setHotEventItem(hotEventItem);
        	touchNode.setTag(3189795);
        	touchNode.setAnchorPoint(0, 0);
        	touchNode.addChild(icon);
        	touchNode.addChild(eventTitle);
        	// Placed 25 px from the left and vertically centred, lifted by 15 px scaled.
        	touchNode.setPosition(CGPoint.ccp(25f * GameController.uiScale, GameController.getHeight() / 2f
					- (touchNode.getContentSize().height/2f + 15) * GameController.uiScale));
        	// The hot event node is added only when hotEventFlag is 1, yet the text field below is
        	// still built and attached to it.
        	if (GameController.hotEventFlag == 1)
        		addChild(touchNode);
        	// The text box is 80 px narrower than the icon and 50 px high. It parses emoticons in
        	// hotEventItem.text and is placed a little above the icon's centre.
        	EmoTextField eventText = new EmoTextField(StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), ccColor3B.ccc3(255, 255, 255), 8,
    				touchNode.getContentSize().width - 80, 50, 3);
    		eventText.setMargin(0, 0);
    		eventText.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
    		eventText.setEmoParse(true);
    		eventText.setTextAlign(4);
    		eventText.setText(hotEventItem.text);
    		eventText.setPosition(CGPoint.ccp(
    				(touchNode.getContentSize().width - 40) /2f * GameController.uiScale,
    				(touchNode.getContentSize().height / 2f - eventText.getContentSize().height / 2f + 40) * GameController.uiScale));
    		touchNode.addChild(eventText);
		}
	}
	
	public void showServerList(ServerInfo[] servers) {
		// Each server's id is used as the menu item id, which onOptionMenuServerList relies on to
		// match selectedId.
		OptionMenu serverOptions = new OptionMenu(GameStrings.serverListTitle);
		final int serverCount = servers.length;
		for (int i = 0; i < serverCount; i++) {
			ServerInfo server = servers[i];
			serverOptions.addItem(server.id, server.name, StringDecoder.getInstance().decode("CAxDFQwG"));
		}
		// The array is stored both as data and as user data, and the selection callback reads the
		// user data.
		serverOptions.setData(servers);
		serverOptions.onActivate();
		serverOptions.setClickTarget(this, StringDecoder.getInstance().decode("CA8iFRYIBgEjCQcbNksWFwsaLggaWg=="));
		serverOptions.setUserData(servers);
		serverOptions.openOptionMenu(GameController.rootLayer);
	}
	
	public void setNewKMAlertVisible(boolean visible) {
		this.newKMAlert.setVisible(visible);
	}
	
	public void setNewGameAlertVisible(boolean visible) {
		this.newGameAlert.setVisible(visible);
	}
	/**
	 * Assigned in the constructor as the child of the invitation badge sprite, and read in
	 * onActivate.
	 */
	CCLabel badgeLabel;

	@Override
	public void onEnter() {
		super.onEnter();
		// Removing without cleanup keeps the menu's own state and actions. Re-adding it moves it
		// to the end of the child list.
		removeChild(contextMenu, false);
		addChild(contextMenu);
		ArrayList animFrames = new ArrayList();
		AtlasInfo fragmentInfo = new AtlasInfo(StringDecoder.getInstance().decode("DgICCz0KBEEeAg4="), 40, 40);
		for (int i = 1; i <= 2; i++) {
			CCSprite spriteNode = MenuFactory.createSpriteFromAtlas(fragmentInfo, 1, i);
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrame(
					CCSpriteFrame.frame(spriteNode.getTexture(), spriteNode.getTextureRect(), CGPoint.zero()),
					StringDecoder.getInstance().decode("DgICCz0KBEEeAg4=") + i);
			animFrames.add(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(StringDecoder.getInstance().decode("DgICCz0KBEEeAg4=") + i));
		}
		// A new repeating action is started on each entry, using frames registered again under the
		// same cache keys.
		CCRepeatForever anim = CCRepeatForever.action(CCAnimate.action(0.5f, CCAnimation.animation(StringDecoder.getInstance().decode("DgICCz0KBEEeAg4="), animFrames), true));
		newKMAlert.runAction(anim);
		newKMAlert.setVisible(GameController.adShown);
		showHotEventItem();
		
		// The event banner is removed here and is only recreated by showEventGame, which
		// onActivate and setEventItem call.
		GameController.rootLayer.removeChildByTag(3189792, true);
		removeChildByTag(3189793, true);
		// The button is re-placed from the shared mini-game position on every entry, so a position
		// dragged earlier survives leaving and returning to this screen.
		draggableButton.setPosition(CGPoint.ccp(
				GameController.miniGamePosition.x - draggableButton.getContentSize().width * GameController.uiScale/2f, 
				GameController.miniGamePosition.y - draggableButton.getContentSize().height * GameController.uiScale/2f ));
	}

	public void updateBalanceLabel() {
		// Uses the same formatter and '.' separator as onActivate, so a balance update matches
		// what activation shows.
		moneyLabel.setString(AmountFormatter.getDisplayAmountOnGame(GameController.userData.cash, '.'));
	}
}
