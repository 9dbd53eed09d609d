/*
 * Builds and runs a tabbed profile popup. The first tab shows either the signed-in account or
 * another player. The second lists per-game ranks, and the third lets the user invite a phone
 * number. The constructor lays out all three tabs once. setUserData then picks which of the two
 * profile scroll views in the first tab is visible and fills its labels, and setUserRates fills
 * the rank list. Button handlers turn taps into numbered GameController.c_request calls, pickers
 * or notify messages, and edits flagged in profileDirty are saved when the popup closes.
 */
package big.game.group;

import android.content.Intent;

import board.BoardScreen;
import codec.StringDecoder;
import net.TransferConstants;
import app.ui.AvatarView;
import app.ui.ButtonItem;
import app.ui.EmoTextField;
import app.ui.InvitePopup;
import app.ui.ListItem;
import app.ui.ListView;
import app.ui.OptionMenu;
import app.ui.ShopItem;
import app.ui.TabPanel;
import app.ui.TextInputField;
import utils.FacebookHelper;
import utils.Logger;

import java.util.Vector;

import org.cocos2d.extensions.scroll.CCScrollView;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * Camera and file-list results come back through the two overridden media methods, because
 * onOptionMenuAccount registers this panel as the caller of CameraCapture and FileListPicker.
 */
public class AccountSettingsPanel extends CCLayer implements PanelCallback, MediaDataReceiver{
	/**
	 * Shared panel returned by getInstance. clearInstance and onEnterTransitionDidFinish both
	 * reset it to null, so the next getInstance call after the panel is on screen builds a new
	 * panel.
	 */
	private static AccountSettingsPanel instance = null;
	// the panel on screen: the replies to its own requests (ranks, a picked contact) fill it
	static AccountSettingsPanel showing;
	TabPanel tabView = null;
	ListView listView = null;
	CCLayer tabContainer = null;
	
	CCLayer accountTab = null;
	CCLabel accountNameLabel = null;
	CCLabel accountCashLabel = null;
	CCLabel accountCoinLabel = null;
	ButtonItem accountLevelLabel = null;
	
	PhotoView accountAvatar = null;
	
	CCLayer playerTab = null;
	CCLabel playerNameLabel = null;
	CCLabel playerCashLabel = null;
	CCLabel playerCoinLabel = null;
	ButtonItem playerLevelLabel = null;
	PhotoView playerAvatar = null;

	CCLabel playerInfoLabel1 = null;
	CCLabel playerInfoLabel2 = null;
	
	/**
	 * Id of the user whose profile is shown, set by setUserData. It stays -1 until then and is
	 * sent with the like, rank and balance requests.
	 */
	int targetUserId = -1;
	/**
	 * Avatar id stored by setUserData; onICPhotoClicked compares it with
	 * GameController.pendingCount to decide whether a photo viewer may open.
	 */
	int currentUserId;
	
	/**
	 * Set by onModifyAccountContent and cleared by onEnter and saveData; when it is still true as
	 * the popup closes, onPopupPanelClosed calls saveData.
	 */
	boolean profileDirty;

	TextInputField newPasswordInput;
	TextInputField confirmPasswordInput;
	TextInputField phoneInput;
	/**
	 * Kept as a field because onEnter toggles it on every entry: it is visible only while
	 * userData.phoneBound is true.
	 */
	ButtonItem logoutFacebookButton;

	/**
	 * Lazily creates the shared panel; after onEnterTransitionDidFinish clears the slot, the next
	 * call builds a fresh panel rather than returning the one on screen.
	 */
	public static AccountSettingsPanel getInstance(){
		if(instance == null){
			instance = new AccountSettingsPanel();
		}
		return instance;
	}
	public static void clearInstance()
	{
		instance = null;
	}
	public AccountSettingsPanel() {
		tabView = new TabPanel(
				StringDecoder.getInstance().decode("BQYyDAwHBgIPGAABCwAUDwk="),
				StringDecoder.getInstance().decode("EwAPVEwRBwg="),
				30, 33, StringDecoder.getInstance().decode("BQYyEQsVBQoxGAgMS14KBg=="));

		tabView.setAnchorPoint(CGPoint.ccp(0, 0));
		tabView.setPosition(CGPoint.ccp(1.5f ,32));

		tabContainer = CCLayer.node();
		tabContainer.setAnchorPoint(CGPoint.ccp(0, 0));
		tabContainer.setPosition(CGPoint.ccp(0, 0));

		// Both builders read tabView.getContentSize(), so they must run after tabView exists. Each
		// one adds its scroll view to tabContainer, the account view first and the player view
		// second.
		createTabAccountPanel();
		createTabPlayerPanel();
		
		// The rank list is sized from the tab's front panel and reports item selections back to
		// this panel.
		listView = new ListView(tabView.getFrontPanel(), 10, 0f, 30, 0);
		listView.setItemSelectedTarget(this, StringDecoder.getInstance().decode("CA8/BAwKIBsLAToLCUsHFQsM"));
		listView.setPosition(CGPoint.ccp(0, -20));
		
		CCNode card = CCNode.node();
		card.setContentSize(tabView.getFrontPanel().getContentSize());
		card.setAnchorPoint(CGPoint.ccp(0, 0));
		card.setPosition(CGPoint.ccp(10, 0));
		
		EmoTextField textField = new EmoTextField(
				StringDecoder.getInstance().decode("NQ3JCyRHPD4XJfbRMJz="), ccColor3B.ccc3(255, 255, 255), 15, card.getContentSize().width, 50 * GameController.layoutScale, 20);
		textField.setEmoParse(true);
		textField.setText(GameStrings.inviteTitle);
		textField.setAnchorPoint(CGPoint.ccp(0, 1));
		// Anchored at its top-left, the invite text sits 5 units above the front panel's scaled
		// height, and everything below on the card is stacked down from it.
		textField.setPosition(CGPoint.ccp(0, tabView.getFrontPanel().getContentSize().height * GameController.uiScale + 5));
		card.addChild(textField);
		
		
		phoneInput = new TextInputField(StringDecoder.getInstance().decode("NQ3JCyRHPD4XJfbRMJz="));
		phoneInput.setHintText(GameStrings.phoneHint);
		phoneInput.setLimit(15);
		phoneInput.setTextType(3);
		phoneInput.setAnchorPoint(CGPoint.ccp(0, 0));
		// The phone field goes below the text by the text's scaled height, its own scaled height
		// and 20 more units.
		phoneInput.setPosition(CGPoint.ccp(5, textField.getPosition().y - textField.getContentSize().height * GameController.uiScale - phoneInput.getContentSize().height * GameController.uiScale - 20));
		card.addChild(phoneInput);

		ButtonItem btnInvite = new ButtonItem(StringDecoder.getInstance().decode("BgUJOgEOBxsPDx1AFUAD"), 1);
		btnInvite.setClickTarget(this, StringDecoder.getInstance().decode("CA8vEQwgDQstAwcaBE0QMQYHDAQqQh0KDg=="));
		btnInvite.setAnchorPoint(CGPoint.ccp(0, 0));
		
		btnInvite.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		// The invite button sits 5 units right of the phone field's scaled right edge and 10 units
		// lower, so both share one row.
		btnInvite.setPosition(CGPoint.ccp(phoneInput.getPosition().x + phoneInput.getContentSize().width * GameController.uiScale + 5, phoneInput.getPosition().y - 10));
		card.addChild(btnInvite);
		
		ButtonItem btnContact = new ButtonItem(StringDecoder.getInstance().decode("BRQZEQ0PGl5AHAcJ"), 1);
		btnContact.setTitle(GameStrings.contactBtnTitle, StringDecoder.getInstance().decode("NQ3JCyRHPD4XJfbRMJz="), 15, ccColor3B.ccc3(255, 255, 255));
		btnContact.setClickTarget(this, StringDecoder.getInstance().decode("CA8vCxYoBxkHGAwtCUcHCg=="));
		btnContact.setAnchorPoint(CGPoint.ccp(0, 0));
		// The contact button starts a new row 15 units below the phone field, and the logout
		// button below is stacked another 10 units lower.
		btnContact.setPosition(CGPoint.ccp(5, phoneInput.getPosition().y - phoneInput.getContentSize().height * GameController.uiScale - 15));
		card.addChild(btnContact);

		logoutFacebookButton = new ButtonItem(StringDecoder.getInstance().decode("AQMyBxcVHQAAQhkAAg=="), 1);
		logoutFacebookButton.setAnchorPoint(CGPoint.ccp(0, 0));
		logoutFacebookButton.setPosition(CGPoint.ccp(5, btnContact.getPosition().y - btnContact.getContentSize().height * GameController.uiScale - 10));
		logoutFacebookButton.setTitle(GameStrings.facebookBtnTitle, StringDecoder.getInstance().decode("NQ3JCyRHPD4XJfbRMJz="), 12, ccColor3B.ccc3(255, 255, 255), 10, 2);
		logoutFacebookButton.setClickTarget(this, StringDecoder.getInstance().decode("CA8vESQACgoMAwYFLEASCBoNIQ0ATR8="));
		card.addChild(logoutFacebookButton);

		// Both tab scroll views live in tabContainer (tab 0); tab 1 is the rank list, tab 2 the invite card.
		tabView.addTab(GameStrings.accountTabName, tabContainer, 1, false, 2);
		tabView.addTab(GameStrings.rankTabName, listView, 2, true, 2);
		tabView.addTab(GameStrings.inviteTitle, card, 3, true, 2);
		tabView.onActivate();
		// The layer takes the tab panel's size so the popup that hosts it can size itself from
		// this layer.
		this.setContentSize(tabView.getContentSize());
		addChild(tabView);
		
		
	}

