/*
 * Runs one action, picked by the type of its HotEventItem, when a touch begins inside this colored
 * panel while it is visible, in the same way EventButton does but with its own type numbers.
 * processEvent does nothing while any of six singleton panels or layers is running; otherwise it
 * logs the type and sends a game request, follows a link, opens the rank list or opens the gift
 * shop. For type 6 it chooses the gift panel tab from two GameController flags, sends request 183
 * and, when both flags are 0, also sends request 185.
 */
package app.ui;

import android.view.MotionEvent;

import big.game.group.AccountSettingsPanel;
import big.game.group.ActiveTabManager;
import big.game.group.AmountFormatter;
import big.game.group.AppDelegate;
import big.game.group.DialogLayer;
import big.game.group.GameController;
import big.game.group.RankScreen;
import big.game.group.ModalLayer;
import big.game.group.PopupLayer;
import big.game.group.ShopGiftPanel;

import codec.StringDecoder;

import model.HotEventItem;

import utils.CoordUtil;
import utils.Logger;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor4B;

public class HotEventButton extends CCColorLayer
{
  private HotEventItem hotEventItem;
  boolean pendingTouch = false;

  public HotEventButton(ccColor4B color)
  {
    super(color);
    this.isTouchEnabled_ = true;
  }

  public HotEventButton(ccColor4B color, float width, float height)
  {
    super(color, width, height);
    this.isTouchEnabled_ = true;
  }

  private void processEvent()
  {
    if (this.hotEventItem == null)
      return;
    // All six singletons are fetched only for the running check below.
    ActiveTabManager tabManager = ActiveTabManager.getInstance();
    ShopGiftPanel shopGiftPanel = ShopGiftPanel.getInstance();
    ModalLayer modalLayer = ModalLayer.getInstance();
    AccountSettingsPanel accountSettingsPanel = AccountSettingsPanel.getInstance();
    PopupLayer popupLayer = PopupLayer.getInstance();
    DialogLayer dialogLayer = DialogLayer.getInstance();
    // ignore the event while another panel is running
    if ((tabManager.isRunning()) || (shopGiftPanel.isRunning()) || (modalLayer.isRunning()) || (accountSettingsPanel.isRunning()) || (popupLayer.isRunning()) || (dialogLayer.isRunning()))
      return;
    Logger.Log(StringDecoder.getInstance().decode("FxMCBgcSGioYCQca") + this.hotEventItem.type);
    // Type 2 follows the link, 4 opens it as a page, 5 opens the rank list and 3 sends request
    // 181; type 6 leaves the switch for the gift code after it, and other types do nothing.
    switch (this.hotEventItem.type)
    {
    default:
      return;
    case 1:
      ActiveTabManager.getInstance().setActiveTab(0);
      GameController.c_request(null, 5, true, null);
      return;
    case 2:
      AmountFormatter.goLink(this.hotEventItem.link);
      return;
    case 4:
      AppDelegate.getInstance().openPage(this.hotEventItem.link);
      return;
    case 5:
      RankScreen.getInstance();
      // The list starts again from the first page of the daily list before request 54 is sent.
      RankScreen.page = 0;
      RankScreen.weekly = false;
      GameController.c_request(null, 54, true, null);
      return;
    case 3:
      GameController.c_request(null, 181, true, null);
      return;
    case 6:
    }
    ShopGiftPanel giftPanel = ShopGiftPanel.getInstance();
    // Tab 1 is used only when giftTabFlag and dealerTabFlag are both 1; otherwise tab 0 is used.
    if ((GameController.giftTabFlag == 1) && (GameController.dealerTabFlag == 1))
      giftPanel.setActiveTab(1);
    else
      giftPanel.setActiveTab(0);
    // Request 183 is always sent for type 6, after the tab has been chosen.
    GameController.c_request(null, 183, true, null);
    // When both levels are 0, giftHistoryPage is set to 1 and sent with request 185.
    if ((GameController.giftTabFlag == 0) && (GameController.dealerTabFlag == 0))
    {
      GameController.giftHistoryPage = 1;
      GameController.c_request(null, 185, true, new Object[] { GameController.giftHistoryPage });
    }
  }

  @Override
  public boolean ccTouchesBegan(MotionEvent event)
  {
    if (this.visible_)
    {
      CGPoint touchPoint = CoordUtil.convertToRealCoor(event.getX(), event.getY());
      if (CGRect.containsPoint(getBoundingBox(), touchPoint))
        processEvent();
    }
    // Returns false, so the touch is not claimed and other delegates still receive it.
    return false;
  }

  @Override
  public boolean ccTouchesEnded(MotionEvent event)
  {
    // Runs the event only when pendingTouch is set, and clears the flag after every ended touch,
    // hit or not.
    if (this.pendingTouch)
    {
      CGPoint touchPoint = CoordUtil.convertToRealCoor(event.getX(), event.getY());
      if (CGRect.containsPoint(getBoundingBox(), touchPoint))
        processEvent();
    }
    this.pendingTouch = false;
    return true;
  }

  @Override
  protected void registerWithTouchDispatcher()
  {
    // Priority -1 puts this button ahead of delegates registered at 0, with swallowing turned on.
    CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, -1, true);
  }

  public void setHotEventItem(HotEventItem hotEventItem)
  {
    this.hotEventItem = hotEventItem;
  }
}
