/*
 * Builds a singleton cocos2d panel with up to three tabs: a dealer list, a gift-sending form and a
 * history list. Which tabs exist depends on GameController flags read in the constructor. The
 * constructor lays out every node once. Later, server data arrives through setShopData,
 * setListDenom, setListType, setListHis and addDescriptCard, which fill those nodes. Dropdown
 * choices are written into shared GameController fields (giftType, giftDenomination,
 * giftQuantity), and each denomination or quantity change recomputes the total label through
 * setTongPhi. The send handler posts those three fields as request 184.
 */
package big.game.group;

import big.core.net.shop.data.GiftCardInfo;
import org.cocos2d.extensions.scroll.CCScrollView;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import java.util.Iterator;
import java.util.Vector;
import model.AvatarItem;
import app.ui.ButtonItem;
import app.ui.ContextMenu;
import app.ui.EmoTextField;
import app.ui.InvitePopup;
import app.ui.ItemListMenu;
import app.ui.ListItem;
import app.ui.ListView;
import app.ui.OptionMenu;
import app.ui.ShopItem;
import app.ui.TabPanel;
import utils.Logger;

/**
 * The shared instance is built lazily by getInstance and dropped by clearInstance, so the next
 * getInstance call after clearInstance rebuilds the whole layout and rereads the tab flags.
 */
public class ShopGiftPanel extends CCNode {

  public static boolean enabled = false;

  private static ShopGiftPanel instance;

  /**
   * The constructor replaces this value in every branch of its flag check before the string is
   * passed to TabPanel as its last argument.
   */
  String tabName = codec.StringDecoder.getInstance().decode("BQYyEQsVBQpdMx0PBwAUDwk=");

  TabPanel tabPanel;

  /**
   * Container for the dealer tab. It holds itemList, and the constructor sizes it from the
   * TabPanel front panel before the ItemListMenu is built on it.
   */
  CCNode listNode;

  ItemListMenu itemList;

  /**
   * Container for the gift form tab. It holds the card preview, the stacked info labels, the total
   * label and icon, the three dropdown buttons with their menus, and the send button.
   */
  CCNode giftNode;

  /**
   * Holds the card background sprite and the title label. addDescriptCard swaps a scroll view
   * tagged 3189797 in and out of this node.
   */
  CCNode cardNode;

  /**
   * addDescriptCard resets this label's text to a fixed prefix followed by the card title.
   */
  CCLabel descriptionLabel;

  /**
   * Shows the computed total. setTongPhi rewrites it and then moves totalIcon so the icon follows
   * the new text width.
   */
  CCLabel totalLabel;

  CCSprite totalIcon;

  /**
   * Entry ids are gift type numbers parsed in setListType, not list positions.
   * onContextDragTypeClick copies the selected id into GameController.giftType.
   */
  ContextMenu typeMenu;

  /**
   * The title is reset to the first denomination token whenever setListDenom receives a non-empty
   * list.
   */
  ButtonItem denomButton;

  /**
   * Empty, with no click target, until setListDenom fills it.
   */
  ContextMenu denomMenu;

  ButtonItem quantityButton;

  /**
   * Fixed choices 1, 2, 5 and 10. The handler parses the shown text, not the id, so the chosen
   * number goes straight into giftQuantity.
   */
  ContextMenu quantityMenu;

  /* Lich su */
  ListView historyList;

  /**
   * Container for the history tab. It holds a header sprite near its top and historyList.
   */
  CCNode avatarTab;

  /**
   * Creates the panel on the first call and then returns the same node. Since the constructor
   * reads dealerTabFlag, giftTabFlag and the user flags, the values at that first call decide the
   * tab set until clearInstance runs.
   */
  public static ShopGiftPanel getInstance() {
    if (instance == null) instance = new ShopGiftPanel();
    return instance;
  }

  /**
   * Only drops the static reference. A node already added to a parent stays in that parent.
   */
  public static void clearInstance() {
    instance = null;
  }

