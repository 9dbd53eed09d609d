/*
 * Builds and drives one player's seat on the board. renderPlayer assembles the avatar frame with
 * its name, balance, status and icons, the timer bar, the player menu and the win-order icon, then
 * adds the seat, hidden, to the given parent. Most sprites hang off avatarBg, but the win-order
 * icon and message box sit on playerMenu, which is parented outside this layer, so build order and
 * teardown must handle both trees. The seat registers as a timer listener in renderPlayer and
 * unregisters in onExit; timer callbacks drive the progress bar only for the matching
 * timerChannel. Card, bet and layout methods here do nothing or return fixed defaults.
 */
package board;

import android.view.MotionEvent;

import big.game.group.AmountFormatter;
import big.game.group.GameController;
import big.game.group.GameStrings;
import bot.BotSeatView;
import codec.StringDecoder;
import observer.ObserverSeatView;
import photo.PhotoCache;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

import utils.CoordUtil;
import utils.Logger;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.actions.instant.CCHide;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class PlayerSeatView extends CCLayer implements TimerListener {
	public static int					LAYOUT_SINGLE	= 1;
	public static int					LAYOUT_DUAL		= 2;

	public int							playerId;
	public String						nickname;
	public byte							levelType;
	/**
	 * winOrderState starts at -1 in the full constructor, and updateWinOrder treats -1 as no
	 * result and hides the icon.
	 */
	public byte							seatPosition, winOrderState, timerChannel;
	public long							balanceAmount;
	public long							lastActionTime;

	public boolean						avatarClicked;
	public boolean						isHost;
	public boolean						isHintShowing;
	public byte[]						payload;

	/**
	 * Divisor in onTimerTick, in the same units as remainTime; at zero the float division gives an
	 * infinite or NaN percentage.
	 */
	public int							timeLimit;
	public CCSprite					avatarHighlight			= null;
	public CCSprite					avatarPhoto;
	protected CCSprite					readyIcon, ownerIcon, winOrderIcon, winOrderGlow;
	protected CCProgressTimer					timeLine;
	private CCLabel					balanceLabel;
	protected CCLabel					statusLabel;
	private CCSprite					balanceBg;
	CCSprite							coinIconA, coinIconB;
	protected CCSprite					avatarBg;
	public MessageBox					messageBox;
	public String						balanceText;
	public int							photoId;
	public int							seatIndex;

	/**
	 * Index 0 is used for the photo, 1 for the name and balance, 2 for the timer bar and 3 for the
	 * status and owner icons, so these values set their stacking on avatarBg.
	 */
	protected int						zOrdersA[]				= { 0, 1, 2, 3 };
	protected int						zOrdersB[]				= { 0, 1, 2, 3 };

	public PlayerMenu					playerMenu;

	/**
	 * Leaves every field at its Java default, so winOrderState is 0 here rather than the -1 the
	 * other constructor sets.
	 */
	public PlayerSeatView() {
		avatarClicked = false;
	}

	public PlayerSeatView(int playerId, String nickname, byte levelType, byte seatPosition, long balanceAmount, int photoId, byte timerChannel, boolean isHost) {
		avatarClicked = false;
		Logger.Log(StringDecoder.getInstance().decode("Li8kMUIxJS43KTtON3smOA=="));
		this.playerId = playerId;
		// Keeps only the second dash-separated piece: "ab-cd" gives "cd", "ab-cd-ef" also gives
		// "cd", and a name without a dash is kept whole.
		final String[] splitUserName = nickname.split("-");
		if (splitUserName.length > 1) {
			this.nickname = splitUserName[1];
		} else {
			this.nickname = nickname;
		}
		this.levelType = levelType;
		this.seatPosition = seatPosition;
		this.balanceAmount = balanceAmount;
		balanceText = String.valueOf(AmountFormatter.getDisplayAmountOnGame(balanceAmount, '.'));
		this.photoId = photoId;
		this.timerChannel = timerChannel;
		this.isHost = isHost;
		winOrderState = -1;
		isHintShowing = false;
		lastActionTime = 0;

		// Touch must be on for ccTouchesBegan to receive avatar taps.
		setIsTouchEnabled(true);
	}

	/**
	 * Once set, later avatar taps call playerMenu.show(false); nothing in this class sets the flag
	 * back to false.
	 */
	public void AvatarClickHandle() {
		avatarClicked = true;

	}

	/**
	 * The int goes to addChild as the z-order, so every child gets the same z-order and no tag.
	 */
	protected void addChilds(CCNode parent, int tag, CCNode... childs) {
		for (int i = 0; i < childs.length; i++) {
			parent.addChild(childs[i], tag);
		}
	}

	public void addMessage(SeatMessageNode msgNode) {
	}

	/**
	 * Reads the icon cell that updateWinOrder or updateWinOrderIcon stored as user data; with none
	 * stored it stays -1 and falls to the pulse branch.
	 */
	public void animateWinOrder() {
		int iconTag = -1;
		if (winOrderIcon.getUserData() != null) {
			iconTag = (Integer) winOrderIcon.getUserData();
		}
		// Cells 0 and 4 are the top row of the left and right columns of the icon sheet; for them
		// the icon rises 15 units over 1 second, waits 5 and hides, while the glow turns 480
		// degrees over 6 seconds and hides.
		if (iconTag == 0 || iconTag == 4) {
			winOrderIcon.setVisible(true);
			winOrderIcon.setPosition(CGPoint.ccp(getAvatarPos().x, getAvatarPos().y));
			final CCMoveTo rise = CCMoveTo.action(1, CGPoint.ccp(getAvatarPos().x, getAvatarPos().y + 15));
			final CCDelayTime delayAction = CCDelayTime.action(5);
			final CCHide hide = CCHide.action();
			winOrderIcon.runAction(CCSequence.actions(rise, delayAction, hide));
			// Stopping the glow first keeps a spin that is still running from overlapping the new
			// one.
			winOrderGlow.stopAllActions();
			winOrderGlow.setVisible(true);
			final CCRotateBy spin = CCRotateBy.action(6, 480);

			final CCSequence spinAndHide = CCSequence.actions(spin, CCHide.action());
			winOrderGlow.runAction(spinAndHide);

		} else {
			winOrderIcon.setVisible(true);
			// Every other cell gets a quick pulse: up to 1.5 times size in 0.2 seconds and back in
			// another 0.2.
			winOrderIcon.runAction(CCSequence.actions(CCScaleTo.action(0.2f, 1.5f),
					CCScaleTo.action(0.2f, 1f)));
		}

	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		final CGPoint touchPoint = CoordUtil.convertToRealCoor(event.getX(), event.getY());
		if (CGRect.containsPoint(avatarBg.getBoundingBox(), touchPoint)) {
			onClickViewInfo();
			playerMenu.show(!avatarClicked);
		}
		return true;
	}

	/**
	 * The menu is removed first because it lives on the parent passed to renderPlayer, not on this
	 * layer, so detaching the seat would leave it behind. Any exception is caught and dropped.
	 */
	public void clearupPlayerView() {
		try {
			removePlayerMenu();
			cleanup();
			removeFromParentAndCleanup(true);
		} catch (final Exception ex) {
		}

	}

	/**
	 * Read as bit flags: renderGeneral tests bit 2, and 9 is 8 plus 1, so the status frame is
	 * placed right of centre.
	 */
	public int getAlign() {
		return 9;
	}

	public CCSprite getAvatarBg() {
		return avatarBg;
	}

	/**
	 * Returning the origin places the win-order icon at playerMenu's origin.
	 */
	public CGPoint getAvatarPos() {
		return CGPoint.zero();
	}

	public CGSize getAvatarSize() {
		return avatarBg.getContentSize();
	}

	public int getBet() {
		return 0;
	}

	public void getCardFromDealer(Card card) {
	}

	public void getForceCardFromDealer(Card card) {
	}

	public Vector getCardList() {
		return null;
	}

	public Vector getCardValues() {
		return null;
	}

	public int getHintAlign() {
		return -1;
	}

	protected CGPoint getMesageBoxPos() {
		return CGPoint.ccp(0.0f, 0.0f);
	}

	public int getPlayerMenuAlign() {
		return -1;
	}

	public CGPoint getPlayerPostion() {
		return avatarBg.getPosition();
	}

	public boolean isMyself() {
		return playerId == GameController.userData.userId;
	}

	public boolean isWinOrderIconShow() {
		return winOrderIcon.getVisible();
	}

	public void onClickAddContact() {
		GameController.connection.sendAddToContactList(playerId);
	}

	public void onClickChat() {
		// Chat toggling is only sent when bit 0x10 of the user's flags is set.
		if ((GameController.userData.flags & 0x10) > 0) {
			GameController.connection.sendOnOffChatOnBoardReq(0, playerId);

		}
	}

	public void onClickKickUser() {
		final BoardScreen board = BoardScreen.getCurrentBoardScreen();
		if (board != null) {
			if (board.getHostId() == playerId) {
				// the host cannot be kicked
				GameController.showCNotifyMessage(-1, GameStrings.cannotKickHostMessage, null);
			} else {
				GameController.connection.sendKickPlayer(playerId);
			}
		}
	}

	public void onClickMakeFriend() {
		GameController.connection.sendMakeFriendRequestReq(GameController.userData.userId, playerId);
	}

	public void onClickViewInfo() {
		GameController.connection.sendGetGamePlayerInfo(playerId, (byte) GameController.currentGameId);
	}

	@Override
	public void onExit() {
		// Unregistering before the parent's exit stops timer callbacks reaching a seat that is
		// leaving the scene.
		MusicPlayer.removeListener(this);
		super.onExit();
	}

	@Override
	public void onTimeOut(int timerIndex) {
		if (timeLine != null) {
			// Every seat hides its bar on any timeout, whichever channel expired.
			timeLine.setVisible(false);
			final BoardScreen board = BoardScreen.getCurrentBoardScreen();
			// Only the seat whose timerChannel matches the expired timer acts, as in onTimerTick.
			// The timeout action runs only when the current player index is 0 and no seat is being
			// viewed, which is presumably the local player's own turn.
			if (timerChannel == timerIndex && board.getCurrentPlayerIndex() == 0 && BoardScreen.viewingSeat == -1) {
				board.doWhenTimeOut();
			}
		}
	}

	@Override
	public void onTimerTick(int timerIndex, float remainTime) {
		if (timeLine != null) {
			if (timerChannel == timerIndex) {
				timeLine.setVisible(true);
				// The bar shows the fraction left, e.g. remainTime 5 with timeLimit 20 gives 25
				// percent.
				timeLine.setPercentage(remainTime * 100 / timeLimit);
			} else {
				// A seat whose channel differs from the ticking timer hides its bar.
				timeLine.setVisible(false);
			}
		}
	}

	@Override
	public void onTimerVisible(boolean visible) {
		if (timeLine != null) {
			timeLine.setVisible(visible);
		}
	}

	protected void removePlayerMenu() {
		if (playerMenu != null) {
			playerMenu.removeFromParentAndCleanup(true);
		}
	}

	public void render() {
	}

	protected void renderGeneral() {
		// Both branches load the same frame image, and the X scale of displayScaleValue over
		// baseScale is applied in each.
		if (this instanceof ObserverSeatView || this instanceof BotSeatView) {
			avatarBg = CCSprite.sprite(StringDecoder.getInstance().decode("BhcMEQMTNg0JQhkAAg=="));
			avatarBg.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		} else {
			avatarBg = CCSprite.sprite(StringDecoder.getInstance().decode("BhcMEQMTNg0JQhkAAg=="));
			// The local player's own seat is enlarged 1.15 times unless the game id is 7, 9, 10,
			// 11 or 17; renderWinOrder and updateWinOrderIcon repeat this test so the icon scales
			// with the frame.
			if (GameController.userData.userId == playerId &&
					GameController.currentGameId != 7 &&
					GameController.currentGameId != 9 &&
					GameController.currentGameId != 10 &&
					GameController.currentGameId != 17 &&
					GameController.currentGameId != 11) {
				avatarBg.setScaleX(GameController.displayScaleValue / GameController.baseScale * 1.15f);
				avatarBg.setScaleY(1.15f);
			} else {
				avatarBg.setScaleX(GameController.displayScaleValue / GameController.baseScale);
			}
		}
		avatarBg.setAnchorPoint(0.5f, 0.5f);
		CoordUtil.setPos(avatarBg, CGPoint.ccp(0.0f, 0.0f));
		addChild(avatarBg);

		winOrderGlow = CCSprite.sprite(StringDecoder.getInstance().decode("EAgDOg4IDgcaQhkAAg=="));
		winOrderGlow.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		winOrderGlow.setPosition(CGPoint.ccp(avatarBg.getContentSize().width * GameController.uiScale / 2f, avatarBg.getContentSize().height * GameController.uiScale / 2));
		winOrderGlow.setVisible(false);
		avatarBg.addChild(winOrderGlow, 2);

		ownerIcon = CCSprite.sprite(StringDecoder.getInstance().decode("DgICCz0VCA0CCTYBEkABE0AYDAY="));
		ownerIcon.setPosition(getAvatarSize().width * GameController.uiScale - 13.0f, getAvatarSize().height * GameController.uiScale / 2f + 17);
		ownerIcon.setVisible(false);

		readyIcon = CCSprite.sprite(StringDecoder.getInstance().decode("DgICCz0VAAwFCRtAFUAD"));
		readyIcon.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		readyIcon.setPosition(getAvatarSize().width * GameController.uiScale - 12.0f, getAvatarSize().height * GameController.uiScale / 2f + 12);
		readyIcon.setVisible(false);

		final CCSprite statusBar = CCSprite.sprite(StringDecoder.getInstance().decode("FQADDlM+WEEeAg4="));
		// statusBar is only used for its size: the frame node takes it, and the unused offset is
		// derived from it.
		final float offset = statusBar.getContentSize().width / 3f;
		// seatPosition picks a cell of a 3 by 3 grid, e.g. seat 4 gives row 2, column 2 and seat 7
		// gives row 3, column 2; seats 9 and up clamp to row 3, column 3.
		int column = seatPosition % 3 + 1;
		int row = seatPosition / 3 + 1;
		if (row > 3) {
			row = 3;
			column = 3;
		}
		final CCNode frameStatusImg = CCNode.node();
		frameStatusImg.setContentSize(statusBar.getContentSize());
		// The image name is built from the row and column picked above.
		final CCSprite statusCell = CCSprite.sprite(StringDecoder.getInstance().decode("FQADDg==") + row + "_" + column + StringDecoder.getInstance().decode("SREDAg=="));
		statusCell.setAnchorPoint(CGPoint.ccp(0, 0));
		statusCell.setPosition(CGPoint.ccp(0, 0));
		// With align bit 2 set the frame is anchored at its right edge 7 units left of centre,
		// otherwise at its left edge 7 units right of it; both sit 22 units below mid-height.
		if ((getAlign() & 2) == 2) {
			frameStatusImg.setAnchorPoint(CGPoint.ccp(1, 0));
			frameStatusImg.setPosition(CGPoint.ccp(getAvatarSize().width * GameController.uiScale / 2f - 7, getAvatarSize().height / 2 * GameController.uiScale - 22));
		} else {
			frameStatusImg.setAnchorPoint(CGPoint.ccp(0, 0));
			frameStatusImg.setPosition(CGPoint.ccp(getAvatarSize().width * GameController.uiScale / 2f + 7, getAvatarSize().height / 2 * GameController.uiScale - 22));
		}

		final CCSprite nameBg = new CCSprite(StringDecoder.getInstance().decode("DgYyBwU+Bw4DCUceC0k="));
		nameBg.setAnchorPoint(CGPoint.ccp(0.5f, 0));
		nameBg.setPosition(CGPoint.ccp(getAvatarSize().width * GameController.uiScale / 2f, -20 * GameController.uiScale));
		// Name label is 10 units narrower than the scaled frame and uses size 11 text.
		final CCLabel nickLabel = CCLabel.makeLabel(nickname, getAvatarSize().width * GameController.uiScale - 10f, 11, CCLabel.TextAlignment.LEFT, StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 11);
		nickLabel.setColor(ccColor3B.ccc3(255, 255, 255));
		nickLabel.setAnchorPoint(CGPoint.ccp(0.5f, 0));
		nickLabel.setPosition(CGPoint.ccp(getAvatarSize().width * GameController.uiScale / 2f, -20f * GameController.uiScale));

		balanceBg = new CCSprite(StringDecoder.getInstance().decode("DgYyBwU+BAAACRBAFUAD"));
		balanceBg.setAnchorPoint(CGPoint.ccp(0.5f, 0));
		balanceBg.setPosition(CGPoint.ccp(getAvatarSize().width * GameController.uiScale / 2f, 5 * GameController.uiScale));
		balanceLabel = CCLabel.makeLabel(balanceText, balanceBg.getContentSize().width * GameController.uiScale - 10f, 11, CCLabel.TextAlignment.LEFT, StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 11);
		balanceLabel.setColor(ccColor3B.ccc3(255, 255, 255));
		coinIconA = new CCSprite(StringDecoder.getInstance().decode("ChIyDAwHBjAcGQsXS14KBg=="));
		coinIconA.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		coinIconA.setAnchorPoint(CGPoint.ccp(0, 0));
		// coinIconB below gets the same place, since only one of the two is attached.
		coinIconA.setPosition(CGPoint.ccp(balanceBg.getPosition().x - (balanceBg.getContentSize().width - 5) / 2 * GameController.uiScale, balanceBg.getPosition().y + 2 * GameController.uiScale));

		coinIconB = new CCSprite(StringDecoder.getInstance().decode("ChIyDAwHBjAWGUceC0k="));
		coinIconB.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		coinIconB.setAnchorPoint(CGPoint.ccp(0, 0));
		coinIconB.setPosition(CGPoint.ccp(balanceBg.getPosition().x - (balanceBg.getContentSize().width - 5) / 2 * GameController.uiScale, balanceBg.getPosition().y + 2 * GameController.uiScale));

		balanceLabel.setAnchorPoint(CGPoint.ccp(0, 0));
		// The label starts 3 units past coinIconA's width in both gold and non-gold mode.
		balanceLabel.setPosition(CGPoint.ccp(coinIconA.getPosition().x + (coinIconA.getContentSize().width + 3) * GameController.uiScale, 5 * GameController.uiScale));

		avatarBg.addChild(ownerIcon, zOrdersA[3]);
		avatarBg.addChild(readyIcon, zOrdersA[3]);
		avatarBg.addChild(frameStatusImg, zOrdersA[3]);
		avatarBg.addChild(balanceBg, zOrdersA[1]);
		avatarBg.addChild(balanceLabel, zOrdersA[1]);
		// Only one of the two coin icons is attached, depending on the goldMode flag. showBalance
		// still toggles both of them.
		if (GameController.goldMode) {
			avatarBg.addChild(coinIconA, zOrdersA[1]);
		} else {
			avatarBg.addChild(coinIconB, zOrdersA[1]);
		}
		avatarBg.addChild(nameBg, zOrdersA[1]);
		avatarBg.addChild(nickLabel, zOrdersA[1]);
	}

	public void renderOwnerIcon(boolean visible) {
		ownerIcon.setVisible(visible);
	}

	/**
	 * Order matters: renderGeneral creates avatarBg, which renderTimeLine sizes from, and
	 * renderPlayerMenu must precede renderWinOrder and the message box because both attach to
	 * playerMenu.
	 */
	public void renderPlayer(CCNode parent, int zOrder, int tag) {
		renderGeneral();
		renderTimeLine();

		renderPlayerMenu(parent);
		renderWinOrder();
		// The seat is added hidden, so some later setVisible(true) must reveal it.
		setVisible(false);
		parent.addChild(this, zOrder, tag);
		// Position and alignment come from getMesageBoxPos, getAlign and getHintAlign, so a
		// subclass moves the box by overriding those.
		messageBox = new MessageBox(getMesageBoxPos(), getAlign(), getHintAlign());
		messageBox.setVisible(false);
		playerMenu.addChild(messageBox, 20);

		MusicPlayer.registerListener(this);

	}

	protected void renderPlayerMenu(CCNode parent) {
		playerMenu = new PlayerMenu(this);
		parent.addChild(playerMenu, BoardScreen.menuZOrder, BoardScreen.playerMenuTag);
	}

	public void renderReadyIcon(boolean visible) {
		readyIcon.setVisible(visible);
	}

	public void renderTimeLine() {
		// The bar starts full at 100 percent and hidden, and onTimerTick shows it only for the
		// matching channel.
		timeLine = CCProgressTimer.progress(StringDecoder.getInstance().decode("EwgAAD0NAAELMxsPAUcFDUAYDAY="));
		timeLine.setType(1);
		timeLine.setPercentage(100f);
		timeLine.setVisible(false);
		timeLine.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		// Centered across the frame and placed near its top edge, lowered by three quarters of the
		// bar's scaled height less one.
		timeLine.setPosition(getAvatarSize().width * GameController.uiScale / 2f, getAvatarSize().height * GameController.uiScale - ((timeLine.getContentSize().height - 1) * GameController.uiScale * 3 / 4f));
		avatarBg.addChild(timeLine, zOrdersA[2]);
	}

	public void renderWinOrder() {
		winOrderIcon = CCSprite.sprite(StringDecoder.getInstance().decode("EAgDOg0TDQocQhkAAg=="));
		if (GameController.userData.userId == playerId &&
				GameController.currentGameId != 7 &&
				GameController.currentGameId != 9 &&
				GameController.currentGameId != 10 &&
				GameController.currentGameId != 17 &&
				GameController.currentGameId != 11) {
			winOrderIcon.setScaleX(GameController.displayScaleValue / GameController.baseScale * 1.15f);
			winOrderIcon.setScaleY(1.15f);
		} else {
			winOrderIcon.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		}

		// The icon sheet is two columns by four rows; this crops it to the top-left cell, so from
		// here on the content size is one cell.
		winOrderIcon.setTextureRect(CGRect.make(0.0f, 0.0f, winOrderIcon.getContentSize().width / 2f, winOrderIcon.getContentSize().height / 4f));
		winOrderIcon.setPosition(CGPoint.ccp(getAvatarPos().x, getAvatarPos().y));

		winOrderIcon.setVisible(false);

		playerMenu.addChild(winOrderIcon);

	}

	public void resetPlayerValue() {
	}

	public void setBet(int amount) {
	}

	public void showBalance(boolean visible) {
		balanceLabel.setVisible(visible);
		balanceBg.setVisible(visible);
		coinIconB.setVisible(visible);
		coinIconA.setVisible(visible);
	}

	public void showWinOrderIcon(boolean visible) {
		
		winOrderIcon.setVisible(visible);
		if (!visible) {
			winOrderGlow.stopAllActions();
			winOrderGlow.setVisible(visible);
		}
	}

	public void updateBalanceLabel() {
		balanceLabel.setString(balanceText);
	}

	public void updateMenuItemStatus(boolean visible, boolean shouldEnable, boolean shouldHide) {
		if (playerMenu != null) {
			playerMenu.updateMenuItemStatus(visible, shouldEnable, shouldHide);
		}
	}

	public void updateWinOrder() {
		// Works out which sheet cell to show: 0 to 3 are the left column top to bottom, 4 to 6 the
		// top three of the right column.
		int updateType = 4;
		int slam = 0;
		int showRedecide = 0;
		// A two-player game takes the showRedecide path whatever its id, before the id switch
		// below is consulted.
		if (BoardScreen.maxPlayerCountGame(GameController.currentGameId) == 2) {
			showRedecide = 1;
		} else {
			switch (GameController.currentGameId) {
			case 7:
			case 10:
			case 13:
			case 14:
			case 15:
			case 17:

				slam = 1;
				break;
			case 8:
			case 9:
			case 11:
			case 12:
			case 16:
			case 20:
			case 22:
				showRedecide = 1;
				break;
			default:
				break;
			}
		}
		// In slam games state 1 keeps cell 4 and any other state gives 5; in showRedecide games
		// state 1 gives 4, state 0 gives 5 and anything else, including -1, gives 6; otherwise
		// states 1 to 4 map to cells 0 to 3 and the rest to 0.
		if (slam != 0) {
			if (winOrderState != 1) {
				updateType = 5;
			}
		} else if (showRedecide != 0) {
			if (winOrderState != 1) {
				if (winOrderState == 0) {
					updateType = 5;
				} else {
					updateType = 6;
				}

			}
		} else {
			switch (winOrderState) {
			case 1:
				updateType = 0;
				break;
			case 2:
				updateType = 1;
				break;
			case 3:
				updateType = 2;
				break;
			case 4:
				updateType = 3;
				break;
			default:
				updateType = 0;
				break;
			}
		}
		winOrderIcon.setUserData(updateType);
		// State -1 always hides the icon; state 0 shows only in slam or showRedecide games, so in
		// an ordinary game state 0 hides it too.
		if ((winOrderState > 0 || slam != 0 || showRedecide != 0) && winOrderState != -1) {
			updateWinOrderIcon(updateType);
		} else {
			winOrderIcon.setVisible(false);
			winOrderGlow.stopAllActions();
			winOrderGlow.setVisible(false);
		}
	}

	public void updateWinOrderIcon(int tag) {
		// One cell's height, since renderWinOrder already cropped the sprite to a single cell.
		final float heightPerIcon = winOrderIcon.getContentSize().height;
		Logger.Log(StringDecoder.getInstance().decode("H0E+ERAIBwg=")
				+ StringDecoder.getInstance().decode("OAgDAQcZPiA=") + tag
				+ StringDecoder.getInstance().decode("SREDAg=="));
		// Tags 4 and up take the right column and tag modulo 4 picks the row, e.g. tag 6 shows the
		// cell one width across and two heights down.
		if (tag / 4 >= 1) {
			winOrderIcon.setTextureRect(CGRect.make(winOrderIcon.getContentSize().width, (tag % 4) * heightPerIcon, winOrderIcon.getContentSize().width, heightPerIcon));
		} else {
			winOrderIcon.setTextureRect(CGRect.make(0.0f, (tag % 4) * heightPerIcon, winOrderIcon.getContentSize().width, heightPerIcon));
		}
		if (GameController.userData.userId == playerId &&
				GameController.currentGameId != 7 &&
				GameController.currentGameId != 9 &&
				GameController.currentGameId != 10 &&
				GameController.currentGameId != 17 &&
				GameController.currentGameId != 11) {
			winOrderIcon.setScaleX(GameController.displayScaleValue / GameController.baseScale * 1.15f);
			winOrderIcon.setScaleY(1.15f);
		} else {
			winOrderIcon.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		}

		// Stored so animateWinOrder can tell which cell is showing.
		winOrderIcon.setUserData(tag);
		winOrderIcon.setVisible(true);
	}

	@Override
	public void visit(GL10 gl) {
		super.visit(gl);

		// Runs on every frame until a photo is attached: -1 means no photo, and a null cache
		// result leaves avatarPhoto null so the lookup is retried on the next frame.
		if (photoId != -1 && avatarPhoto == null) {
			// A photoId equal to GameController.pendingCount gets a fixed local image instead of a
			// cache lookup.
			if (photoId != GameController.pendingCount) {
				avatarPhoto = PhotoCache.getInstance().findCPhoto(photoId, (byte) 1);

			} else {
				avatarPhoto = CCSprite.sprite(StringDecoder.getInstance().decode("DgYyBBQAHQ4cMw0LA08RDRpGEg8O"));
			}
			if (avatarPhoto != null) {
				final CGSize photoSize = avatarPhoto.getContentSize();
				if (this instanceof ObserverSeatView || this instanceof BotSeatView) {
					// Observer and bot seats fit the photo to 43 units and place it at 37,37 with
					// its default anchor.
					avatarPhoto.setScaleX(43f / photoSize.width * GameController.layoutScale);
					avatarPhoto.setScaleY(43f / photoSize.height * GameController.layoutScale);
					avatarPhoto.setPosition(37, 37);
				} else {
					// Player seats fit to 48 units and then take 90 percent, e.g. a 96-pixel photo
					// at layoutScale 1 gets scale 0.45, about 43 units, centered in the frame.
					final float scX = 48f / photoSize.width * GameController.layoutScale;
					final float scY = 48f / photoSize.height * GameController.layoutScale;
					avatarPhoto.setScaleX(scX * 0.9f);
					avatarPhoto.setScaleY(scY * 0.9f);
					avatarPhoto.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
					avatarPhoto.setPosition(CGPoint.ccp(getAvatarSize().width * GameController.uiScale / 2f, getAvatarSize().height * GameController.uiScale / 2f));
				}

				// Z-order 0 keeps the photo under the timer bar, name, balance and icons.
				avatarBg.addChild(avatarPhoto, zOrdersA[0]);
			}
		}
	}
}
