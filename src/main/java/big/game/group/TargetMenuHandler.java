/*
 * Builds and runs the sign-in screen: a login panel and a registration panel that swap with scale
 * animations, plus buttons for device-based quick play, Facebook, a support call and a context
 * menu. Each sign-in path checks its input, copies credentials and login flags into
 * GameController.userData, and only then calls GameController.c_request with a request code, so
 * userData must be filled before that call. onActivate first tears down any live connection and
 * leftover root-layer nodes, then loads saved accounts and passes them to GroupMenuController.
 * onLoginWithAccountInList reloads that list and logs in with the chosen entry.
 */
package big.game.group;

import android.content.Intent;
import android.net.Uri;

import big.common.data.store.RoomIds;
import codec.StringDecoder;
import utils.FacebookHelper;
import utils.Logger;

import org.cocos2d.actions.instant.CCHide;
import org.cocos2d.actions.instant.CCShow;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

/**
 * Button and menu callbacks are registered with setClickTarget(this, name), passing an encoded
 * name string rather than a method reference.
 */
public class TargetMenuHandler extends GameScreen {

    /**
     * Mode values 0 to 5; they are instance finals, not static, so reading them needs an object.
     */
    public final int modeLogin = 0;
    public final int modeRegister = 1;
    public final int modeFacebook = 2;
    public final int modeQuickPlay = 3;
    public final int modeForgotPass = 4;
    public final int modeCancel = 5;

    /**
     * Filled by getInstance; once clearInstance sets it back to null, the next getInstance builds
     * a new screen, which reloads the user data store in the constructor.
     */
    private static TargetMenuHandler instance = null;
    app.ui.TextInputField accountField, passwordField, regAccountField, regPasswordField, regConfirmField;
    CCNode loginPanel, registerPanel;
    ui.CheckBox rememberCheck;
    app.ui.ContextMenu contextMenu;
    /**
     * Saved accounts loaded in onActivate; null when loadAccounts returns null.
     * onLoginWithAccountInList loads its own copy instead of reading this field.
     */
    big.common.data.store.entity.AccountEntry[] accounts;
    String phoneText = "";

    /**
     * accountField is created in the constructor, so this works on any instance returned by
     * getInstance.
     */
    public void setAccountText(String s) {
        accountField.setText(s);
    }

    public static void clearInstance() {
        instance = null;
    }

    /**
     * Lazily builds the screen on the first call and returns that same object on later calls until
     * clearInstance is called.
     */
    public static TargetMenuHandler getInstance() {
        if (instance == null) {
            instance = new TargetMenuHandler();
        }
        return instance;
    }

