package app.ui;

import android.view.MotionEvent;

import big.game.group.AppDelegate;
import big.game.group.ActiveTabManager;
import big.game.group.AmountFormat;
import big.game.group.GameController;
import big.game.group.ListState;

import model.EventItem;

import utils.CoordUtil;

/**
 * Colored touch area that runs the action for its EventItem on touch-down.
 */
public class EventButton extends p.a.f.a_2
{
  private EventItem eventItem;
  boolean pendingTouch = false;

  public EventButton(p.a.m.k_2 color)
  {
    super(color);
    this.bF = true;
  }

  public EventButton(p.a.m.k_2 color, float width, float height)
  {
    super(color, width, height);
    this.bF = true;
  }

  private void processEvent()
  {
    if (this.eventItem == null)
      return;
    // Unknown types do nothing. Case 6 falls out of the switch and opens eventItem.link.
    switch (this.eventItem.type)
    {
    default:
      return;
    case 1:
      ActiveTabManager.getInstance().setActiveTab(0);
      GameController.c_request(null, 5, true, null);
      return;
    case 2:
      ListState.getInstance();
      // The list is reset to index 0 and marked unloaded before request 54 is sent.
      ListState.index = 0;
      ListState.loaded = false;
      GameController.c_request(null, 54, true, null);
      return;
    case 3:
      GameController.showActiveAccount(false, "", null);
      return;
    case 4:
      GameController.c_request(GameController.currentScreen, 754, true, null);
      return;
    case 5:
      AmountFormat.goLink(this.eventItem.link);
      return;
    case 6:
    }
    AppDelegate.getInstance().openPage(this.eventItem.link);
  }

  @Override
  public boolean ccTouchesBegan(MotionEvent event)
  {
    if (this.bV)
    {
      p.a.m.c_2 touchPoint = CoordUtil.convertToRealCoor(event.getX(), event.getY());
      if (p.a.m.d_2.containsPoint(getBoundingBox(), touchPoint))
        processEvent();
    }
    // Returns false so the touch is not claimed and other delegates still get it.
    return false;
  }

  @Override
  protected void registerWithTouchDispatcher()
  {
    p.a.c.d_2.sharedDispatcher().addTargetedDelegate(this, -1, true);
  }

  public void setEventItem(EventItem eventItem)
  {
    this.eventItem = eventItem;
  }
}
