/*
 * Runs one action, picked by the type of its EventItem, when a touch begins inside this colored
 * panel while it is visible. ccTouchesBegan checks the touch against the bounding box and calls
 * processEvent, which sends a game request, opens the rank list or the account screen, or follows
 * a link. setEventItem must be called first, because with a null item touches do nothing.
 */
package app.ui;

import android.view.MotionEvent;

import big.game.group.AppDelegate;
import big.game.group.ActiveTabManager;
import big.game.group.AmountFormatter;
import big.game.group.GameController;
import big.game.group.RankScreen;

import model.EventItem;

import utils.CoordUtil;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor4B;

public class EventButton extends CCColorLayer
{
  private EventItem eventItem;
  boolean pendingTouch = false;

  public EventButton(ccColor4B color)
  {
    super(color);
    this.isTouchEnabled_ = true;
  }

  public EventButton(ccColor4B color, float width, float height)
  {
    super(color, width, height);
    this.isTouchEnabled_ = true;
  }

  private void processEvent()
  {
    if (this.eventItem == null)
      return;
    // Types 1 to 5 each return after their action; type 6 leaves the switch and opens the link as
    // a page, and any other type does nothing.
    switch (this.eventItem.type)
    {
    default:
      return;
    case 1:
      ActiveTabManager.getInstance().setActiveTab(0);
      GameController.c_request(null, 5, true, null);
      return;
    case 2:
      RankScreen.getInstance();
      // The list is reset to the first page of the daily list before request 54 is sent.
      RankScreen.page = 0;
      RankScreen.weekly = false;
      GameController.c_request(null, 54, true, null);
      return;
    case 3:
      GameController.showActiveAccount(false, "", null);
      return;
    case 4:
      // Unlike the other requests, request 754 is sent with the current screen as its first
      // argument.
      GameController.c_request(GameController.currentScreen, 754, true, null);
      return;
    case 5:
      AmountFormatter.goLink(this.eventItem.link);
      return;
    case 6:
    }
    AppDelegate.getInstance().openPage(this.eventItem.link);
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
  protected void registerWithTouchDispatcher()
  {
    // Priority -1 puts this button ahead of delegates registered at 0, such as ContextMenu.
    CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, -1, true);
  }

  public void setEventItem(EventItem eventItem)
  {
    this.eventItem = eventItem;
  }
}
