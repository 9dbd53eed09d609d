/*
 * Builds a tabbed panel: one node holds the content cards (frontPanel) and another holds the
 * matching tab buttons (tabBar), and each addTab variant appends one card and one button. Tab i in
 * tabBar is paired with card i in frontPanel, and each button also stores its card's index as user
 * data, so clicks and the setters can look the pair up by position. The first clickable button
 * calls back into this panel. tabButtonClick then swaps which card is visible, plays a sound and,
 * for some named tabs, sends a GameController request. onActivate and onTabChanged forward the
 * panel to an optional listener method that is resolved by reflection in setTabChangedTarget.
 */
package app.ui;

import big.game.group.GameController;
import big.game.group.GameStrings;

import board.SoundPlayer;

import codec.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

import utils.Logger;

public class TabPanel extends BasePanel {
	/**
	 * Position of the selected tab in both child lists; onActivate sets it to -1 when there are no
	 * tabs and turns -1 into 0 when there are.
	 */
	public int activeTab;
	public String activeTabName;
	protected Object tabChangedTarget;
	protected String tabChangedMethodName;
	/**
	 * Resolved from tabChangedMethodName by setTabChangedTarget; it stays null when no matching
	 * public method exists, which turns the callbacks off.
	 */
	private Method tabChangedMethod;
	ccColor3B captionColor = ccColor3B.ccc3(255, 255, 255), tabColor = ccColor3B
			.ccc3(255, 255, 255);
	float marginLeft = 5, tabGap = 1;
	boolean animateTabs = false;
	String tabImage;
	/**
	 * -1 means each TabButton takes its own natural width; any other value is passed to the
	 * fixed-width TabButton constructors.
	 */
	float tabFixedWidth;

	CCNode frontPanel, tabBar;
	/**
	 * Only the second constructor sets this, and the addTab overloads that take left/pos or diff
	 * measure from it.
	 */
	private float firstTabX;

	// backgroundImage = panel image
	public TabPanel(String backgroundImage, String tab, float bottomGap) {
		tabImage = tab;
		tabFixedWidth = -1;

		CCSprite background = CCSprite.sprite(backgroundImage);
		background.setAnchorPoint(CGPoint.ccp(0, 0));
		background.setPosition(CGPoint.ccp(0, 0));

		frontPanel = CCNode.node();
		frontPanel.setAnchorPoint(CGPoint.ccp(0, 0));
		frontPanel.setPosition(CGPoint.ccp(0, 0));
		// The cards' area is the background height less the scaled gap, e.g. 400 - 2 * 10 = 380
		// with layoutScale 2 and bottomGap 10.
		frontPanel.setContentSize(CGSize.make(background.getContentSize().width,
				background.getContentSize().height
						- GameController.layoutScale
						* bottomGap));
		addChild(frontPanel);

		CCSprite buttonBackground = CCSprite.sprite(tab);

		tabBar = CCNode.node();
		tabBar.setAnchorPoint(CGPoint.ccp(0, 0));
		// The tab row sits on top of the background, so its y is the scaled background height.
		tabBar.setPosition(CGPoint.ccp(0, background.getContentSize().height
				* GameController.uiScale));
		tabBar.setContentSize(CGSize.make(background.getContentSize().width,
				buttonBackground.getContentSize().height));
		addChild(tabBar);

		// The total size is the unscaled background height plus one tab height, and it is set
		// after both children are built.
		this.setContentSize(CGSize.make(background.getContentSize().width,
				background.getContentSize().height + buttonBackground.getContentSize().height));

	}