    public TargetMenuHandler() {
        super();
        // one more than the highest mode constant
        modeCount = 6;
        // Loaded before any widget is built, because the account field, password field and
        // remember check below read GameController.userData.
        GameController.loadUserDataStore();

        final CCSprite sprite = CCSprite.sprite(StringDecoder.getInstance().decode("FQ4CCD0DDkEeAg4="));
        float w = getWidth();
        float h = getHeight();
        sprite.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
        sprite.setPosition(CGPoint.ccp(w / 2, h / 2));
        addChild(sprite);

        // Anchored at its left edge and vertical centre; the x of 0 times uiScale keeps it flush
        // with the left side of the screen.
        final CCSprite canvas = CCSprite.sprite(StringDecoder.getInstance().decode("AAgfCUwRBwg="));
        canvas.setAnchorPoint(CGPoint.ccp(0, 0.5f));
        canvas.setPosition(CGPoint.ccp(0 * GameController.uiScale, h / 2));
        addChild(canvas);

        // Transparent bar (alpha 0) spanning the full width times layoutScale and 30 times
        // layoutScale high; the title sprite sits at its bottom-left corner.
        widget.TitlePanel bar = new widget.TitlePanel(ccColor4B.ccc4(0, 0, 0, 0), getWidth() * GameController.layoutScale, GameController.layoutScale * 30);
        final CCSprite title = CCSprite.sprite(StringDecoder.getInstance().decode("BQ4ZEQ0MNh0BAwQxFU8KBAJGEg8O"));
        title.setAnchorPoint(CGPoint.ccp(0f, 0f));
        title.setPosition(CGPoint.ccp(0, 0));
        bar.addChild(title);
        bar.setTag(-1074789870);
        bar.setAnchorPoint(CGPoint.ccp(0, 0));
        addChild(bar);

        // Starts hidden; onEnter reveals it through rightPanelAppear, while registerPanel stays
        // hidden until onBtRegisterClick runs.
        loginPanel = CCNode.node();
        loginPanel.setVisible(false);
        // Panel size is scaled by layoutScale, but its children below use unscaled positions
        // measured up from the bottom, such as 140, 100 and 70.
        loginPanel.setContentSize(CGSize.make(GameController.layoutScale * 180, GameController.layoutScale * 160));
        loginPanel.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
        loginPanel.setPosition(CGPoint.ccp(w / 2, h / 2));
        addChild(loginPanel);

        accountField = new app.ui.TextInputField(StringDecoder.getInstance().decode("NQ3JCyRHPD4XJfbRMJz="), StringDecoder.getInstance().decode("EwdDFQwG"));
        accountField.setLimit(20);
        accountField.setHintText(GameStrings.accountHint);
        // Prefilled only when the last login was neither external nor device-based; a device login
        // stores the system account name and device id in these same userData fields (see
        // onBtQuickPlayClick).
        if (!GameController.userData.isExternalLogin && !GameController.userData.isDeviceLogin) {
            accountField.setText(GameController.userData.userName);
        }
        accountField.setAnchorPoint(CGPoint.ccp(0, 0));
        accountField.setPosition(CGPoint.ccp(0, 140));
        loginPanel.addChild(accountField);

        passwordField = new app.ui.TextInputField(StringDecoder.getInstance().decode("NQ3JCyRHPD4XJfbRMJz="), StringDecoder.getInstance().decode("EwdDFQwG"));
        // Password fields allow 50 characters while account fields allow 20.
        passwordField.setLimit(50);
        passwordField.setTextType(app.ui.TextInputField.PASSWORD);
        if (!GameController.userData.isExternalLogin && !GameController.userData.isDeviceLogin) {
            passwordField.setText(GameController.userData.password);
        }
        passwordField.setHintText(GameStrings.passwordHint);
        passwordField.setAnchorPoint(CGPoint.ccp(0, 0));
        passwordField.setPosition(CGPoint.ccp(0, 100));
        loginPanel.addChild(passwordField);

        // Starts checked when a password is stored, and is also forced checked when bit 0 of
        // storeFlags is clear. For example storeFlags 0 gives checked either way; storeFlags 1
        // with an empty stored password gives unchecked.
        rememberCheck = new ui.CheckBox(GameStrings.rememberPasswordLabel, GameController.userData.password.length() > 0);
        if ((GameController.storeFlags & 1) == 0) {
            rememberCheck.setChecked(true);
        }
        rememberCheck.setAnchorPoint(CGPoint.ccp(0, 0));
        rememberCheck.setPosition(CGPoint.ccp(0, 70));
        loginPanel.addChild(rememberCheck);

        app.ui.ButtonItem loginButton = new app.ui.ButtonItem(StringDecoder.getInstance().decode("BRUyCQ0GAAExCAdAFUAD"), 1);
        loginButton.setAnchorPoint(CGPoint.ccp(0, 0));
        // Placed just right of the check box: its content width times uiScale plus 4 units.
        loginButton.setPosition(CGPoint.ccp(rememberCheck.getContentSize().width * GameController.uiScale + 4, 60));
        loginButton.setClickTarget(this, StringDecoder.getInstance().decode("CA8vES4ODgYALwUHBkU="));
        loginPanel.addChild(loginButton);

        app.ui.ButtonItem quickPlay = new app.ui.ButtonItem(StringDecoder.getInstance().decode("BRUyCQ0GAAExCAJAFUAD"), 1);
        quickPlay.setAnchorPoint(CGPoint.ccp(0, 0));
        quickPlay.setPosition(CGPoint.ccp(38, -15));
        quickPlay.setClickTarget(this, StringDecoder.getInstance().decode("CA8vETAEDgYdGAwcJkINAgU="));
        loginPanel.addChild(quickPlay);

        app.ui.ButtonItem facebook = new app.ui.ButtonItem(StringDecoder.getInstance().decode("BRUyCQ0GAAExCgtAFUAD"), 1);
        facebook.setAnchorPoint(CGPoint.ccp(0, 0));
        facebook.setPosition(CGPoint.ccp(-2, 24));
        facebook.setClickTarget(this, StringDecoder.getInstance().decode("CA8vES4ODgYAKggNAEwLDgUrDggKRQ=="));
        loginPanel.addChild(facebook);

        // Same size, anchor and position as loginPanel, so the two panels swap in the same spot.
        registerPanel = CCNode.node();
        registerPanel.setVisible(false);
        registerPanel.setContentSize(CGSize.make(GameController.layoutScale * 180, GameController.layoutScale * 160));
        registerPanel.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
        registerPanel.setPosition(CGPoint.ccp(w / 2, h / 2));
        addChild(registerPanel);

        regAccountField = new app.ui.TextInputField(StringDecoder.getInstance().decode("NQ3JCyRHPD4XJfbRMJz="), StringDecoder.getInstance().decode("EwdDFQwG"));
        regAccountField.setLimit(20);
        regAccountField.setHintText(GameStrings.accountHint);
        regAccountField.setAnchorPoint(CGPoint.ccp(0, 0));
        regAccountField.setPosition(CGPoint.ccp(0, 140));
        registerPanel.addChild(regAccountField);

        regPasswordField = new app.ui.TextInputField(StringDecoder.getInstance().decode("NQ3JCyRHPD4XJfbRMJz="), StringDecoder.getInstance().decode("EwdDFQwG"));
        regPasswordField.setLimit(50);
        regPasswordField.setTextType(app.ui.TextInputField.PASSWORD);
        regPasswordField.setHintText(GameStrings.passwordHint);
        regPasswordField.setAnchorPoint(CGPoint.ccp(0, 0));
        regPasswordField.setPosition(CGPoint.ccp(0, 100));
        registerPanel.addChild(regPasswordField);

        regConfirmField = new app.ui.TextInputField(StringDecoder.getInstance().decode("NQ3JCyRHPD4XJfbRMJz="), StringDecoder.getInstance().decode("EwdDFQwG"));
        regConfirmField.setLimit(50);
        regConfirmField.setTextType(app.ui.TextInputField.PASSWORD);
        regConfirmField.setHintText(GameStrings.confirmPasswordHint);
        regConfirmField.setAnchorPoint(CGPoint.ccp(0, 0));
        regConfirmField.setPosition(CGPoint.ccp(0, 60));
        registerPanel.addChild(regConfirmField);

        app.ui.ButtonItem okBtn = new app.ui.ButtonItem(StringDecoder.getInstance().decode("BRUyBAECDB8aMw0FS14KBg=="), 1);
        okBtn.setAnchorPoint(CGPoint.ccp(0, 0));
        // Uses the two-float setPosition overload rather than a CGPoint.
        okBtn.setPosition(85, 20);
        okBtn.setClickTarget(this, StringDecoder.getInstance().decode("CA8vETAEDgYdGAwcJkINAgU6BwY="));
        registerPanel.addChild(okBtn);

        app.ui.ButtonItem backBtn = new app.ui.ButtonItem(StringDecoder.getInstance().decode("BRUyCQ0GAAExGB9AFUAD"), 1);
        backBtn.setAnchorPoint(CGPoint.ccp(0, 0));
        backBtn.setPosition(CGPoint.ccp(-1, 20));
        backBtn.setClickTarget(this, StringDecoder.getInstance().decode("CA8vES4ODgYALwUHBkU2BAk="));
        registerPanel.addChild(backBtn);

        app.ui.ButtonItem forgetPassLabel = new app.ui.ButtonItem(StringDecoder.getInstance().decode("BRUyFBcICgQxHAUPHAAUDwk="), 1);
        forgetPassLabel.setAnchorPoint(CGPoint.ccp(0, 0));
        // Right-aligned: screen width minus the label's scaled width minus a 15-unit margin, 8
        // units above the bottom.
        forgetPassLabel.setPosition(CGPoint.ccp(w - forgetPassLabel.getContentSize().width * GameController.uiScale - 15, 8));
        forgetPassLabel.setClickTarget(this, StringDecoder.getInstance().decode("CA8vETMUAAwFPAUPHG0ICA0D"));
        addChild(forgetPassLabel);

        // phoneText is still empty when the constructor reaches this line, so the label gets the
        // encoded prefix followed by GameController.supportPhone.
        if (phoneText.length() == 0) {
            phoneText = StringDecoder.getInstance().decode("Lw4ZCQsPDFU=") + GameController.supportPhone;
        } else {
            phoneText = "";
        }

        app.ui.ButtonItem callPhone = new app.ui.ButtonItem(StringDecoder.getInstance().decode("CwYyCQ0SHTAeDRodEkEWBUAYDAY="), 1);
        callPhone.setTouchMargin(2, 2);
        callPhone.setPosition(CGPoint.ccp(16, 10));
        callPhone.setClickTarget(this, StringDecoder.getInstance().decode("CA8rChAGDBs+DRodJkINAgUNBg=="));
        addChild(callPhone);

        // Size-10 label in light grey (200, 200, 200) near the top; the version label below uses
        // white and sits lower at y 50.
        CCLabel lbPhone = CCLabel.makeLabel(phoneText, StringDecoder.getInstance().decode("NQ4PChYORC0BAA0="), 10.0f);
        lbPhone.setAnchorPoint(CGPoint.ccp(0, 0));
        lbPhone.setPosition(CGPoint.ccp(16, 250));
        lbPhone.setColor(ccColor3B.ccc3(200, 200, 200));
        addChild(lbPhone);
        CCLabel lbVersion = CCLabel.makeLabel(StringDecoder.getInstance().decode("MQQfFgsOB1U=") + GameController.versionName, StringDecoder.getInstance().decode("NQ4PChYORC0BAA0="), 10.0f);
        lbVersion.setAnchorPoint(CGPoint.ccp(0, 0));
        lbVersion.setPosition(CGPoint.ccp(16, 50));
        lbVersion.setColor(ccColor3B.ccc3(255, 255, 255));
        addChild(lbVersion);

        // Item ids 0 and 2 are the values onContextMenuClick later reads from selectedId; z-order
        // 95 keeps the menu above the nodes added earlier with the default order.
        contextMenu = new app.ui.ContextMenu();
        contextMenu.addItem(0, GameStrings.changeAccountNameItem, StringDecoder.getInstance().decode("CgAZDgoAHDADCQcbS14KBg=="));
        contextMenu.addItem(2, GameStrings.clearDataItem, StringDecoder.getInstance().decode("Hw4MOg8EBxpAHAcJ"));
        contextMenu.onActivate();
        addChild(contextMenu, 95);
        contextMenu.setClickTarget(this, StringDecoder.getInstance().decode("CA8uCgwVDBcaIQwAEG0ICA0D"));
    }