  public ShopGiftPanel() {
    super();
    // The tab name is chosen from the same dealerTabFlag and giftTabFlag pair that later decides which tabs
    // are added.
    if (GameController.dealerTabFlag == 0 && GameController.giftTabFlag == 0) {
      this.tabName = codec.StringDecoder.getInstance().decode("BQYyEQsVBQpfMx0PBwAUDwk=");
    } else if (GameController.dealerTabFlag == 1 && GameController.giftTabFlag == 1) {
      this.tabName = codec.StringDecoder.getInstance().decode("BQYyEQsVBQpdMx0PBwAUDwk=");
    } else {
      this.tabName = codec.StringDecoder.getInstance().decode("BQYyEQsVBQoxGAgMS14KBg==");
    }
    // The front panel of this TabPanel supplies the sizes used by every tab container below, so it
    // has to be created before them.
    this.tabPanel =
        new TabPanel(
            codec.StringDecoder.getInstance().decode("BQYyBhcANgcPAg5AFUAD"),
            codec.StringDecoder.getInstance().decode("EwAPOhEJBh9AHAcJ"),
            90f,
            35f,
            this.tabName);
    this.tabPanel.setAnchorPoint(CGPoint.ccp(0, 0));
    this.tabPanel.setPosition(CGPoint.ccp(1.5f, 33f));

    this.listNode = CCNode.node();
    this.listNode.setAnchorPoint(CGPoint.ccp(0, 0));
    this.listNode.setPosition(CGPoint.ccp(0, 0));
    CCNode frontPanel = this.tabPanel.getFrontPanel();
    this.listNode.setContentSize(frontPanel.getContentSize().width - 5, frontPanel.getContentSize().height + 80);
    this.itemList = new ItemListMenu(this.listNode, 6f, -10f, 10f, 8f);
    // Item selection on the dealer list is dispatched back to this panel through a method name
    // given as a string.
    this.itemList.setItemSelectedTarget(
        this, codec.StringDecoder.getInstance().decode("CA8BEyYAACMXJR0LCH0BDQsLFgQN"));
    this.listNode.addChild(this.itemList);

    this.giftNode = CCNode.node();
    this.giftNode.setContentSize(this.tabPanel.getFrontPanel().getContentSize());
    this.giftNode.setAnchorPoint(CGPoint.ccp(0, 0));
    this.giftNode.setPosition(CGPoint.ccp(0, 0));

    this.cardNode = CCNode.node();
    CCSprite avatarSprite =
        CCSprite.sprite(
            codec.StringDecoder.getInstance().decode("BQoKOgoUBgEJCAgAS14KBg=="));
    avatarSprite.setAnchorPoint(CGPoint.ccp(0, 0));
    avatarSprite.setPosition(CGPoint.ccp(0, 0));
    // Only the x axis is stretched, by displayScaleValue / baseScale. cardNode takes the sprite's
    // content size on the next line, and in cocos2d that size does not include the scale.
    avatarSprite.setScaleX(GameController.displayScaleValue / GameController.baseScale);
    this.cardNode.setContentSize(avatarSprite.getContentSize());
    this.cardNode.addChild(avatarSprite);
    // The offset is scaled by uiScale. With uiScale 1, the card's origin sits 10 right of and 53
    // below giftNode's origin.
    this.cardNode.setPosition(
        CGPoint.ccp(10 * GameController.uiScale, -53 * GameController.uiScale));
    this.giftNode.addChild(this.cardNode);

    CCLabel titleLabel =
        CCLabel.makeLabel(
            codec.StringDecoder.getInstance().decode("L8eO4bq3KyVBLeG7hSBMxbnhurosDjApx4HhurYsJg=="),
            300,
            20,
            CCLabel.TextAlignment.LEFT,
            codec.StringDecoder.getInstance().decode("JhMEBA5MKwACCCQ6"),
            12);
    titleLabel.setAnchorPoint(CGPoint.ccp(0, 0));
    // Placed 30 units above the front panel's height, scaled by uiScale. Because it is a child of
    // cardNode, the card's own offset adds to this.
    titleLabel.setPosition(
        CGPoint.ccp(
            40 * GameController.uiScale,
            (this.tabPanel.getFrontPanel().getContentSize().height + 30) * GameController.uiScale));
    titleLabel.setColor(ccColor3B.ccc3(255, 250, 151));
    this.cardNode.addChild(titleLabel);

    CCSprite iconSprite =
        CCSprite.sprite(
            codec.StringDecoder.getInstance().decode("BQYyCw0VDDAJBQ8aOk0LBQtGEg8O"));
    iconSprite.setAnchorPoint(CGPoint.ccp(0, 0));
    // The icon sits 40 units right of the card width, and its top lies 5 units below the front
    // panel's height.
    iconSprite.setPosition(
        CGPoint.ccp(
            (avatarSprite.getContentSize().width + 40) * GameController.uiScale,
            (this.tabPanel.getFrontPanel().getContentSize().height - iconSprite.getContentSize().height - 5)
                * GameController.uiScale));
    this.giftNode.addChild(iconSprite);

    this.descriptionLabel =
        CCLabel.makeLabel(
            codec.StringDecoder.getInstance().decode("K8eRGEXCn1s="),
            200,
            20,
            CCLabel.TextAlignment.LEFT,
            codec.StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="),
            11);
    this.descriptionLabel.setAnchorPoint(CGPoint.ccp(0, 0));
    // The description row starts 45 units right of the card, a little further in than the rows
    // below, and its top lies 20 units under the panel height.
    this.descriptionLabel.setPosition(
        CGPoint.ccp(
            (avatarSprite.getContentSize().width + 45) * GameController.uiScale,
            (this.tabPanel.getFrontPanel().getContentSize().height - this.descriptionLabel.getContentSize().height - 20)
                * GameController.uiScale));
    this.descriptionLabel.setColor(ccColor3B.ccc3(61, 255, 138));
    this.giftNode.addChild(this.descriptionLabel);

    CCLabel nameLabel =
        CCLabel.makeLabel(
            codec.StringDecoder.getInstance().decode("Kw7hu4wMQgzCilU="),
            170,
            20,
            CCLabel.TextAlignment.LEFT,
            codec.StringDecoder.getInstance().decode("NQ4PChYORC0BAA0="),
            14);
    nameLabel.setAnchorPoint(CGPoint.ccp(0, 0));
    // The info rows are stacked downward. Each row's y is the row above minus (label height + gap)
    // * uiScale. The gap is 45 below the description and 35 between the later rows. Example with
    // uiScale 1 and 20-high labels: description at 200 puts name at 135 and level at 80.
    nameLabel.setPosition(
        CGPoint.ccp(
            (avatarSprite.getContentSize().width + 40) * GameController.uiScale,
            this.descriptionLabel.getPosition().y
                - (this.descriptionLabel.getContentSize().height + 45)
                    * GameController.uiScale));
    nameLabel.setColor(ccColor3B.ccc3(255, 255, 255));
    this.giftNode.addChild(nameLabel);

    CCLabel levelLabel =
        CCLabel.makeLabel(
            codec.StringDecoder.getInstance().decode("KuG6pgMNQgYAwo5U"),
            170,
            20,
            CCLabel.TextAlignment.LEFT,
            codec.StringDecoder.getInstance().decode("NQ4PChYORC0BAA0="),
            14);
    levelLabel.setAnchorPoint(CGPoint.ccp(0, 0));
    levelLabel.setPosition(
        CGPoint.ccp(
            (avatarSprite.getContentSize().width + 40) * GameController.uiScale,
            nameLabel.getPosition().y
                - (levelLabel.getContentSize().height + 35) * GameController.uiScale));
    levelLabel.setColor(ccColor3B.ccc3(255, 255, 255));
    this.giftNode.addChild(levelLabel);

    CCLabel priceLabel =
        CCLabel.makeLabel(
            codec.StringDecoder.getInstance().decode("NOG6sE0Jx5LhuoIHCFQ="),
            170,
            20,
            CCLabel.TextAlignment.LEFT,
            codec.StringDecoder.getInstance().decode("NQ4PChYORC0BAA0="),
            14);
    priceLabel.setAnchorPoint(CGPoint.ccp(0, 0));
    priceLabel.setPosition(
        CGPoint.ccp(
            (avatarSprite.getContentSize().width + 40) * GameController.uiScale,
            levelLabel.getPosition().y
                - (priceLabel.getContentSize().height + 35) * GameController.uiScale));
    priceLabel.setColor(ccColor3B.ccc3(255, 255, 255));
    this.giftNode.addChild(priceLabel);

    CCLabel rateLabel =
        CCLabel.makeLabel(
            codec.StringDecoder.getInstance().decode("M+G6tAMCQgYAwo5U"),
            170,
            20,
            CCLabel.TextAlignment.LEFT,
            codec.StringDecoder.getInstance().decode("NQ4PChYORC0BAA0="),
            14);
    rateLabel.setAnchorPoint(CGPoint.ccp(0, 0));
    rateLabel.setPosition(
        CGPoint.ccp(
            (avatarSprite.getContentSize().width + 40) * GameController.uiScale,
            priceLabel.getPosition().y
                - (rateLabel.getContentSize().height + 35) * GameController.uiScale));
    rateLabel.setColor(ccColor3B.ccc3(255, 255, 255));
    this.giftNode.addChild(rateLabel);

    // tong phi
    this.totalLabel =
        CCLabel.makeLabel(
            codec.StringDecoder.getInstance().decode("SU9D"),
            170,
            20,
            CCLabel.TextAlignment.LEFT,
            codec.StringDecoder.getInstance().decode("NQ4PChYORC0BAA0="),
            14);
    this.totalLabel.setAnchorPoint(CGPoint.ccp(0, 0));
    // Uses the same y formula as rateLabel, so the total shares the rate row. Its x is uiScale *
    // (card width + 60 + rate label width), which places it right of the rate caption.
    this.totalLabel.setPosition(
        CGPoint.ccp(
            GameController.uiScale
                * (avatarSprite.getContentSize().width + 60 + rateLabel.getContentSize().width),
            priceLabel.getPosition().y
                - (rateLabel.getContentSize().height + 35) * GameController.uiScale));
    this.totalLabel.setColor(ccColor3B.ccc3(255, 0, 97));
    this.giftNode.addChild(this.totalLabel);

    this.totalIcon =
        CCSprite.sprite(
            codec.StringDecoder.getInstance().decode("ChIyDAwHBjAcGQsXS14KBg=="));
    this.totalIcon.setTextureRect(
        CGRect.make(0, 0, this.totalIcon.getContentSize().width, this.totalIcon.getContentSize().height));
    this.totalIcon.setAnchorPoint(CGPoint.ccp(0, 0));
    // This first placement is replaced when setTongPhi runs later in the constructor, which
    // positions the icon from the label's width alone.
    this.totalIcon.setPosition(
        CGPoint.ccp(
            this.totalLabel.getPosition().x
                + (avatarSprite.getContentSize().width + this.totalLabel.getContentSize().width + 5)
                    * GameController.uiScale,
            this.totalLabel.getPosition().y + 2));
    this.giftNode.addChild(this.totalIcon);

    ButtonItem sendButton =
        new ButtonItem(
            codec.StringDecoder.getInstance().decode("BRUDOgwAGRsGCUceC0k="),
            1);
    sendButton.setScaleX(GameController.displayScaleValue / GameController.baseScale);
    sendButton.setClickTarget(
        this, codec.StringDecoder.getInstance().decode("CA8vCxYgCgwLHB0tCUcHCg=="));
    sendButton.setAnchorPoint(CGPoint.ccp(0, 0));
    // The send button sits under the total label, lowered by its own height plus 20, scaled by
    // uiScale. Its x matches the total label's x.
    sendButton.setPosition(
        CGPoint.ccp(
            this.totalLabel.getPosition().x,
            this.totalLabel.getPosition().y - (sendButton.getContentSize().height + 20) * GameController.uiScale));
    this.giftNode.addChild(sendButton);

    ButtonItem typeButton =
        new ButtonItem(
            codec.StringDecoder.getInstance().decode("AxMCFQ4IGhsxAggeEUYBTx4GBQ=="),
            0,
            1);
    typeButton.setTitle(
        codec.StringDecoder.getInstance().decode("MSgoMTYkJQ=="),
        codec.StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="),
        13,
        ccColor3B.ccc3(0, 0, 0),
        -3,
        -3);
    typeButton.setScaleX(GameController.displayScaleValue / GameController.baseScale);
    typeButton.setAnchorPoint(CGPoint.ccp(0, 0));
    // The three dropdown buttons share one x, 15 units right of the level label. Their y values
    // are taken from the name, level and price rows, each minus 3.
    typeButton.setPosition(
        CGPoint.ccp(
            levelLabel.getPosition().x + (levelLabel.getContentSize().width + 15) * GameController.uiScale,
            nameLabel.getPosition().y - 3));
    typeButton.setClickTarget(
        this, codec.StringDecoder.getInstance().decode("CA8pFwMWJQYdGD0XFUsnDQcLCQQN"));
    this.giftNode.addChild(typeButton);

    // The menu is placed at the button's position and size. It starts with one entry, id 0, whose
    // text matches the button title, until setListType clears and refills it. The z order of 95
    // keeps the opened list above giftNode's other children, which were added with the default
    // order.
    this.typeMenu = new ContextMenu(typeButton.getPosition(), typeButton.getContentSize(), typeButton);
    this.typeMenu.addItem(0, codec.StringDecoder.getInstance().decode("MSgoMTYkJQ=="));
    this.typeMenu.onActivate();
    this.giftNode.addChild(this.typeMenu, 95);

    // menh gia
    this.denomButton =
        new ButtonItem(
            codec.StringDecoder.getInstance().decode("AxMCFQ4IGhsxAggeEUYBTx4GBQ=="),
            0,
            1);
    this.denomButton.setTitle(
        codec.StringDecoder.getInstance().decode("UlFdVVI="),
        codec.StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="),
        13,
        ccColor3B.ccc3(0, 0, 0),
        -3,
        -3);
    this.denomButton.setScaleX(GameController.displayScaleValue / GameController.baseScale);
    this.denomButton.setAnchorPoint(CGPoint.ccp(0, 0));
    this.denomButton.setPosition(
        CGPoint.ccp(
            levelLabel.getPosition().x + (levelLabel.getContentSize().width + 15) * GameController.uiScale,
            levelLabel.getPosition().y - 3));
    this.denomButton.setClickTarget(
        this, codec.StringDecoder.getInstance().decode("CA8pFwMWJQYdGC0LC0EJIgIBAQoMSg=="));
    this.giftNode.addChild(this.denomButton);

    // Built with the same geometry as the other menus, but onActivate and the click target are
    // left to setListDenom.
    this.denomMenu =
        new ContextMenu(this.denomButton.getPosition(), this.denomButton.getContentSize(), this.denomButton);
    this.giftNode.addChild(this.denomMenu, 95);

    // so luong
    this.quantityButton =
        new ButtonItem(
            codec.StringDecoder.getInstance().decode("AxMCFQ4IGhsxAggeEUYBTx4GBQ=="),
            0,
            1);
    this.quantityButton.setTitle(
        "1",
        codec.StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="),
        13,
        ccColor3B.ccc3(0, 0, 0),
        -3,
        -3);
    this.quantityButton.setScaleX(GameController.displayScaleValue / GameController.baseScale);
    this.quantityButton.setAnchorPoint(CGPoint.ccp(0, 0));
    this.quantityButton.setPosition(
        CGPoint.ccp(
            levelLabel.getPosition().x + (levelLabel.getContentSize().width + 15) * GameController.uiScale,
            priceLabel.getPosition().y - 3));
    this.quantityButton.setClickTarget(
        this, codec.StringDecoder.getInstance().decode("CA8pFwMWJQYdGDgbBEAQCBoRIQ0ATR8MAQ=="));
    this.giftNode.addChild(this.quantityButton);

    this.quantityMenu =
        new ContextMenu(this.quantityButton.getPosition(), this.quantityButton.getContentSize(), this.quantityButton);
    // Ids 0 to 3 are list positions. Only the text is used when an entry is picked, e.g. id 3
    // yields giftQuantity 10.
    this.quantityMenu.addItem(0, "1");
    this.quantityMenu.addItem(1, "2");
    this.quantityMenu.addItem(2, "5");
    this.quantityMenu.addItem(3, "10");
    this.quantityMenu.onActivate();
    this.quantityMenu.setClickTarget(
        this, codec.StringDecoder.getInstance().decode("CA8uCgwVDBcaKBsPAn8RAAAcCxUQbRgABgU="));
    this.giftNode.addChild(this.quantityMenu, 95);

    /** Cap nhat lai tong phi */
    this.setTongPhi(
        ""
            + GameController.giftDenomination
                * GameController.giftQuantity
                * GameController.giftFeePercent
                / 100);

    // Built against the front panel but added to avatarTab below, so it appears only under the
    // history tab.
    this.historyList =
        new ListView(this.tabPanel.getFrontPanel(), 7f, -28f, 23f, 0);

    this.avatarTab = CCNode.node();
    this.avatarTab.setAnchorPoint(CGPoint.ccp(0, 0));
    this.avatarTab.setPosition(CGPoint.ccp(0, 0));
    this.avatarTab.setContentSize(frontPanel.getContentSize().width - 5, frontPanel.getContentSize().height);
    CCSprite footerSprite =
        CCSprite.sprite(
            codec.StringDecoder.getInstance().decode("EwgZCQc+DgYIGDYGDF1KEQAP"));
    footerSprite.setAnchorPoint(CGPoint.ccp(0, 0));
    // Places the sprite near the top of avatarTab at (front height - sprite height + 20) *
    // uiScale, e.g. 300 - 40 + 20 = 280 with uiScale 1.
    footerSprite.setPosition(
        CGPoint.ccp(
            15 * GameController.uiScale,
            (frontPanel.getContentSize().height - footerSprite.getContentSize().height + 20)
                * GameController.uiScale));
    this.avatarTab.addChild(footerSprite);

    this.avatarTab.addChild(this.historyList);

    // the tabs are only added while flag 0x80 is not set
    if ((GameController.userData.flags & 0x80) == 0) {
      // Tabs are appended in this order, so their positions shift with the flags while the ids 5,
      // 6 and 7 passed to addTab stay fixed. The history tab is added whenever the 0x80 bit is
      // clear.
      if (GameController.dealerTabFlag == 1)
        this.tabPanel.addTab(
            GameStrings.dealerTabTitle, this.listNode, 5, true, 7);
      if (GameController.giftTabFlag == 1)
        this.tabPanel.addTab(
            GameStrings.giftTabTitle, this.giftNode, 6, true, 7);
      this.tabPanel.addTab(
          GameStrings.historyTabTitle, this.avatarTab, 7, true, 7);
    }

    this.tabPanel.onActivate();
    // The panel takes its size from tabPanel after onActivate, so the parent popup sees the full
    // tab panel size.
    this.setContentSize(this.tabPanel.getContentSize());
    this.addChild(this.tabPanel);
  }