	// backgroundImage = panel image, tab = tab button image, bar = bar image;
	// the bar only sets where the first tab starts
	public TabPanel(String backgroundImage, String tab, float topGap, float moveHeight, String bar) {
		tabImage = tab;
		tabFixedWidth = -1;

		CCSprite background = CCSprite.sprite(backgroundImage);
		background.setAnchorPoint(CGPoint.ccp(0, 0));
		background.setPosition(CGPoint.ccp(0, 0));

		CCSprite barSprite = CCSprite.sprite(bar);
		barSprite.setAnchorPoint(CGPoint.ccp(0, 0));
		barSprite.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		// Centres the bar on the background with an extra 100 units of offset, e.g. (800 - 600 +
		// 100) / 2 = 150 before uiScale.
		barSprite.setPosition(CGPoint.ccp((background.getContentSize().width
				- barSprite.getContentSize().width + 100) / 2 * GameController.uiScale,
				background.getContentSize().height * GameController.uiScale
						- GameController.layoutScale
						* moveHeight));
		// Stored so that tab positions set later line up with the bar's left edge.
		firstTabX = barSprite.getPosition().x;

		frontPanel = CCNode.node();
		frontPanel.setAnchorPoint(CGPoint.ccp(0, 0));
		frontPanel.setPosition(CGPoint.ccp(0, 0));
		frontPanel.setContentSize(CGSize.make(background.getContentSize().width,
				background.getContentSize().height
						- GameController.layoutScale
						* topGap));
		addChild(frontPanel);

		CCSprite buttonBackground = CCSprite.sprite(tab);
		// The same horizontal scale is applied here as to the bar and to the tab buttons added
		// later.
		buttonBackground.setScaleX(GameController.displayScaleValue / GameController.baseScale);

		tabBar = CCNode.node();
		tabBar.setAnchorPoint(CGPoint.ccp(0, 0));
		// The bar is lowered by moveHeight (scaled) from the top of the background, the same
		// amount barSprite is lowered.
		tabBar.setPosition(CGPoint.ccp(
				0,
				background.getContentSize().height
						* GameController.uiScale
						- GameController.layoutScale
						* moveHeight));

		tabBar.setContentSize(CGSize.make(background.getContentSize().width,
				buttonBackground.getContentSize().height));
		addChild(tabBar);

		this.setContentSize(CGSize.make(background.getContentSize().width,
				background.getContentSize().height + buttonBackground.getContentSize().height));

	}

	/**
	 * Lays the buttons out left to right; tabGap and marginLeft are read at call time, so
	 * setTabInfo must come before this.
	 */
	public void addTab(String title, CCNode card, int id) {
		this.frontPanel.addChild(card);
		TabButton button;
		if (this.tabFixedWidth == -1)
			button = new TabButton(this.tabImage, title, this.captionColor, this.tabColor);
		else
			button = new TabButton(this.tabImage, title, this.captionColor, this.tabColor,
					this.tabFixedWidth);
		button.setAnimatedWhenClick(this.animateTabs);
		tabBar.addChild(button);

		// The new button is the last child, so its index is its position in the row.
		int index = tabBar.getChildren().size() - 1;
		button.setAnchorPoint(CGPoint.ccp(0, 0));
		// x = index * (width * uiScale + tabGap) + marginLeft, e.g. the third tab with width 100,
		// uiScale 1, tabGap 1 and marginLeft 5 lands at 2 * 101 + 5 = 207.
		button.setPosition(CGPoint.ccp(index
				* (button.getContentSize().width * GameController.uiScale + tabGap)
				+ marginLeft, 0));

		button.tabId = id;
		// The card index is stored at add time, and tabButtonClick reads it back to find the card
		// to show.
		button.setUserData(frontPanel.getChildren().size() - 1);
		// The click handler is named by a decoded string and looked up on this panel.
		button.setClickTarget(this, StringDecoder.getInstance().decode("EwAPJxcVHQAALwUHBkU="));
		// Every card is left visible here, and onActivate or a set call later hides all but one.
		card.setVisible(true);
	}