    /**
     * Hides the node and sets it to half scale, then waits 0.35 s, shows it and grows it to full
     * size over 0.35 s, so the panel pops in about 0.7 s after the call. Hiding first keeps the
     * half-size node from showing during the delay.
     */
    public void rightPanelAppear(CCNode container) {
        container.setVisible(false);

        CCSequence appear = CCSequence.actions(CCDelayTime.action(0.7f / 2.0f),
                CCShow.action(),
                CCScaleTo.action(0.7f / 2.0f, 1.0f));
        container.setScale(0.5f);
        container.runAction(appear);
    }

    /**
     * Shrinks the node to 0.1 over 0.35 s, hides it, then idles 0.35 s, giving the same 0.7 s
     * length as rightPanelAppear. The node is left at scale 0.1, which rightPanelAppear resets to
     * 0.5 before growing it.
     */
    public void rightPanelDisappear(CCNode container) {
        CCScaleTo shrink = CCScaleTo.action(0.7f / 2.0f, 0.1f);
        CCHide hide = CCHide.action();
        CCDelayTime delay = CCDelayTime.action(0.7f / 2.0f);
        container.runAction(CCSequence.actions(shrink, hide, delay));
    }

    @Override
    public void onEnter() {
        super.onEnter();
        // Plays the login panel entrance each time the screen enters the scene.
        rightPanelAppear(this.loginPanel);
    }