  public void tabControlClick(Object sender) {
    // Only logs a fixed message. The cast throws ClassCastException if the sender is not a
    // TabPanel.
    TabPanel tabpanel = ((TabPanel) sender);
    Logger.Log(codec.StringDecoder.getInstance().decode("EwAPJg0PHR0BACoCDE0P"));
  }

  public void setActiveTab(int id) {
    // Forwards the index to tabPanel and logs it. setTabDaiLy does the same without logging.
    tabPanel.setActiveTab(id);
    Logger.Log(codec.StringDecoder.getInstance().decode("FAQZJAEVABkLOAgM") + id);
  }

  /** Hien thi tong phi */
  public void setTongPhi(String rs) {
    totalLabel.setString(rs);
    // The icon is moved to follow the new text: x = label x + (label width + 5) * uiScale and y =
    // label y + 2. Example: label at x 300 with width 40 and uiScale 1 puts the icon at x 345.
    totalIcon.setPosition(
        CGPoint.ccp(
            totalLabel.getPosition().x + (totalLabel.getContentSize().width + 5) * GameController.uiScale,
            totalLabel.getPosition().y + 2));
  }

  public void setShopGameItemData(ShopItem item) {}

  public void setShopAvatarData(Vector items) {}

  /**
   * Kiem tra game item hop le
   *
   * @param id
   */
  private boolean isValidGameItem(int id) {
    boolean res = false;
    // Returns true only for 76 and for 78 through 88. Every other id, including 77 and 79, falls
    // to default and yields false.
    switch (id) {
      case 76:
      case 78:
      case 80:
      case 81:
      case 82:
      case 83:
      case 84:
      case 85:
      case 86:
      case 87:
      case 88:
        res = true;
        break;
      default:
        res = false;
        break;
    }
    return res;
  }