	/**
	 * Requires the panel to be hosted directly by an InvitePopup, as setUserDataFinish arranges;
	 * any other parent makes the cast throw ClassCastException.
	 */
	public void closePanel(){
		InvitePopup popup = (InvitePopup)getParent();
		popup.hidePopup();
	}

	/**
	 * Builds the own-account view into accountTab, wraps it in a hidden vertical scroll view and
	 * adds that to tabContainer. It also stores the labels, avatar and input fields that
	 * setUserData and the password handler fill or read later.
	 */
	public void createTabAccountPanel(){
		accountTab = CCLayer.node();

		//draw avatar panel
		CCSprite node = CCSprite.sprite(StringDecoder.getInstance().decode("BhcMEQMTNh8PAgwCOkcKBwFGEg8O"));
		node.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		node.setAnchorPoint(CGPoint.ccp(0, 0));
		node.setPosition(CGPoint.ccp(30 * GameController.layoutScale, -28 * GameController.layoutScale));
		accountTab.addChild(node);

		
		accountAvatar = new PhotoView(GameController.pendingCount, StringDecoder.getInstance().decode("BhcMEQMTNgsLCggbCVpKEQAP"));
		accountAvatar.setCSize(CGSize.make(55 * GameController.layoutScale, 55 * GameController.layoutScale));

		// Added to the height difference before halving, so the avatar centre is lifted by 2
		// unscaled units inside its frame.
		int offsetF = 4;
		
		AvatarView avatarView = new AvatarView(accountAvatar);
		avatarView.setAnchorPoint(CGPoint.ccp(1f / 2f, 1f / 2f));
		avatarView.setPosition(CGPoint.ccp(((node.getContentSize().width - avatarView.getContentSize().width) / 2) * GameController.uiScale,
				((node.getContentSize().height - avatarView.getContentSize().height + offsetF) / 2) * GameController.uiScale));
		node.addChild(avatarView);
		
		//icon avatar edit
		ButtonItem editIcon = new ButtonItem(StringDecoder.getInstance().decode("BRUyBgoABwgLMwgYBFoFE0AYDAY="), 1);
		editIcon.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		editIcon.setClickTarget(this, StringDecoder.getInstance().decode("CA8kJjIJBhsBLwUHBkUBBQ=="));
		editIcon.setPosition(CGPoint.ccp(25 * GameController.uiScale, (editIcon.getContentSize().height + 85) * GameController.uiScale));
		node.addChild(editIcon);
		
		// The id label is built once from userData.userId at construction; a later change of user
		// is not reflected until a new panel is built.
		int userId = GameController.userData.userId;
		CCLabel labelNode = CCLabel.makeLabel(
				StringDecoder.getInstance().decode("MhIIF0IoLVU=")
				+ userId
				, 170, 20, CCLabel.TextAlignment.LEFT, StringDecoder.getInstance().decode("JhMEBA5MJDs="), 15);
		labelNode.setAnchorPoint(CGPoint.ccp(0, 0));
		labelNode.setColor(ccColor3B.ccc3(69, 199, 252));
		labelNode.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		labelNode.setPosition(CGPoint.ccp(
				avatarView.getPosition().x + (avatarView.getContentSize().width * 2 + 50) * GameController.uiScale, 4 * GameController.layoutScale));
		accountTab.addChild(labelNode);
		
		accountNameLabel = CCLabel.makeLabel("", 170, 20, CCLabel.TextAlignment.LEFT, StringDecoder.getInstance().decode("JhMEBA5MJDs="), 14);
		accountNameLabel.setAnchorPoint(CGPoint.ccp(0, 0));
		accountNameLabel.setPosition(CGPoint.ccp(
				avatarView.getPosition().x + (avatarView.getContentSize().width * 2 + 50) * GameController.uiScale, labelNode.getPosition().y - 39 * GameController.uiScale));
		accountNameLabel.setColor(ccColor3B.ccc3(255, 255, 255));
		accountTab.addChild(accountNameLabel);

		//level
		accountLevelLabel = new ButtonItem(StringDecoder.getInstance().decode("BQYyBxYPNgMLGgwCS14KBg=="), 1);
		accountLevelLabel.setAnchorPoint(CGPoint.ccp(0, 0));
		accountLevelLabel.setPosition(CGPoint.ccp(50 * GameController.layoutScale, accountNameLabel.getPosition().y - 48 * GameController.uiScale));
		accountTab.addChild(accountLevelLabel);
		// The level button stays hidden in the account tab, although setUserData still sets its
		// title.
		accountLevelLabel.setVisible(false);
		
		//Chip icon
		CCSprite iCash = CCSprite.sprite(StringDecoder.getInstance().decode("BQYyCA0PDBYxHAUPHEsWPh4HEhQZAAQHAg=="));
		iCash.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		iCash.setAnchorPoint(CGPoint.ccp(0, 0));
		iCash.setPosition(CGPoint.ccp(
				avatarView.getPosition().x + (avatarView.getContentSize().width * 2 + 48) * GameController.uiScale, accountNameLabel.getPosition().y - 46 * GameController.uiScale));
		accountTab.addChild(iCash);
		
		//Chip Panel
		ButtonItem cashPanel = new ButtonItem(StringDecoder.getInstance().decode("ChIyDAwHBjAcGQsXS14KBg=="), 1);
		cashPanel.setClickTarget(this, StringDecoder.getInstance().decode("CA8vEQwzCAEFLggCBEAHBC0ECwIC"));
		cashPanel.setAnchorPoint(CGPoint.ccp(0, 0));
		cashPanel.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		cashPanel.setPosition(CGPoint.ccp(avatarView.getPosition().x + (avatarView.getContentSize().width * 2 + 49) * GameController.uiScale, accountNameLabel.getPosition().y - 45 * GameController.uiScale));
		accountTab.addChild(cashPanel);
		
		//gold icon
		CCSprite iGold = CCSprite.sprite(StringDecoder.getInstance().decode("BQYyCA0PDBYxHAUPHEsWPh4HEhQZAAQHAg=="));
		iGold.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		iGold.setAnchorPoint(CGPoint.ccp(0, 0));
		iGold.setPosition(CGPoint.ccp(5 * GameController.layoutScale, cashPanel.getPosition().y - 3));
		iGold.setVisible(false);
		accountTab.addChild(iGold);
		
		ButtonItem goldPanel = new ButtonItem(StringDecoder.getInstance().decode("ChIyDAwHBjAWGUceC0k="), 1);
		goldPanel.setClickTarget(this, StringDecoder.getInstance().decode("CA8vEQwzCAEFLggCBEAHBCkHDgUqQh0KDg=="));
		goldPanel.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		goldPanel.setAnchorPoint(CGPoint.ccp(0, 0));
		goldPanel.setVisible(false);
		goldPanel.setPosition(CGPoint.ccp(6 * GameController.layoutScale, cashPanel.getPosition().y - 22));
		accountTab.addChild(goldPanel);
		
		//Chip Count label
		accountCashLabel = CCLabel.makeLabel("0", StringDecoder.getInstance().decode("NQ3JCyRHPD4XJfbRMJz="), 12);
		accountCashLabel.setAnchorPoint(CGPoint.ccp(0, 0));
		accountCashLabel.setPosition(CGPoint.ccp(cashPanel.getPosition().x + (cashPanel.getContentSize().width) * GameController.uiScale, accountLevelLabel.getPosition().y + 3 * GameController.uiScale));
		accountCashLabel.setColor(ccColor3B.ccc3(255, 255, 255));
		accountTab.addChild(accountCashLabel);
		
		//Gold Count label
		accountCoinLabel = CCLabel.makeLabel("0", StringDecoder.getInstance().decode("NQ3JCyRHPD4XJfbRMJz="), 12);
		accountCoinLabel.setAnchorPoint(CGPoint.ccp(0, 0));
		accountCoinLabel.setPosition(CGPoint.ccp(cashPanel.getPosition().x + (cashPanel.getContentSize().width) * GameController.uiScale, accountCashLabel.getPosition().y - 22));
		accountCoinLabel.setColor(ccColor3B.ccc3(255, 255, 255));
		accountCoinLabel.setVisible(false);
		accountTab.addChild(accountCoinLabel);
		// Bit 0x40 of the user flags hides the cash and gold amounts and both of their buttons in
		// this tab.
		if ((GameController.userData.flags & 0x40) > 0)
		{
			accountCashLabel.setVisible(false);
			accountCoinLabel.setVisible(false);
			cashPanel.setVisible(false);
			goldPanel.setVisible(false);
		}
		//Separator
		CCSprite separator = CCSprite.sprite(StringDecoder.getInstance().decode("CwgDAD0IBwkBHgQPEUcLD0AYDAY="));
		separator.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		separator.setAnchorPoint(CGPoint.ccp(0, 0.5f));
		separator.setPosition(CGPoint.ccp(
				accountCashLabel.getPosition().x + 25 * GameController.layoutScale, 
				accountCashLabel.getPosition().y - 7 * GameController.layoutScale));
		accountTab.addChild(separator);
		
		//draw change password label
		newPasswordInput = new TextInputField(StringDecoder.getInstance().decode("NQ3JCyRHPD4XJfbRMJz="), StringDecoder.getInstance().decode("Dg0lYIF+SNInZCMUZ8iCQw8KKJ=="));
		newPasswordInput.setTextType(TextInputField.PASSWORD);
		newPasswordInput.setHintText(StringDecoder.getInstance().decode("NwVpRmGI3fjcKo=="));
		newPasswordInput.setLimit(50);
		newPasswordInput.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		newPasswordInput.setContentSize(newPasswordInput.getContentSize().width,newPasswordInput.getContentSize().height);
		newPasswordInput.setAnchorPoint(CGPoint.ccp(0, 0));
		newPasswordInput.setPosition(CGPoint.ccp(40 * GameController.uiScale, separator.getPosition().y - 85 * GameController.uiScale));
		accountTab.addChild(newPasswordInput);
		
		confirmPasswordInput = new TextInputField(StringDecoder.getInstance().decode("NQ3JCyRHPD4XJfbRMJz="), StringDecoder.getInstance().decode("Dg0lYIF+SNInZCMUZ8iCQw8KKJ=="));
		confirmPasswordInput.setTextType(TextInputField.PASSWORD);
		confirmPasswordInput.setHintText(StringDecoder.getInstance().decode("KQlvg7UBUo3ym9pZ"));
		confirmPasswordInput.setLimit(50);
		confirmPasswordInput.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		confirmPasswordInput.setContentSize(confirmPasswordInput.getContentSize().width,confirmPasswordInput.getContentSize().height);
		confirmPasswordInput.setAnchorPoint(CGPoint.ccp(0, 0));
		// Placed one scaled field width plus 10 units to the right of the new-password field, on
		// the same row.
		confirmPasswordInput.setPosition(CGPoint.ccp(newPasswordInput.getPosition().x + newPasswordInput.getContentSize().width*GameController.uiScale +10, newPasswordInput.getPosition().y));
		accountTab.addChild(confirmPasswordInput);
		
		ButtonItem btnChangePassword = new ButtonItem(StringDecoder.getInstance().decode("BRUDOgYOAAIPGAIGBFtKEQAP"), 1);
		btnChangePassword.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		btnChangePassword.setTitle(GameStrings.changePasswordTitle, StringDecoder.getInstance().decode("NQ3JCyRHPD4XJfbRMJz="), 12, ccColor3B.ccc3(255, 255, 255));
		btnChangePassword.setClickTarget(this, StringDecoder.getInstance().decode("CA5tPPGFNkw+IXawJiOFFZ=="));
		btnChangePassword.setAnchorPoint(CGPoint.ccp(0, 0));
		btnChangePassword.setPosition(CGPoint.ccp(confirmPasswordInput.getPosition().x + confirmPasswordInput.getContentSize().width * GameController.uiScale + 10, confirmPasswordInput.getPosition().y - 1));
		accountTab.addChild(btnChangePassword);


		ButtonItem bindPhoneBtn = new ButtonItem(StringDecoder.getInstance().decode("BRUDOgYOAAIPGAIGBFtKEQAP"), 1);
		bindPhoneBtn.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		bindPhoneBtn.setTitle(StringDecoder.getInstance().decode("LMKMDg1CCQbhu44aTD0l"),StringDecoder.getInstance().decode("NQ3JCyRHPD4XJfbRMJz="), 12, ccColor3B.ccc3(255, 255, 255));
		bindPhoneBtn.setClickTarget(this, StringDecoder.getInstance().decode("CA8sBhYIHwo="));
		bindPhoneBtn.setAnchorPoint(CGPoint.ccp(0, 0));
		// One change-password button height plus 25 units, scaled, below the change-password row,
		// at the same x as that button.
		bindPhoneBtn.setPosition(CGPoint.ccp(confirmPasswordInput.getPosition().x + confirmPasswordInput.getContentSize().width*GameController.uiScale + 10, btnChangePassword.getPosition().y - (btnChangePassword.getContentSize().height + 25) * GameController.uiScale));
		accountTab.addChild(bindPhoneBtn);

		ButtonItem facebookBindBtn = new ButtonItem(StringDecoder.getInstance().decode("BRUDOgYOAAIPGAIGBFtKEQAP"), 1);
		facebookBindBtn.setTitle(GameStrings.facebookBindTitle, StringDecoder.getInstance().decode("NQ3JCyRHPD4XJfbRMJz="), 12, ccColor3B.ccc3(255, 255, 255));
		facebookBindBtn.setClickTarget(this, StringDecoder.getInstance().decode("CA8hCgUOHBsoDQoLB0ELCg=="));
		facebookBindBtn.setAnchorPoint(CGPoint.ccp(0, 0));
		facebookBindBtn.setPosition(CGPoint.ccp(40 * GameController.uiScale, btnChangePassword.getPosition().y - (btnChangePassword.getContentSize().height + 25) * GameController.uiScale));

		// Without a bound phone, the password fields and change button are shown and
		// facebookBindBtn is hidden. With one, the password controls are hidden and
		// facebookBindBtn keeps the visibility it was created with.
		if(GameController.userData.phoneBound == false)
		{
			facebookBindBtn.setVisible(false);
			newPasswordInput.setVisible(true);
			confirmPasswordInput.setVisible(true);
			btnChangePassword.setVisible(true);
		}
		else
		{
			newPasswordInput.setVisible(false);
			confirmPasswordInput.setVisible(false);
			btnChangePassword.setVisible(false);
		}
		// Added only after its visibility is decided, so it joins the upward shift applied to all
		// children below.
		accountTab.addChild(facebookBindBtn);

		CCLabel phoneLabel = CCLabel.makeLabel(StringDecoder.getInstance().decode("M8KBBEUJCQbhu4wATMW4wo1FxL/HlOG6gg1ICcKMCkZUAQrhu48YSw=="), 190,20,CCLabel.TextAlignment.LEFT,StringDecoder.getInstance().decode("JhMEBA5MJDs="),14);
		if ((GameController.userData.flags & 4) == 0)
		{
			bindPhoneBtn.setVisible(true);
			phoneLabel.setVisible(false);
		}
		else
		{
			phoneLabel.setVisible(true);
			bindPhoneBtn.setVisible(false);
		}
		phoneLabel.setAnchorPoint(CGPoint.ccp(0, 0));

		phoneLabel.setPosition(CGPoint.ccp(confirmPasswordInput.getPosition().x, bindPhoneBtn.getPosition().y));
		phoneLabel.setColor(ccColor3B.ccc3(69, 199, 252));
		accountTab.addChild(phoneLabel);
		

		// The content height is the tab panel height minus 30 layout-scaled units, the same height
		// used for the visible area below.
		accountTab.setContentSize(CGSize.make(tabView.getContentSize().width, tabView.getContentSize().height - 30 * GameController.layoutScale));
		accountTab.setAnchorPoint(CGPoint.ccp(0, 0));
		accountTab.setPosition(CGPoint.ccp(0, 0));
		// align lai vi tri cac phan tu tren panel cho dep
		for(CCNode child : accountTab.getChildren())
		{ 
			// Each child was placed near y = 0 or below it. Adding the scaled content height,
			// minus the scaled avatar height and 10, moves the whole group up to the top of the
			// content. With content height 270, avatar height 60 and uiScale 1, every child rises
			// by 200. Children added after this loop are not shifted.
			child.setPosition(CGPoint.ccp(child.getPosition().x, child.getPosition().y + accountTab.getContentSize().height * GameController.uiScale - avatarView.getContentSize().height * GameController.uiScale - 10));
		}
		
		
		// Its height equals accountTab's content height, so the offset set on the next lines works
		// out to zero with the current sizes, showing the top of the content.
		CGSize visibleSize = CGSize.make(accountTab.getContentSize().width, tabView.getContentSize().height - 30 * GameController.layoutScale);		
		CCScrollView accountScrollView = CCScrollView.view(CGSize.zero());
	    accountScrollView.setAnchorPoint(CGPoint.ccp(0,0));
	    accountScrollView.setContentOffset(CGPoint.ccp(0, (visibleSize.height * GameController.uiScale - accountTab.getContentSize().height * GameController.uiScale)));
	    accountScrollView.setPosition(CGPoint.ccp(3, 25 * -GameController.layoutScale));
	    accountScrollView.direction = 2;
	    accountScrollView.setContentSize(accountTab.getContentSize());
	    
	    accountScrollView.setViewSize(visibleSize);
	    // Starts hidden; setUserData makes exactly one of the two profile scroll views visible
	    // once it knows whose profile arrived.
	    accountScrollView.setVisible(false);
	    // setUserData and onEnter reach this scroll view from accountTab through
	    // getParent().getParent() and cast the result, so accountTab must stay exactly two levels
	    // below the scroll view.
	    accountScrollView.addChild(accountTab);
	    tabContainer.addChild(accountScrollView);


	}
	