    /**
     * ACTION_DIAL opens the dialer with the support number filled in after an encoded scheme
     * prefix; it does not place the call. Any exception, such as no activity able to handle the
     * intent, is dropped and the screen stays as it was.
     */
    public void onCallClicked(Object obj) {
        try {
            Intent intent = new Intent("android.intent.action.DIAL");
            intent.setData(Uri.parse(StringDecoder.getInstance().decode("EwQBXw==") + GameController.supportPhone));
            AppDelegate.getInstance().startActivity(intent);
        } catch (Exception ex) {
        }
    }

    /**
     * Dispatches on selectedId: 0 opens the rename input in mode 22, which messageBoxInputExecute
     * handles; 2 wipes local info, cache, news and saved accounts, then shows a notice; 4 repeats
     * the dial logic of onCallClicked; 1 and 5 send request codes 124 and 2053; any other id does
     * nothing.
     */
    public void onContextMenuClick(Object obj) {
        switch (((app.ui.ContextMenu) obj).selectedId) {
            case 0: {
                // The shared edit box is filled with the current name and capped at 100 characters
                // before showMessageInput displays it.
                ChatTextEdit textEdit = GameController.chatTextEdit;
                textEdit.setText(GameController.userData.userName);
                textEdit.setMaxLength(100);
                this.showMessageInput(0, GameStrings.changeAccountNameTitle, 22);
                break;
            }
            case 1:
                GameController.c_request(this, 124, true, null);
                break;
            case 2:
                GameController.clearInfoData();
                GameController.clearCache();
                GameController.clearNews();
                GameController.clearAccounts();
                GameController.showCNotifyMessage(-1, GameStrings.dataClearedMessage, this);
                break;
            case 4:
                try {
                    Intent intent = new Intent("android.intent.action.DIAL");
                    intent.setData(Uri.parse(StringDecoder.getInstance().decode("EwQBXw==") + GameController.supportPhone));
                    AppDelegate.getInstance().startActivity(intent);
                } catch (Exception ex) {
                }
                break;
            case 5:
                GameController.c_request(this, 2053, true, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onMenuButtonClicked(Object obj) {
        // The base class handles the press first, then the context menu toggles between open and
        // closed.
        super.onMenuButtonClicked(obj);
        contextMenu.onToggleMenu(obj);
    }

    public void onBtLoginFacebookClick(Object obj) {
        // Leaves userData untouched; everything after this is handled by FacebookHelper.
        FacebookHelper.getInstance().login();
    }

    /**
     * Uses menu.selectedIndex as an index into a freshly loaded list, so the list must be in the
     * same order as the one shown from onActivate. Entry type 0 logs in with the stored name and
     * password, type 2 goes to Facebook, and type 1 repeats the device-identity path of
     * onBtQuickPlayClick; a null list does nothing.
     */
    public void onLoginWithAccountInList(Object obj) {
        app.ui.SelectionMenu menu = (app.ui.SelectionMenu) obj;
        big.common.data.store.entity.AccountEntry[] accounts = GameController.loadAccounts();
        if (accounts != null) {
            big.common.data.store.entity.AccountEntry rec = accounts[menu.selectedIndex];
            int type = rec.type;
            Logger.Log(StringDecoder.getInstance().decode("MzgiIEI3KDtOKCg3RWIrJicm") + type);
            switch (type) {
                case 0:
                    GameController.userData.userName = rec.name;
                    GameController.userData.password = rec.password;
                    GameController.userData.loginType = 0;
                    GameController.userData.isExternalLogin = false;
                    GameController.userData.isDeviceLogin = false;
                    GameController.userData.savePassword = rememberCheck.isChecked();
                    // An existing connection is stopped and cleared before request 1 is sent; the
                    // typed-login path in onBtLoginClick does not do this.
                    if (GameController.connection != null) {
                        GameController.connection.stop();
                        GameController.connection = null;
                    }
                    GameController.c_request(this, 1, true, null);
                    break;
                case 2:
                    FacebookHelper.getInstance().login();
                    break;
                case 1:
                    String name = AmountFormatter.getSystemAccountName(AppDelegate.getInstance());
                    String imei = AmountFormatter.getSysId(AppDelegate.getInstance());
                    // Falls back to the typed credentials when the name is empty or over 100
                    // characters or the device id has 10 or fewer characters; an 8-character id,
                    // for example, goes to onBtLoginClick(null).
                    if (name.length() <= 0 || name.length() > 100 || imei.length() <= 10) {
                        onBtLoginClick(null);
                        return;
                    }

                    GameController.userData.userName = name;
                    GameController.userData.password = imei;
                    GameController.userData.loginType = 0;
                    GameController.userData.isExternalLogin = false;

                    // Device login sets savePassword to true whatever the check box shows.
                    GameController.userData.isDeviceLogin = true;
                    GameController.userData.savePassword = true;
                    GameController.c_request(this, 2048, true, null);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens the same rename input as context-menu item 0, in mode 22, so the entered text reaches
     * messageBoxInputExecute and becomes a request 125; any exception is ignored.
     */
    public void onForgetPassClicked(Object obj) {
        try {
            ChatTextEdit textEdit = GameController.chatTextEdit;
            textEdit.setText(GameController.userData.userName);
            textEdit.setMaxLength(100);
            this.showMessageInput(0, GameStrings.changeAccountNameTitle, 22);
        } catch (Exception ex) {
        }
    }

    /**
     * Checks in order: empty name, invalid name (both also clear the password field), then empty
     * password. The first failure shows a notice and returns before userData is changed; only a
     * passing form is copied in with login type 0 and sent as request 1. obj is not read, so
     * onBtQuickPlayClick can call this with null.
     */
    public void onBtLoginClick(Object obj) {
        String username = accountField.getText();

        if (username.length() == 0) {
            GameController.showCNotifyMessage(-1, GameStrings.emptyAccountNameMessage, this);
            passwordField.clearText();
            return;
        }
        else if (!AmountFormatter.isValidAccountName(username))
        {
            GameController.showCNotifyMessage(-1, GameStrings.invalidAccountNameMessage, this);
            passwordField.clearText();
            return;
        }
        else if (passwordField.getText().length() == 0) {
            GameController.showCNotifyMessage(-1, GameStrings.emptyPasswordMessage, this);
            return;
        }

        GameController.userData.userName = accountField.getText();
        GameController.userData.password = passwordField.getText();
        GameController.userData.loginType = 0;
        GameController.userData.isExternalLogin = false;
        GameController.userData.isDeviceLogin = false;
        GameController.userData.savePassword = rememberCheck.isChecked();
        GameController.c_request(this, 1, true, null);
    }

    public void onBtLoginClickReg(Object obj) {
        // obj must be the pressed ButtonItem; its scale is reset and its running actions stopped
        // before the panels swap, with login growing in while register shrinks out.
        app.ui.ButtonItem button = (app.ui.ButtonItem) obj;
        button.setScale(1.0f);
        button.stopAllActions();
        rightPanelAppear(loginPanel);
        rightPanelDisappear(registerPanel);
    }

    /**
     * Uses the system account name and device id as credentials when the name has 1 to 100
     * characters and the id more than 10. For example a 12-character name and a 15-character id
     * send request 2048 with isDeviceLogin set; otherwise the typed fields are used through
     * onBtLoginClick.
     */
    public void onBtQuickPlayClick(Object obj) {
        String sysName = AmountFormatter.getSystemAccountName(AppDelegate.getInstance());
        String imei = AmountFormatter.getSysId(AppDelegate.getInstance());

        if (sysName.length() > 0 && sysName.length() <= 100 && imei.length() > 10) {
            GameController.userData.userName = sysName;
            GameController.userData.password = imei;
            GameController.userData.loginType = 0;
            GameController.userData.isExternalLogin = false;
            GameController.userData.isDeviceLogin = true;
            GameController.userData.savePassword = true;
            GameController.c_request(this, 2048, true, null);
            return;
        }

        onBtLoginClick(null);
    }

    public void onBtRegisterClick(Object obj) {
        // Mirror of onBtLoginClickReg: resets the pressed button, then grows the register panel in
        // and shrinks the login panel out.
        app.ui.ButtonItem button = (app.ui.ButtonItem) obj;
        button.setScale(1.0f);
        button.stopAllActions();
        rightPanelAppear(registerPanel);
        rightPanelDisappear(loginPanel);
    }

    /**
     * Checks in order: the name rule, a password of at least 4 characters, a non-empty
     * confirmation, then an exact match; a 3-character password fails before the confirmation is
     * looked at. Success stores the pair with loginType 2 and sends request 1, the same code as a
     * plain login, leaving savePassword as it was.
     */
    public void onBtRegisterClickReg(Object obj) {
        String username = regAccountField.getText();
        String password = regPasswordField.getText();
        String confirmPassword = regConfirmField.getText();

        if (!AmountFormatter.isValidAccountName(username)) {
            GameController.showCNotifyMessage(-1, GameStrings.invalidAccountNameMessage, this);
            return;
        } else if (password.length() < 4) {
            GameController.showCNotifyMessage(-1, GameStrings.passwordTooShortMessage, this);
            return;
        } else if (confirmPassword.length() == 0) {
            GameController.showCNotifyMessage(-1, GameStrings.emptyConfirmPasswordMessage, this);
            return;
        } else if (!password.equals(confirmPassword)) {
            GameController.showCNotifyMessage(-1, GameStrings.passwordMismatchMessage, this);
            return;
        }

        GameController.userData.userName = username;
        GameController.userData.password = password;
        GameController.userData.loginType = 2;
        GameController.userData.isExternalLogin = false;
        GameController.userData.isDeviceLogin = false;
        GameController.c_request(this, 1, true, null);
    }

    @Override
    public void messageBoxInputExecute(String message) {
        // Acts only on input mode 22, the rename prompt; other modes are ignored. The trimmed name
        // is checked like the login field and written to userData before request 125 is sent with
        // it as the only argument.
        if (inputMode == 22) {
            message = message.trim();
            if(message.length() == 0)
            {
                GameController.showCNotifyMessage(-1, GameStrings.emptyAccountNameMessage, this);
                return;
            }
            else if(!AmountFormatter.isValidAccountName(message))
            {
                GameController.showCNotifyMessage(-1, GameStrings.invalidAccountNameMessage, this);
                return;
            }
            GameController.userData.userName = message;
            GameController.c_request(this, 125, true, new Object[]{GameController.userData.userName});
        }
    }

    /**
     * Resets session state before the screen becomes active: clears queued messages and the room
     * and table ids, sets the connect and reconnect timeouts to 20000 and 10000 and the ping
     * interval to 200000 ms, and closes the current and any pending connections. It then loads
     * saved accounts and shows them when there are any; a failure there is logged and
     * super.onActivate still runs.
     */
    @Override
    public void onActivate() {

        GameController.pendingMessages.removeAllElements();
        GameController.currentRoomId = 0;
        RoomIds.defaultRoomId = 0;
        GameController.currentTableId = -1;
        GameController.connectTimeout = 20000;
        GameController.reconnectTimeout = 10000;
        GameController.pingIntervalMs = 200000;
        GameController.titleVisibleFlag = false;
        if (GameController.connection != null) {
            // The connection is closed with code -1 before the reference is cleared, so it is not
            // left open without an owner.
            GameController.connection.closeConnection(-1);
            GameController.connection = null;
        }
        ServerConnection.closeAllPendingConnection();
        // This tagged panel is only hidden, while the nodes with the next three tags are removed
        // with cleanup.
        CCNode panel = GameController.rootLayer.getChildByTag(16773125);
        if (panel != null) {
            panel.setVisible(false);
        }
        utils.NodeUtil.removeAllChildByTag(GameController.rootLayer, 12779951, true);
        utils.NodeUtil.removeAllChildByTag(GameController.rootLayer, 12942071, true);
        GameController.rootLayer.removeChildByTag(16773127, true);

        GameController.clearGameInstances();
        GameController.updateTitlePanelButtonVisible();

        try {
            Logger.Log(StringDecoder.getInstance().decode("CwgeESMCCgAbAh0dRWIrICopISImezo9"));
            accounts = GameController.loadAccounts();
            if(accounts != null && accounts.length > 0)
            {
                GroupMenuController.getInstance().showFreeAccountLocal(GameController.currentScreen, accounts);
            }
        } catch (Exception ex) {
            Logger.Log(StringDecoder.getInstance().decode("JCA5JipBJSAvKCgtJmExLzo="));
        }
        super.onActivate();
    }

    /** The saved-accounts menu offered in onActivate leaves the root layer with this screen. */
    @Override
    public void onExit() {
        // Iterates over a copy of the child list because removeFromParentAndCleanup changes the
        // root layer's children during the loop.
        for (CCNode node : new java.util.ArrayList<CCNode>(GameController.rootLayer.getChildren())) {
            if (node instanceof app.ui.SelectionMenu) {
                node.removeFromParentAndCleanup(true);
            }
        }
        super.onExit();
    }
}