  public void updateGameItemAvailable() {}

  public void showAvatarCategory(AvatarItem[] categories) {}

  public void onAvatarSeeMoreBtnClick(Object sender) {
    // Sends request 91 with argument 2. onGiftSeeMoreBtnClick sends the same request with argument
    // 1.
    GameController.c_request(null, 91, true, new Object[]{2});
  }

  public void setShopGiftData(Vector items) {}

  public void onGiftSeeMoreBtnClick(Object sender) {
    GameController.c_request(null, 91, true, new Object[]{1});
  }

  public void onlvDaiLyItemSelected(Object sender) {
    // The cast throws ClassCastException if the selected item is not DealerData. If nothing is
    // selected, the method does nothing.
    DealerData item = (DealerData) itemList.selectedItem;
    if (item != null) {
      Logger.Log(codec.StringDecoder.getInstance().decode("NSxNCgwNHysPBSUXLFoBDD0NDgQKWhEN") + item.playerName);
      // The chosen dealer is stored globally before the menu opens. It is also attached as the
      // menu's user data before c_updateGiftcodeOptionMenu adjusts the menu for the current
      // screen, so that call and any later handler can read it.
      GameController.chosenDealer = item;
      OptionMenu contextMenu =
          GroupInvites.getInstance().createGiftcodeOptionMenu();
      contextMenu.setUserData(item);
      GroupInvites.c_updateGiftcodeOptionMenu(
          GameController.currentScreen, contextMenu, item);
      contextMenu.openOptionMenu(GameController.rootLayer);
    }
  }