	/**
	 * left = true lines tabs up from firstTabX with no gap; left = false puts the button at a
	 * fixed offset and ignores its index.
	 */
	public void addTab(String title, CCNode card, int id, boolean left, int pos) {
		this.frontPanel.addChild(card);
		TabButton button;
		if (this.tabFixedWidth == -1)
			button = new TabButton(this.tabImage, title, this.captionColor, this.tabColor);
		else
			button = new TabButton(this.tabImage, title, this.captionColor, this.tabColor,
					this.tabFixedWidth);
		button.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		button.setAnimatedWhenClick(this.animateTabs);
		tabBar.addChild(button);

		int index = tabBar.getChildren().size() - 1;
		button.setAnchorPoint(CGPoint.ccp(0, 0));
		if (left) {
			button.setPosition(CGPoint.ccp(
					firstTabX
							+ index
							* (button.getContentSize().width * GameController.uiScale),
					pos * GameController.uiScale));
		} else {
			button.setPosition(CGPoint.ccp(
					(float) (firstTabX + button.getContentSize().width * GameController.uiScale * 4f / 7),
					pos * GameController.uiScale));
		}

		button.tabId = id;
		button.setUserData(frontPanel.getChildren().size() - 1);
		button.setClickTarget(this, StringDecoder.getInstance().decode("EwAPJxcVHQAALwUHBkU="));
		card.setVisible(true);
	}

	public void addTab(String title, CCNode card, int id, boolean left, int pos, int diff) {
		this.frontPanel.addChild(card);
		TabButton button;
		if (this.tabFixedWidth == -1)
			button = new TabButton(this.tabImage, title, this.captionColor, this.tabColor);
		else
			button = new TabButton(this.tabImage, title, this.captionColor, this.tabColor,
					this.tabFixedWidth);
		button.setTag(1005);
		button.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		button.setAnimatedWhenClick(this.animateTabs);
		tabBar.addChild(button);

		int index = tabBar.getChildren().size() - 1;
		button.setAnchorPoint(CGPoint.ccp(0, 0));
		// Same as the left-aligned case but shifted by diff units, which are not scaled.
		button.setPosition(CGPoint.ccp(
				firstTabX
						+ diff
						+ index
						* (button.getContentSize().width * GameController.uiScale),
				pos * GameController.uiScale));
		button.tabId = id;
		button.setUserData(frontPanel.getChildren().size() - 1);
		button.setClickTarget(this, StringDecoder.getInstance().decode("EwAPJxcVHQAALwUHBkU="));
		card.setVisible(true);
	}

	/**
	 * Uses its own button image instead of tabImage, and places the button under the cards rather
	 * than in the tab row.
	 */
	public void addTabCenterBottom(String title, CCNode card, int id, String tab) {
		this.frontPanel.addChild(card);
		TabButton button;
		if (this.tabFixedWidth == -1)
			button = new TabButton(tab, title, this.captionColor, this.tabColor, 0);
		else
			button = new TabButton(tab, title, this.captionColor, this.tabColor,
					this.tabFixedWidth, 1);
		button.setAnimatedWhenClick(this.animateTabs);
		tabBar.addChild(button);

		int index = tabBar.getChildren().size() - 1;
		// The anchor is horizontally centred, so the x values below are button centres.
		button.setAnchorPoint(CGPoint.ccp(0.5f, 0));
		button.setScaleX(GameController.displayScaleValue / GameController.baseScale * 1.1f);
		// Screens 800 wide or narrower use slightly different divisors; id 0 sits left of centre
		// and any other id to its right.
		if (GameController.getScreen().getWidth() <= 800) {
			if (id == 0) {
				button.setPosition(CGPoint.ccp(
						tabBar.getContentSize().width / 2.19f
								* GameController.uiScale,
						(frontPanel.getPosition().y
								- frontPanel.getContentSize().height
										- button.getContentSize().height - 20)
								* GameController.uiScale));

			} else {
				button.setPosition(CGPoint.ccp(
						(tabBar.getContentSize().width + button.getContentSize().width * 2) / 2.095f
								* GameController.uiScale,
						(frontPanel.getPosition().y
								- frontPanel.getContentSize().height
								- button.getContentSize().height - 20)
								* GameController.uiScale));
			}
		} else {
			if (id == 0) {
				button.setPosition(CGPoint.ccp(
						tabBar.getContentSize().width / 2.11f
								* GameController.uiScale,
						(frontPanel.getPosition().y
								- frontPanel.getContentSize().height
										- button.getContentSize().height - 20)
								* GameController.uiScale));

			} else {
				button.setPosition(CGPoint.ccp(
						(tabBar.getContentSize().width + button.getContentSize().width * 2) / 2.13f
								* GameController.uiScale,
						(frontPanel.getPosition().y
								- frontPanel.getContentSize().height
								- button.getContentSize().height - 20)
								* GameController.uiScale));
			}
		}
		button.tabId = id;
		button.setUserData(frontPanel.getChildren().size() - 1);
		button.setClickTarget(this, StringDecoder.getInstance().decode("EwAPJxcVHQAALwUHBkU="));
		card.setVisible(true);
	}