	/**
	 * Builds the same kind of scroll view for another player's profile, but with no edit icon, no
	 * password or phone controls and no click target on the cash panel. It also adds two info
	 * labels that setUserData shows only for title mode 11.
	 */
	public void createTabPlayerPanel(){
		playerTab = CCLayer.node();
		
		//draw avatar panel
		CCSprite node = CCSprite.sprite(StringDecoder.getInstance().decode("BhcMEQMTNh8PAgwCOkcKBwFGEg8O"));
		node.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		node.setAnchorPoint(CGPoint.ccp(0, 0));
		node.setPosition(CGPoint.ccp(30 * GameController.layoutScale, -28 * GameController.layoutScale));
		playerTab.addChild(node);
		
		playerAvatar = new PhotoView(GameController.pendingCount, StringDecoder.getInstance().decode("BhcMEQMTNgsLCggbCVpKEQAP"));
		playerAvatar.setCSize(CGSize.make(55 * GameController.layoutScale, 55 * GameController.layoutScale));

		AvatarView avatarView = new AvatarView(playerAvatar);
		// Anchored at bottom centre, unlike the account avatar, which is anchored at its centre.
		avatarView.setAnchorPoint(CGPoint.ccp(1f / 2f, 0));
		avatarView.setPosition(CGPoint.ccp(((node.getContentSize().width - avatarView.getContentSize().width) / 2) * GameController.uiScale,
				((node.getContentSize().height - avatarView.getContentSize().height + 4) / 2) * GameController.uiScale));
		node.addChild(avatarView);
		
		playerNameLabel = CCLabel.makeLabel("", 170, 20, CCLabel.TextAlignment.LEFT, StringDecoder.getInstance().decode("JhMEBA5MJDs="), 14);
		playerNameLabel.setAnchorPoint(CGPoint.ccp(0, 0));
		playerNameLabel.setPosition(CGPoint.ccp(
				playerAvatar.getPosition().x + (playerAvatar.getContentSize().width * 2 + 42) * GameController.uiScale, 2 * GameController.uiScale));
		playerNameLabel.setColor(ccColor3B.ccc3(255, 248, 191));
		playerTab.addChild(playerNameLabel);
		
		playerLevelLabel = new ButtonItem(StringDecoder.getInstance().decode("BQYyBxYPNgMLGgwCS14KBg=="), 1);
		playerLevelLabel.setColor(ccColor3B.ccc3(255, 255, 255));
		playerLevelLabel.setAnchorPoint(CGPoint.ccp(0, 0));
		playerLevelLabel.setPosition(CGPoint.ccp(50 * GameController.layoutScale, playerNameLabel.getPosition().y - 37));
		playerTab.addChild(playerLevelLabel);
		
		
		//Chip icon
		CCSprite iCash = CCSprite.sprite(StringDecoder.getInstance().decode("BQYyCA0PDBYxHAUPHEsWPh4HEhQZAAQHAg=="));
		iCash.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		iCash.setAnchorPoint(CGPoint.ccp(0, 0));
		iCash.setPosition(CGPoint.ccp(
				avatarView.getPosition().x + (avatarView.getContentSize().width * 2 + 48) * GameController.uiScale, playerNameLabel.getPosition().y - 59 * GameController.uiScale));
		playerTab.addChild(iCash);
		
		ButtonItem cashPanel = new ButtonItem(StringDecoder.getInstance().decode("ChIyDAwHBjAcGQsXS14KBg=="), 1);
		cashPanel.setAnchorPoint(CGPoint.ccp(0, 0));
		cashPanel.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		cashPanel.setPosition(CGPoint.ccp(avatarView.getPosition().x + (avatarView.getContentSize().width * 2 + 49) * GameController.uiScale, playerNameLabel.getPosition().y - 58 * GameController.uiScale));
		playerTab.addChild(cashPanel);
		
		//gold icon
		CCSprite iGold = CCSprite.sprite(StringDecoder.getInstance().decode("BQYyCA0PDBYxHAUPHEsWPh4HEhQZAAQHAg=="));
		iGold.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		iGold.setAnchorPoint(CGPoint.ccp(0, 0));
		iGold.setPosition(CGPoint.ccp(5 * GameController.layoutScale, cashPanel.getPosition().y - 23));
		iGold.setVisible(false);
		playerTab.addChild(iGold);
		
		ButtonItem goldPanel = new ButtonItem(StringDecoder.getInstance().decode("ChIyDAwHBjAWGUceC0k="), 1);
		goldPanel.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		goldPanel.setAnchorPoint(CGPoint.ccp(0, 0));
		goldPanel.setPosition(CGPoint.ccp(6 * GameController.layoutScale, cashPanel.getPosition().y - 22));
		goldPanel.setVisible(false);
		playerTab.addChild(goldPanel);
		
		//Chip Count label
		playerCashLabel = CCLabel.makeLabel("0", StringDecoder.getInstance().decode("NQ3JCyRHPD4XJfbRMJz="), 12);
		playerCashLabel.setAnchorPoint(CGPoint.ccp(0, 0));
		// The cash amount is placed relative to the level button, 15 scaled units above it, and
		// the coin amount sits 22 units lower.
		playerCashLabel.setPosition(CGPoint.ccp(cashPanel.getPosition().x + (cashPanel.getContentSize().width) * GameController.uiScale, playerLevelLabel.getPosition().y + 15 * GameController.uiScale));
		playerCashLabel.setColor(ccColor3B.ccc3(255, 255, 255));
		playerTab.addChild(playerCashLabel);
		
		//Gold Count label
		playerCoinLabel = CCLabel.makeLabel("0", StringDecoder.getInstance().decode("NQ3JCyRHPD4XJfbRMJz="), 12);
		playerCoinLabel.setAnchorPoint(CGPoint.ccp(0, 0));
		playerCoinLabel.setPosition(CGPoint.ccp(cashPanel.getPosition().x + (cashPanel.getContentSize().width) * GameController.uiScale, playerCashLabel.getPosition().y - 22));
		playerCoinLabel.setColor(ccColor3B.ccc3(255, 255, 255));
		playerCoinLabel.setVisible(false);
		playerTab.addChild(playerCoinLabel);
		// For flag 0x40 only the amounts are hidden in this tab; the cash panel stays visible.
		if ((GameController.userData.flags & 0x40) > 0)
		{
			playerCashLabel.setVisible(false);
			playerCoinLabel.setVisible(false);
		}

		playerInfoLabel1 = CCLabel.makeLabel("", StringDecoder.getInstance().decode("NQ3JCyRHPD4XJfbRMJz="), 10);
		playerInfoLabel1.setColor(ccColor3B.ccc3(126, 120, 171));
		playerInfoLabel1.setAnchorPoint(CGPoint.ccp(0, 0));
		// Both info labels start at 75 units plus half the scaled avatar width right of the
		// avatar, each 15 units below the one before.
		playerInfoLabel1.setPosition(CGPoint.ccp(75 + avatarView.getPosition().x + avatarView.getContentSize().width * GameController.uiScale / 2, playerCoinLabel.getPosition().y - 15));
		playerTab.addChild(playerInfoLabel1);

		playerInfoLabel2 = CCLabel.makeLabel("", StringDecoder.getInstance().decode("NQ3JCyRHPD4XJfbRMJz="), 10);
		playerInfoLabel2.setColor(ccColor3B.ccc3(126, 120, 171));
		playerInfoLabel2.setAnchorPoint(CGPoint.ccp(0, 0));
		playerInfoLabel2.setPosition(CGPoint.ccp(75 + avatarView.getPosition().x + avatarView.getContentSize().width * GameController.uiScale / 2, playerInfoLabel1.getPosition().y - 15));
		playerTab.addChild(playerInfoLabel2);
		
		playerTab.setContentSize(CGSize.make(tabView.getContentSize().width, tabView.getContentSize().height - 30 * GameController.layoutScale));
		playerTab.setAnchorPoint(CGPoint.ccp(0, 0));
		playerTab.setPosition(CGPoint.ccp(0, 0));
		// align lai vi tri cac phan tu tren panel cho dep
		for(CCNode child : playerTab.getChildren())
		{ 
			// The same upward shift as in the account tab, so both profile views line up when
			// switched.
			child.setPosition(CGPoint.ccp(child.getPosition().x, child.getPosition().y + playerTab.getContentSize().height * GameController.uiScale - avatarView.getContentSize().height * GameController.uiScale - 10));
		}
		
		CGSize visibleSize = CGSize.make(playerTab.getContentSize().width, tabView.getContentSize().height - 30 * GameController.layoutScale);
		CCScrollView playerScrollView = CCScrollView.view(CGSize.zero());
		playerTab.setAnchorPoint(CGPoint.ccp(0,0));
	    playerTab.setPosition(CGPoint.ccp(0, 0));
	    playerScrollView.setAnchorPoint(CGPoint.ccp(0,0));
	    playerScrollView.setContentOffset(CGPoint.ccp(0, (visibleSize.height * GameController.uiScale - playerTab.getContentSize().height * GameController.uiScale)));
	    playerScrollView.setPosition(CGPoint.ccp(3, 25 * -GameController.layoutScale));
	    playerScrollView.direction = 2;
	    playerScrollView.setContentSize(playerTab.getContentSize());
	    
	    playerScrollView.setViewSize(visibleSize);
	    playerScrollView.setVisible(false);
	    playerScrollView.addChild(playerTab);
	    // Added second, after the account scroll view; setUserData and onEnter reach it through
	    // playerTab.getParent().getParent().
	    tabContainer.addChild(playerScrollView);
	    

	}
	