  public void onOptionMenuCategory(Object sender) {}

  @Override
  public void onEnter() {
    // The tab panel and both lists are reactivated on every entry, not only on the first one.
    super.onEnter();
    this.tabPanel.onActivate();
    this.itemList.onActivate();
    this.historyList.onActivate();
    // Opening the panel sets giftHistoryPage to 1 and giftPanelOpen to true. closePanel clears
    // giftPanelOpen again.
    GameController.giftHistoryPage = 1;
    GameController.giftPanelOpen = true;
    Logger.Log(codec.StringDecoder.getInstance().decode("CA8oCxYEGygnKj0="));
  }

  /**
   * Requires the parent to be an InvitePopup: another parent type throws ClassCastException, and
   * no parent throws NullPointerException. giftPanelOpen is cleared only after hidePopup returns.
   */
  public void closePanel() {
    ((InvitePopup) this.getParent()).hidePopup();
    GameController.giftPanelOpen = false;
  }

  /** Tim node con co userData la ten va co kieu phu hop */
  public CCNode getControlByName(CCNode parent, Class type, String name) {
    // Looks only at direct children, without recursion. A child is skipped if its user data is
    // null or its class is not assignable to type. The first child whose user data is a String
    // equal to name is returned, and null is returned if none matches.
    Iterator iterator = parent.getChildren().iterator();
    CCNode child;
    while (iterator.hasNext()) {
      child = (CCNode) iterator.next();
      if (child.getUserData() == null || !type.isAssignableFrom(child.getClass())) {
        continue;
      }
      Object userData = child.getUserData();
      if (userData instanceof String && name.compareTo((String) userData) == 0) {
        return child;
      }
    }
    return null;
  }