	/**
	 * Stacks buttons vertically below the tab row, each with an icon chosen by id: 0, 1 or any
	 * other value.
	 */
	public void addTabRuongQuy(String title, CCNode card, int id) {
		String icon;
		this.frontPanel.addChild(card);
		TabButton button;
		if (this.tabFixedWidth == -1)
			button = new TabButton(this.tabImage, title, this.captionColor, this.tabColor, 1, 2);
		else
			button = new TabButton(this.tabImage, title, this.captionColor, this.tabColor,
					this.tabFixedWidth, 1, 2);
		if (id == 0)
			icon = StringDecoder.getInstance().decode("ExkyAQsEHAQHCQdAFUAD");
		else if (id == 1)
			icon = StringDecoder.getInstance().decode("ExkyFBcYDQYABEceC0k=");
		else
			icon = StringDecoder.getInstance().decode("ExkyCRFPGQEJ");
		button.setAnimatedWhenClick(this.animateTabs);
		CCSprite tabIcon = CCSprite.sprite(icon);
		tabIcon.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		// The icon is centred on the button less 20 units horizontally and placed 20 units up.
		tabIcon.setPosition(CGPoint.ccp((button.getContentSize().width - 20)
				/ 2 * GameController.uiScale, 20));
		button.addChild(tabIcon);
		tabBar.addChild(button);

		int index = tabBar.getChildren().size() - 1;
		button.setAnchorPoint(CGPoint.ccp(0, 0));
		// y = (index + 3) * -(height * uiScale + tabGap + 2), e.g. height 40, uiScale 1 and tabGap
		// 1 gives -129 for the first button and -172 for the second.
		button.setPosition(CGPoint.ccp(
				marginLeft,
				(index + 3)
						* (-(button.getContentSize().height * GameController.uiScale + tabGap + 2))));
		button.tabId = id;
		button.setUserData(frontPanel.getChildren().size() - 1);
		button.setClickTarget(this, StringDecoder.getInstance().decode("EwAPJxcVHQAALwUHBkU="));
		card.setVisible(true);

	}

	public CCNode getFrontPanel() {
		return frontPanel;
	}

	/**
	 * Shows the card at activeTab, or the first one if none was chosen, selects its button and
	 * then tells the listener.
	 */
	public void onActivate() {

		if (tabBar.getChildren().size() != 0) {
			if (this.activeTab == -1)
				this.activeTab = 0;

			for (Object button : tabBar.getChildren()) {
				TabButton b = (TabButton) button;

				b.unSelectTab();
			}

			// Assumes activeTab is a valid index and that tabBar and frontPanel have the same
			// number of children.
			TabButton b = (TabButton) tabBar.getChildren().get(activeTab);
			b.selectTab();

			CCNode activePanel = frontPanel.getChildren().get(activeTab);

			for (Object panel : frontPanel.getChildren()) {
				CCNode p = (CCNode) panel;

				p.setVisible(false);
			}

			activePanel.setVisible(true);

			if (this.tabChangedTarget != null & this.tabChangedMethod != null) {
				try {
					this.tabChangedMethod.invoke(this.tabChangedTarget,
							new Object[] { this });
				} catch (IllegalArgumentException e) {

					e.printStackTrace();
				} catch (IllegalAccessException e) {

					e.printStackTrace();
				} catch (InvocationTargetException e) {
					// Runtime exceptions thrown inside the listener reach the caller unchanged;
					// the other reflection failures are only printed.
					if ((e.getTargetException() instanceof RuntimeException))
						throw ((RuntimeException) e.getTargetException());
					e.printStackTrace();
				}
			}
			return;
		}

		this.activeTab = -1;
	}