	public void setActiveTab(int tabId){
		tabView.setActiveTab(tabId);
	}
	
	/**
	 * Sends request 127 with no arguments when the panel is activated.
	 */
	public void onActive(Object caller) {
		GameController.c_request(null, 127, true, null);
	}

	public void onAvatarSeeMoreBtnClick(Object caller) {
	}

	public void onBntInviteClick(Object caller) {
		// The number is trimmed first. Empty input and input that AmountFormatter rejects each show
		// their own message. Only a valid number is sent with request 40.
		String phone = phoneInput.getText().trim();
		if(phone.length() == 0){
			GameController.showCNotifyMessage(-1, GameStrings.emptyPhoneMsg, null);
		}else if(!AmountFormatter.isPhoneNumber(phone)){
			GameController.showCNotifyMessage(-1, GameStrings.invalidPhoneMsg, null);
		}else{
			GameController.c_request(null, 40, true, new Object[]{phone});	
		}

	}

	public void onBtFacebookInviteClick(Object caller) {
		FacebookHelper.getInstance().inviteFriendNoLogin();
	}


	/**
	 * Opens the system contact picker with request code 3. The result arrives through the
	 * activity. setInvitePhoneNumber is the method that writes a picked number into the phone
	 * field, on the panel stored in showing.
	 */
	public void onBtnAddContactPhoneClick(Object caller) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("vnd.android.cursor.dir/contact");
		AppDelegate.getInstance().startActivityForResult(intent, 3);
	}

	public void onBtnDLikeClick(Object caller) {
		// Request 137 carries the shown user's id and a byte flag: 1 here, 0 in onBtnLikeClick.
		GameController.c_request(null, 137, true, new Object[]{targetUserId, (byte)1});
	}

	/**
	 * Closes the popup first, switches ActiveTabManager to tab 0, then sends request 5.
	 */
	public void onBtnEncashClick(Object caller) {
		closePanel();
		ActiveTabManager.getInstance().setActiveTab(0);
		GameController.c_request(null, 5, true, null);
	}

	public void onBtnLikeClick(Object caller) {
		GameController.c_request(null, 137, true, new Object[]{targetUserId, (byte)0});
	}

	public void onBtnRankBalanceClick(Object caller) {
		// Request 92 normally carries a game id, as in onRankItemSelected; -1 here and -2 in the
		// gold variant ask for a balance ranking instead.
		GameController.c_request(null, 92, true, new Object[]{-1, targetUserId});
	}
	
	public void onBtnRankBalanceGoldClick(Object caller) {
		GameController.c_request(null, 92, true, new Object[]{-2, targetUserId});
	}

	/**
	 * Checks run in order, and the first failing one shows its message. For example, "abc" is too
	 * short; "abcd" with an empty confirm asks for confirmation; "abcd" against "abce" is a
	 * mismatch. Only a match of four or more characters sends request 157, after which both fields
	 * are cleared; on any failure the typed text stays.
	 */
	public void onChangePassword(Object caller) {
		String pass = newPasswordInput.getText();
		String confirm = confirmPasswordInput.getText();
		if(pass.length() < 4)
		{
			GameController.showCNotifyMessage(-1, GameStrings.passwordTooShortMsg, null);
		}
		else if(pass.length() > 0 && confirm.length() == 0)
		{
			GameController.showCNotifyMessage(-1, GameStrings.confirmRequiredMsg, null);
			
		}
		else if(pass.length() > 0 && !pass.equals(confirm))
		{
			GameController.showCNotifyMessage(-1, GameStrings.passwordMismatchMsg, null);
		}
		else
		{
			GameController.c_request(null, 157, true, new Object[]{newPasswordInput.getText()});
			newPasswordInput.setText("");
			confirmPasswordInput.setText("");
		}
	}
	
	/**
	 * Runs every time the popup shows this panel. It re-activates the tabs and moves both profile
	 * layers and scroll offsets back to the top, zero with the current sizes. It re-activates the
	 * rank list, sets the logout button's visibility from phoneBound, and drops any unsaved-edit
	 * flag left from an earlier showing.
	 */
	@Override
	public void onEnter()
	{
		super.onEnter();
		tabView.onActivate();
        CGSize visibleSize = CGSize.make(accountTab.getContentSize().width, tabView.getContentSize().height - 30 * GameController.layoutScale);
        accountTab.setPosition(CGPoint.ccp(0, 0));
        playerTab.setPosition(CGPoint.ccp(0, 0));
        ((CCScrollView) accountTab.getParent().getParent()).setContentOffset(CGPoint.ccp(0, (visibleSize.height * GameController.uiScale - accountTab.getContentSize().height * GameController.uiScale)));
        ((CCScrollView) playerTab.getParent().getParent()).setContentOffset(CGPoint.ccp(0, (visibleSize.height * GameController.uiScale - playerTab.getContentSize().height * GameController.uiScale)));
	    listView.onActivate();
	    if(GameController.userData.phoneBound)
	    	logoutFacebookButton.setVisible(true);
	    else
	    	logoutFacebookButton.setVisible(false);
	    profileDirty = false;
	}

	/**
	 * Once on screen, the panel becomes the target of later replies through showing, and the
	 * singleton slot is cleared so getInstance builds a new panel next time.
	 */
	@Override
	public void onEnterTransitionDidFinish(){
		showing = this;
		instance = null;
	}
	
	public void onGiftSeeMoreBtnClick(Object caller) {
	}

	
	/**
	 * On the user's own profile this opens a menu whose ids 2 and 3 are the values
	 * onOptionMenuAccount checks. For another user, the photo viewer opens only when the stored
	 * avatar id differs from GameController.pendingCount, the value both avatars are built with.
	 */
	public void onICPhotoClicked(Object caller)
	{
		if(GameController.userData.userId == targetUserId)
		{
			OptionMenu menu = new OptionMenu(GameStrings.photoMenuTitle);
			menu.addItem(2, GameStrings.photoMenuItemA, StringDecoder.getInstance().decode("BhcMEQMTNhwaAxsLS14KBg=="), 1, 4);
			menu.addItem(3, GameStrings.photoMenuItemB, StringDecoder.getInstance().decode("BhcMEQMTNhwaAxsLS14KBg=="), 2, 4);

			menu.onActivate();
			menu.setClickTarget(this, StringDecoder.getInstance().decode("CA8iFRYIBgEjCQcbJE0HDhsGFg=="));
			menu.openOptionMenu(GameController.rootLayer);
		}
		else if(currentUserId != GameController.pendingCount)
		{
			PhotoViewer.getInstance().setParentB1(null);
			PhotoViewer.getInstance().viewPhotoByNodeID(currentUserId, targetUserId, null, (byte)0, false, null, (byte)1, (byte)1, true);
		}
		
		
	}
	
	/**
	 * Shows notify message 68 with the logout text; nothing here signs out by itself.
	 */
	public void onLogoutFacebook(Object caller) {
		GameController.showCNotifyMessage(68, 
				GameStrings.logoutMessage, null);
	}
	
	/**
	 * Sends request 19 with the account key, empty strings and -1 or 0 in the remaining slots,
	 * then clears profileDirty so the close handler does not send it again.
	 */
	public void saveData() {
		GameController.c_request(null, 19, true,
				new Object[] { GameController.userData.accountKey, "", 0, "", "", -1, -1, -1, "", "", "", "" });
		profileDirty = false;
		
	}
	public void onModifyAccountContent(Object caller)
	{
		profileDirty = true;
	}
	
	/**
	 * Both options require bit 1 of userData.permissions and otherwise show notify message 28. Id
	 * 2 starts the camera with type 22 and id 3 starts the file list with type 32, and those types
	 * must match the checks in setCameraData and setListFileData or the picked image is ignored.
	 */
	public void onOptionMenuAccount(Object caller)
	{
		OptionMenu menu = (OptionMenu)caller;
		if(menu.selectedId == 2)
		{
			
			if((GameController.userData.permissions & 1) > 0)
			{
				CameraCapture camera = CameraCapture.getInstance();
				camera.setType(22);
				camera.setCameraCaller(this);
				camera.startCamera();
			}
			else
			{
				GameController.showCNotifyMessage(28, GameStrings.cameraDeniedMsg, null);
			}
			
		}
		else if(menu.selectedId == 3)
		{
			System.out.println(StringDecoder.getInstance().decode("IgIIFRYIBgFOXQ=="));

			if((GameController.userData.permissions & 1) > 0)
			{
				FileListPicker listPicker = FileListPicker.getInstance();

				listPicker.setType(32);
				listPicker.setListFileCaller(this);
				FileListPicker.getInstance().startListFile();
				System.out.println(StringDecoder.getInstance().decode("IgIIFRYIBgFOXg=="));

			}
			else
			{
				System.out.println(StringDecoder.getInstance().decode("IgIIFRYIBgFOXw=="));

				GameController.showCNotifyMessage(28, GameStrings.cameraDeniedMsg, null);
			}
		}
	}
	
    /**
     * Called when the popup closes; it saves only if onModifyAccountContent marked an edit since
     * the last entry or save.
     */
    public void onPopupPanelClosed(Object caller)
    {
		if(profileDirty)
			saveData();
    }

    /**
     * First cancels any swipe state on every list item that is not currently moving. Then, if an
     * item is selected and its notice is not visible, it sends request 92 with that item's game id
     * and the shown user.
     */
    public void onRankItemSelected(Object caller)
    {
        for(ListItem li : (Vector<ListItem>) listView.getListItem())
        {
            if(li.moving == true)
                continue;
            li.cancelMove();
        }
        RankItem selectedItem = (RankItem)listView.selectedItem;
        if (selectedItem != null && !selectedItem.getNoticeVisible())
		{
            GameController.c_request(null, 92, true, new Object[]{selectedItem.getGame(), targetUserId});
		}
    }
	
	@Override
	public void setCameraData(int type, Object data)
	{
		// Only type 22, the type onOptionMenuAccount gives the camera, is handled. Request 59
		// announces a byte 0 and the image length before the raw bytes go out, so the request must
		// come first. For a 2000-byte image the picker's total length is 2005 plus
		// TransferConstants.HEADER_SIZE.
		if(type == 22)
		{
			byte[] imgData = (byte[])data;
			FileListPicker.getInstance().setTotalFileLength(imgData.length + TransferConstants.HEADER_SIZE + 5);
			GameController.c_request(null, 59, false, new Object[]{(byte)0, imgData.length});
			GameController.connection.sendData(imgData);
		}
	}
	
	/**
	 * Overwrites whatever the user typed in the invite phone field.
	 */
	public void setInvitePhoneNumber(String phoneNumber){
		phoneInput.setText(phoneNumber);
	}
	
	public void setLikeInc(boolean like) {
	}

	@Override
	public void setListFileData(int type, Object data)
	{
		// Same upload steps as the camera path, for type 32, the type onOptionMenuAccount gives
		// the file list.
		if(type == 32)
		{
			byte[] imgData = (byte[])data;
			FileListPicker.getInstance().setTotalFileLength(imgData.length + TransferConstants.HEADER_SIZE + 5);
			GameController.c_request(null, 59, false, new Object[]{(byte)0, imgData.length});
			GameController.connection.sendData(imgData);
		}
	}

	public void setUserAvatars(int viewId, ShopItem[] items) {
	}

	/**
	 * Fills the profile tab for userId. When it is the signed-in user, the account view is shown
	 * and the cash, gold and avatar are also written back to GameController.userData. Otherwise
	 * the player view is shown and the account view hidden. Either way the visible scroll view is
	 * resized to its layer and locked.
	 */
	public void setUserData(int userId, String accountNameText,
			String accountCashText, int selectedTitle, int avatarId,
			int level, int gender,
			int birthdayMonth, int cashAmount, int groupId,
			String groupName, int activityExp, int itemExp, int supportPoint,
			String receivedText, String sentText, String cardCound,
			String emailAddress, int selectedCharId, int selectedDecoId,
			int facebookId, int reciveTitleMode, long coinAmount) {
		targetUserId = userId;
		boolean ownAccount = (GameController.userData.userId == userId);
		currentUserId = avatarId;
		if(ownAccount == false)
		{ 
			// The two-step parent chain leads from each layer to its scroll view, so hiding that
			// node hides the whole view.
			accountTab.getParent().getParent().setVisible(false);
			playerTab.getParent().getParent().setVisible(true);
			playerNameLabel.setString(accountNameText);
			playerAvatar.resetPhoto(avatarId);
			playerLevelLabel.setTitle("Lv" + level, StringDecoder.getInstance().decode("NQ3JCyRHPD4XJfbRMJz="), 10, ccColor3B.ccc3(173, 95, 33));

			// The level maps to a grid cell used only in the log line. For level 4, column = 4 % 3
			// + 1 = 2 and row = 4 / 3 + 1 = 2. From level 9 on, the row exceeds 3 and both are
			// pinned to 3.
			int column = level % 3 + 1;
			int row = level / 3 + 1;
			if (row > 3) {
				row = 3;
				column = 3;
			}
			
			Logger.Log(StringDecoder.getInstance().decode("NSAjLkItKA==") + StringDecoder.getInstance().decode("FQADDg==") + row + "_" + column + StringDecoder.getInstance().decode("SREDAg=="));
			
			playerCashLabel.setString(AmountFormatter.getDisplayAmount(cashAmount,'.'));
			playerCoinLabel.setString("" + AmountFormatter.getDisplayAmount(coinAmount,'.'));
			String rankTitle;
			
			if(selectedTitle == -1)
				rankTitle = GameStrings.rankTitleA;
			else if(selectedTitle == 0)
				rankTitle =  GameStrings.rankTitleB;

			// Only title mode 11 shows the two info labels, the first one ending with
			// receivedText; any other mode hides both.
			if(reciveTitleMode == 11)
			{
				playerInfoLabel1.setVisible(true);
				playerInfoLabel2.setVisible(true);
				playerInfoLabel1.setString(StringDecoder.getInstance().decode("NMWxOV8=")+receivedText);
				playerInfoLabel2.setString(StringDecoder.getInstance().decode("NwnCjwtCEQHhur4HTC4HA1oHDgoN"));

			}
			else
			{
				playerInfoLabel1.setVisible(false);
				playerInfoLabel2.setVisible(false);
			}

	        playerTab.setContentSize(CGSize.make(playerTab.getContentSize().width, playerTab.getContentSize().height + 0 * GameController.layoutScale));
	        for(CCNode child : playerTab.getChildren())
	           child.setPosition(CGPoint.ccp(child.getPosition().x, child.getPosition().y + 0));
	        
	        CGSize visibleSize = CGSize.make(playerTab.getContentSize().width, tabView.getContentSize().height - 30 * GameController.layoutScale);
	        
	        
			playerTab.setPosition(CGPoint.ccp(0, 0));
			
	        // The scroll view takes the layer's size, and its view stays at the tab height minus
	        // 30 layout-scaled units before scrolling is locked.
	        CCScrollView scrView = (CCScrollView) playerTab.getParent().getParent();
	        scrView.setContentSize(playerTab.getContentSize());
	        scrView.setViewSize(visibleSize);
	        scrView.setIsScrollLock(true);	        
		}
		else
		{
			// Written to the shared user data so other screens reading userData see the new gold,
			// cash and avatar.
			GameController.userData.goldChips = coinAmount;
			GameController.userData.cash = cashAmount;
			GameController.userData.avatarId = avatarId;
			accountTab.getParent().getParent().setVisible(true);
			playerTab.getParent().getParent().setVisible(false);
			accountNameLabel.setString(accountNameText);
			accountAvatar.resetPhoto(avatarId);
			accountLevelLabel.setTitle("Lv" + level, StringDecoder.getInstance().decode("NQ3JCyRHPD4XJfbRMJz="), 10, ccColor3B.ccc3(173, 95, 33));

			int column = level % 3 + 1;
			int row = level / 3 + 1;
			if (row > 3) {
				row = 3;
				column = 3;
			}
			Logger.Log(StringDecoder.getInstance().decode("NSAjLkItKA==") + StringDecoder.getInstance().decode("FQADDg==") + row + "_" + column + StringDecoder.getInstance().decode("SREDAg=="));
			accountCashLabel.setString(AmountFormatter.getDisplayAmount(cashAmount,'.'));
			accountCoinLabel.setString(AmountFormatter.getDisplayAmount(coinAmount,'.'));
			
	        CGSize visibleSize = CGSize.make(accountTab.getContentSize().width, tabView.getContentSize().height - 30 * GameController.layoutScale);			
			accountTab.setPosition(CGPoint.ccp(0, 0));
	        // Same resize and lock as the other branch, applied to the account scroll view.
	        CCScrollView scrView = (CCScrollView)accountTab.getParent().getParent();
	        scrView.setContentSize(accountTab.getContentSize());
	        scrView.setViewSize(visibleSize);
	        scrView.setIsScrollLock(true);	        
		}
		
	}
	
	/**
	 * Builds a new popup on each call and routes its close callback to this panel. The panel
	 * passed in comes from getInstance, which builds a fresh one if onEnterTransitionDidFinish has
	 * already cleared the slot.
	 */
	public void setUserDataFinish() {
		InvitePopup popup = new InvitePopup(StringDecoder.getInstance().decode("BQYyDAwHBgIPGAABCwAUDwk="));
		popup.setClosedBoxTarget(this, StringDecoder.getInstance().decode("CA89ChIUGT8PAgwCJkILEgsM"));
		popup.setPanel(getInstance());
		popup.showPopup(GameController.rootLayer);

	}

	public void setUserGifts(int viewId, ShopItem[] items) {
	}

	/**
	 * Keeps only the items whose gameId BoardScreen reports as supported, in their original order,
	 * and replaces the rank list with them. An empty array gives an empty list.
	 */
	public void setUserRates(RankItem[] items) {
		Vector data = new Vector();
		int length = items.length;
		for (int i = 0; i < length; i++)
		{
			if(BoardScreen.isGameSupported(items[i].gameId))
				data.add(items[i]);
		}
		listView.setList(data, tabView.getFrontPanel());
	}
	
}