  public void setTabDaiLy(int index) {
    // Selects by the tab's position in the panel, which depends on which tabs the constructor
    // added.
    tabPanel.setActiveTab(index);
  }

  /**
   * Danh sach menh gia
   *
   * @param str
   */
  public void setListDenom(String str) {
    if (str != null && str.length() > 0) {
      denomMenu.clearAllNote();
      // Splits on commas through AmountFormatter, and each token becomes a menu entry whose id is
      // its position. Example: "10000,20000,50000" gives ids 0 to 2, the title "10000" and
      // giftDenomination 10000. A null or empty string leaves the menu, title and denomination
      // unchanged.
      String tokenlist[] = AmountFormatter.split(str, ",");
      denomButton.setTitle(
              tokenlist[0],
              codec.StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="),
              13,
              ccColor3B.ccc3(0, 0, 0),
              -3,
              -3);
      // The first token becomes both the button title and the selected denomination. The total is
      // recomputed for it. Integer.parseInt throws NumberFormatException if the first token
      // is not an integer.
      GameController.giftDenomination = Integer.parseInt(tokenlist[0]);
      setTongPhi("" + GameController.giftDenomination * GameController.giftQuantity * GameController.giftFeePercent / 100);
      for (int i = 0; i < tokenlist.length; i++) {
        denomMenu.addItem(i, tokenlist[i]);
        denomMenu.onActivate();
      }
      // The click target is set again on every non-empty call, after the entries are in place.
      denomMenu.setClickTarget(
          this, codec.StringDecoder.getInstance().decode("CA8uCgwVDBcaKBsPAmoBDAEGIQ0ATR8="));
    }
  }

  /**
   * Danh sach kieu qua tang
   *
   * @param str
   */
  public void setListType(String str) {
    if (str != null && str.length() > 0) {
      typeMenu.clearAllNote();
      // Each token is parsed as the gift type id and labelled through getTypeGift. Example: "1,3"
      // adds ids 1 and 3. A non-numeric token throws NumberFormatException partway through, after
      // the menu was cleared and earlier tokens were added. The button title and giftType are not
      // touched here.
      String tokenlist[] = AmountFormatter.split(str, ",");
      for (int i = 0; i < tokenlist.length; i++) {
        int gift = Integer.parseInt(tokenlist[i]);
        typeMenu.addItem(gift, getTypeGift(gift));
        typeMenu.onActivate();
      }
      typeMenu.setClickTarget(
          this, codec.StringDecoder.getInstance().decode("CA8uCgwVDBcaKBsPAnodEQsrDggKRQ=="));
    }
  }