	/**
	 * Calls the listener without changing any tab state, with the same exception handling as
	 * onActivate.
	 */
	public void onTabChanged() {
		if (this.tabChangedTarget != null & this.tabChangedMethod != null) {
			try {
				this.tabChangedMethod.invoke(this.tabChangedTarget,
						new Object[] { this });
			} catch (IllegalArgumentException e) {

				e.printStackTrace();
			} catch (IllegalAccessException e) {

				e.printStackTrace();
			} catch (InvocationTargetException e) {
				if ((e.getTargetException() instanceof RuntimeException))
					throw ((RuntimeException) e.getTargetException());
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void registerWithTouchDispatcher() {
		// Priority 0 and swallowsTouches = true, so touches this panel claims are not passed to
		// lower-priority delegates.
		CCTouchDispatcher.sharedDispatcher()
				.addTargetedDelegate(this, 0, true);
	}

	/**
	 * Changes the selection without a sound, a server request or the listener call; an
	 * out-of-range i throws from get.
	 */
	public void setActiveTab(int i) {

		this.activeTab = i;
		CCNode panel = frontPanel.getChildren().get(this.activeTab);

		for (Object button : tabBar.getChildren()) {
			TabButton b = (TabButton) button;
			b.unSelectTab();
		}

		for (Object card : frontPanel.getChildren()) {
			CCNode p = (CCNode) card;

			p.setVisible(false);
		}

		TabButton b = (TabButton) tabBar.getChildren().get(activeTab);
		b.selectTab();
		panel.setVisible(true);
	}

	/**
	 * Selects the first button whose tabId matches, and leaves the state unchanged if none does.
	 */
	public void setActiveTabPerId(int id) {
		int size = tabBar.getChildren().size();
		for (int i = 0; i < size; ++i) {
			TabButton button = (TabButton) tabBar.getChildren().get(i);
			if (button.tabId == id) {
				this.setActiveTab(i);
				return;
			}
		}
	}

	public void setCaptionColor(ccColor3B captionColor) {
		this.captionColor = captionColor;
	}

	// setActiveTab but not showing
	public void setHiddenTab(int i) {

		this.activeTab = i;
		CCNode panel = frontPanel.getChildren().get(this.activeTab);

		for (Object button : tabBar.getChildren()) {
			TabButton b = (TabButton) button;
			b.unSelectTab();
		}

		for (Object card : frontPanel.getChildren()) {
			CCNode p = (CCNode) card;

			p.setVisible(false);
		}

		TabButton b = (TabButton) tabBar.getChildren().get(activeTab);
		b.unSelectTab();
		panel.setVisible(false);
		// A zero horizontal scale collapses that button so it cannot be seen.
		b.setScaleX(0.0f);
	}

	/**
	 * Clears the old method first, so passing a null target or name turns the callback off.
	 */
	public void setTabChangedTarget(Object target, String method) {
		this.tabChangedTarget = target;
		this.tabChangedMethodName = method;
		this.tabChangedMethod = null;

		if ((target == null) || (method == null))
			return;
		Class targetClass = target.getClass();
		try {
			// getMethod finds only public methods, including inherited ones, that take exactly one
			// Object parameter.
			this.tabChangedMethod = targetClass.getMethod(method,
					new Class[] { Object.class });
		} catch (SecurityException e) {
			e.printStackTrace();

			return;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	public void setTabInfo(float left, float distance, boolean animated, float fixedWidth) {
		this.marginLeft = left;
		this.tabGap = distance;
		this.animateTabs = animated;
		this.tabFixedWidth = fixedWidth;
	}

	public void setTextTab(int index, String text) {
		TabButton button = (TabButton) tabBar.getChildren().get(index);
		button.setTitle(text);

	}

	/**
	 * The card index comes from the sender's user data; if it cannot be parsed, index stays 0 and
	 * the first tab is used.
	 */
	public void tabButtonClick(Object sender) {
		TabButton button = (TabButton) sender;
		int index = 0;

		try {
			index = Integer.parseInt(button.getUserData().toString());
		} catch (Exception e) {
		}

		// Ignores indexes outside the card list, and clicks on the tab that is already active, so
		// no sound is played for them.
		if ((index < 0) || (index >= frontPanel.getChildren().size()))
			return;
		if (this.activeTab == index)
			return;

		SoundPlayer.playSound(13);

		this.activeTab = index;
		CCNode panel = frontPanel.getChildren().get(this.activeTab);

		for (Object tab : tabBar.getChildren()) {
			TabButton b = (TabButton) tab;
			b.unSelectTab();
		}

		for (Object card : frontPanel.getChildren()) {
			CCNode p = (CCNode) card;

			p.setVisible(false);
		}

		// The button is fetched again by index, so the one selected is the one paired with the
		// card.
		button = (TabButton) tabBar.getChildren().get(this.activeTab);
		button.selectTab();
		panel.setVisible(true);
		// Stored for other code to read; the branches below compare the same name against
		// GameStrings constants.
		this.activeTabName = button.tabName;
		Logger.Log(StringDecoder.getInstance().decode("EwAPJxcVHQAALwUHBkU=") + button.tabName);
		if (button != null && button.tabName != null && button.tabName.equals(GameStrings.historyTab)) {
			Logger.Log(StringDecoder.getInstance().decode("JC0kJilBJSYtJDo7"));
			// The page counter is reset to 1 before the request, so each visit starts at the first
			// page.
			GameController.giftHistoryPage = 1;
			GameController.c_request(null, 185, true,
					new Object[] { GameController.giftHistoryPage });
		} else if (button != null && button.tabName != null && button.tabName.equals(GameStrings.levelTwoTab)) {
			Logger.Log(StringDecoder.getInstance().decode("JC0kJilBPS4sTDE7"));

			// The request is sent only when the level actually changes. The history and net-mode
			// branches send theirs on every click.
			if (GameController.defaultLevel != 2) {
				GameController.defaultLevel = 2;

				GameController.c_request(null, 186, true,
						new Object[] { GameController.currentGameId,
								GameController.defaultLevel,
								GameController.zoomLevel,
								1 });
			}
		} else if (button != null && button.tabName != null && button.tabName.equals(GameStrings.levelOneTab)) {
			Logger.Log(StringDecoder.getInstance().decode("JC0kJilBPS4sTDs7J3c="));
			if (GameController.defaultLevel != 1) {
				GameController.defaultLevel = 1;
				GameController.c_request(null, 186, true,
						new Object[] { GameController.currentGameId,
								GameController.defaultLevel,
								GameController.zoomLevel,
								1 });
			}
		} else if (button != null && button.tabName != null && button.tabName.equals(GameStrings.netModeTab)) {
			Logger.Log(StringDecoder.getInstance().decode("JC0kJilBPS4sTCUnJmVEMjtIJjQmYDNJNDs1"));
			// netMode is always set to 1 and sent, with no check of its current value.
			GameController.netMode = 1;
			GameController.c_request(null, 192, true,
					new Object[] { GameController.netMode });
		}
	}
}