  /**
   * Kieu qua tang
   *
   * @param id
   */
  public String getTypeGift(int id) {
    // The label starts as the id 1 text, so any id outside 1 to 4 gets the same label as id 1.
    String str = codec.StringDecoder.getInstance().decode("ICgrMSEuLSo=");
    switch (id) {
      case 1:
        str = codec.StringDecoder.getInstance().decode("ICgrMSEuLSo=");
        break;
      case 2:
        str = codec.StringDecoder.getInstance().decode("MSgoMTYkJQ==");
        break;
      case 3:
        str = codec.StringDecoder.getInstance().decode("Ki4vLA==");
        break;
      case 4:
        str = codec.StringDecoder.getInstance().decode("MSgjJA==");
        break;
    }
    return str;
  }

  /**
   * Xu ly su kien click vao so tien button
   *
   * @param sender
   */
  public void onDrawListDenomClicked(Object sender) {
    // Each dropdown button only toggles its own ContextMenu. The value is applied later, when the
    // menu reports a click to its target.
    denomMenu.onToggleMenu(sender);
  }

  /**
   * Xu ly su kien click kieu qua tang button
   *
   * @param sender
   */
  public void onDrawListTypeClicked(Object sender) {
    typeMenu.onToggleMenu(sender);
  }

  /**
   * Xu ly su kien click vao so luong button
   *
   * @param sender
   */
  public void onDrawListQuantityClicked(Object sender) {
    quantityMenu.onToggleMenu(sender);
  }

  /**
   * Xu ly su kien click vao so tien
   *
   * @param sender
   */
  public void onContextDragDemonClick(Object sender) {
    // selectedText must parse as an int, otherwise NumberFormatException is thrown before
    // giftDenomination or the total changes.
    GameController.giftDenomination = Integer.parseInt(((ContextMenu) sender).selectedText);
    // The total is the denomination times the quantity times giftFeePercent, divided by 100 in integer
    // arithmetic, so any fraction is dropped. For example 10000 * 2 * 5 / 100 gives 1000. The
    // product is an int and can overflow before the division if the inputs are large.
    setTongPhi(
        ""
            + GameController.giftDenomination
                * GameController.giftQuantity
                * GameController.giftFeePercent
                / 100);
  }

  /**
   * Xu ly su kien click vao kieu qua tang
   *
   * @param sender
   */
  public void onContextDragTypeClick(Object sender) {
    // Uses the entry id rather than its text. After setListType this is the parsed type number,
    // and before it this is 0 from the constructor's placeholder entry.
    GameController.giftType = ((ContextMenu) sender).selectedId;
  }

  /**
   * Xu ly su kien click vao so luong
   *
   * @param sender
   */
  public void onContextDragQuantityClick(Object sender) {
    // Example: picking "5" with denomination 10000 and giftFeePercent 5 gives giftQuantity 5 and a
    // total of 10000 * 5 * 5 / 100 = 2500.
    GameController.giftQuantity = Integer.parseInt(((ContextMenu) sender).selectedText);
    setTongPhi(
        ""
            + GameController.giftDenomination
                * GameController.giftQuantity
                * GameController.giftFeePercent
                / 100);
  }

  /**
   * Xu ly su kien click vao dong y
   *
   * @param sender
   */
  public void onBntAcceptClick(Object sender) {
    // Type and quantity are cast to byte, which keeps only the low 8 bits, so values from 0 to 127
    // pass through unchanged. The denomination is sent as a boxed int. The values are read from
    // GameController at click time, so they reflect the last menu choices.
    GameController.c_request(
        null,
        184,
        true,
        new Object[]{
          (byte) GameController.giftType,
          GameController.giftDenomination,
          (byte) GameController.giftQuantity
        });
  }

  public void setShopData(ShopItem[] items, GiftCardInfo data, String packtitle, String sendtitle) {
    // Tab indexes follow the tabs that were actually added. When only one of dealerTabFlag or giftTabFlag is
    // 1, the history tab is at index 1. When both are 0, it is at index 0.
    if (GameController.dealerTabFlag == 1 && GameController.giftTabFlag == 1) {
      // Hides the container of any tab the flags leave out and relabels the tabs by position with
      // packtitle, sendtitle or the history title.
      this.listNode.setVisible(true);
      this.giftNode.setVisible(true);
      this.tabPanel.setTextTab(0, packtitle);
      this.tabPanel.setTextTab(1, sendtitle);
    } else if (GameController.dealerTabFlag == 0 && GameController.giftTabFlag == 0) {
      this.listNode.setVisible(false);
      this.giftNode.setVisible(false);
      this.tabPanel.setTextTab(0, GameStrings.historyTabTitle);
    } else if (GameController.dealerTabFlag == 1) {
      this.listNode.setVisible(true);
      this.giftNode.setVisible(false);
      this.tabPanel.setTextTab(0, packtitle);
      this.tabPanel.setTextTab(1, GameStrings.historyTabTitle);
    } else if (GameController.giftTabFlag == 1) {
      this.listNode.setVisible(false);
      this.giftNode.setVisible(true);
      this.tabPanel.setTextTab(0, sendtitle);
      this.tabPanel.setTextTab(1, GameStrings.historyTabTitle);
    }
    Logger.Log(
        codec.StringDecoder.getInstance().decode("KyQjIio1SQgHCh0nEUsJEg==") + items.length);
    // The array is copied into a Vector for itemList.setList. Passing null for items throws
    // NullPointerException at the earlier items.length log.
    Vector menu = new Vector();
    for (int i = 0; i < items.length; i++) {
      menu.add(items[i]);
    }
    Logger.Log(
        codec.StringDecoder.getInstance().decode("KyQjIio1SSY6KSQ=") + menu.size());
    this.itemList.setList(menu, this.listNode);
  }

  /**
   * Cap nhat lich su
   *
   * @param items
   */
  public void setListHis(HistoryEntry[] items) {
    Vector menu = new Vector();
    // Copies the entries into a Vector in array order. A null array throws NullPointerException
    // here.
    for (HistoryEntry item : items) {
      menu.add(item);
    }
    Logger.Log(codec.StringDecoder.getInstance().decode("CxclDBEVBh0XPAgAAEJKBgscLggaWj0dAANETEAFBx0ERUxCLzwjIg=="));
    // With giftHistoryPage set to 1, which onEnter does, the list is replaced as a whole. Otherwise the
    // entries are appended to the ones already shown.
    if (GameController.giftHistoryPage != 1) {
      for (int i = 0; i < menu.size(); i++) {
        // Each entry is cast to ListItem, so the HistoryEntry objects must be ListItem instances.
        // Nothing here advances giftHistoryPage.
        historyList.addItemUpdateSize((ListItem) menu.elementAt(i));
      }
    } else {
      historyList.setList(menu, this.tabPanel.getFrontPanel());
    }
  }

  /** Hien thi mo ta the trong mot khung cuon */
  public void addDescriptCard(GiftCardInfo info) {
    // Removes the previous description scroll view, tagged 3189797, so repeated calls do not stack
    // views. The same tag is set on the new view below.
    cardNode.removeChildByTag(3189797, true);

    descriptionLabel.setString(
        codec.StringDecoder.getInstance().decode("K8eRGEXCn1s=") + info.title);

    // The text width is the card width minus 50 * layoutScale, e.g. 300 - 50 = 250 with
    // layoutScale 1.
    float scaleWidth = cardNode.getContentSize().width - 10 * 5 * GameController.layoutScale;
    float scaleHeight = cardNode.getContentSize().height + GameController.layoutScale * 10;

    ccColor3B color = ccColor3B.ccc3(255, 255, 255);
    int fontSize = 13;
    EmoTextField descriptionText =
        new EmoTextField(
            codec.StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="),
            color,
            fontSize,
            scaleWidth,
            50,
            3);
    descriptionText.setMargin(0, 0);
    descriptionText.setEmoParse(true);
    descriptionText.setText(info.content);

    CCLayer cardNodeScroll = CCLayer.node();
    // The scrolled content layer is as wide as the text field and 30 units shorter than the text's
    // height.
    cardNodeScroll.setContentSize(
        CGSize.make(
            cardNode.getContentSize().width - 10 * 5 * GameController.layoutScale,
            descriptionText.getContentSize().height - 30));
    descriptionText.setAnchorPoint(CGPoint.ccp(0, 0));

    // The visible area is the card width minus 25 * layoutScale and the card height minus 37 *
    // layoutScale, e.g. 275 by 163 for a 300 by 200 card at layoutScale 1.
    CGSize viewSize =
        CGSize.make(
            cardNode.getContentSize().width - 5 * 5 * GameController.layoutScale,
            cardNode.getContentSize().height - GameController.layoutScale * 37);
    // x = ((layer width - text width) * uiScale + 10) / 2, e.g. (250 - 240 + 10) / 2 = 10 with
    // uiScale 1. The y value puts the text's top at the layer's scaled height.
    descriptionText.setPosition(
        CGPoint.ccp(
            (((cardNodeScroll.getContentSize().width * GameController.uiScale) - (descriptionText.getContentSize().width
                    * GameController.uiScale)) + 10)
                / 2,
            cardNodeScroll.getContentSize().height * GameController.uiScale - descriptionText.getContentSize().height * GameController.uiScale));
    cardNodeScroll.addChild(descriptionText);

    CCScrollView scroll = CCScrollView.view(viewSize);
    cardNodeScroll.setAnchorPoint(CGPoint.ccp(0, 0));
    cardNodeScroll.setPosition(CGPoint.ccp(0, 0));
    scroll.setAnchorPoint(CGPoint.ccp(0, 0));
    scroll.setPosition(CGPoint.ccp(5, 5));
    scroll.direction = 2;
    // An offset of (view height - content height) * uiScale lines up the content's top with the
    // view's top. For example, with uiScale 1, a 163-high view over 200-high content gets an
    // offset of -37.
    scroll.setContentOffset(
        CGPoint.ccp(
            0,
            (viewSize.height - cardNodeScroll.getContentSize().height) * GameController.uiScale));
    scroll.setViewSize(viewSize);
    scroll.setContentSize(cardNodeScroll.getContentSize());
    scroll.addChild(cardNodeScroll);
    scroll.setTag(3189797);
    cardNode.addChild(scroll);
  }

}
