/*
 * Shows a slide-in pop-up list of text rows as a cocos2d layer, whose itemContainer holds one
 * MenuItem per row stacked upward from the bottom. The touch handlers work in sequence: began and
 * moved highlight the visible row under the finger, and ended copies that row's id and text into
 * selectedId and selectedText, shows the text on the title bar if there is one, calls the method
 * set by setClickTarget through reflection, and closes the menu. openContextMenu and
 * closeContextMenu show and hide the menu, and the closing flag blocks clicks until closeFinished
 * or openContextMenu clears it. onActivate should run after the rows are added, since it sizes the
 * background from the current height.
 */
package app.ui;

import android.view.MotionEvent;

import big.game.group.GameController;

import codec.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;

import board.SoundPlayer;

import utils.Logger;

import org.cocos2d.actions.ease.CCEaseOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class ContextMenu extends CCLayer
{
  /**
   * Builds the background sprite in onActivate and is replaced each time that method runs.
   */
  ItemAnimation animation;
  /**
   * Set by closeContextMenu and cleared by closeFinished or openContextMenu; while it is true,
   * activate ignores clicks.
   */
  boolean closing;
  /**
   * Resolved from clickMethodName by setClickTarget; it is null when no target was given or the
   * lookup failed, and then activate does nothing.
   */
  private Method clickMethod;
  protected String clickMethodName;
  CCNode itemContainer;
  /**
   * Top edge of a drop-down menu; null for the corner menu, and openContextMenu uses that null to
   * choose the slide-in.
   */
  CGPoint origin;
  CGSize size;
  /**
   * Holds -1 when no row is chosen; ccTouchesEnded sets it just before the callback and resetAll
   * puts it back to -1 right after, while selectedText keeps the chosen text.
   */
  public int selectedId;
  public String selectedText;
  protected Object target;
  /**
   * Optional button whose title mirrors the chosen row.
   */
  ButtonItem titleBar;

  /**
   * The screen-corner menu: no origin and no title bar; it slides in to the top-right corner.
   */
  public ContextMenu()
  {
    this(null, CGSize.make(GameController.layoutScale * 160, GameController.layoutScale * 8), null);
  }

  /**
   * Starts at 160 by 8 layout units with no rows, and each addItem adds 32 units of height. The
   * item container sits at z 1, so it draws above the background that onActivate adds at z 0.
   */
  public ContextMenu(CGPoint origin, CGSize size, ButtonItem titleButton)
  {
    this.titleBar = titleButton;
    this.origin = origin;
    this.size = size;
    setContentSize(CGSize.make(GameController.layoutScale * 160, GameController.layoutScale * 8));
    this.isTouchEnabled_ = true;
    this.itemContainer = CCNode.node();
    this.itemContainer.setContentSize(getContentSize());
    this.itemContainer.setAnchorPoint(CGPoint.ccp(0.0F, 0.0F));
    this.itemContainer.setPosition(CGPoint.ccp(0.0F, 0.0F));
    this.selectedId = -1;
    this.selectedText = "1";
    addChild(this.itemContainer, 1);
    this.closing = false;
  }

  public void activate()
  {
    // A click is dropped while the menu is closing or when no callback was resolved.
    if (!this.closing && this.target != null && this.clickMethod != null)
    {
      try
      {
        // The callback gets this menu as its only argument, so it can read selectedId and
        // selectedText.
        this.clickMethod.invoke(this.target, this);
        closeContextMenu();
      }
      catch (IllegalArgumentException e)
      {
        e.printStackTrace();
      }
      catch (IllegalAccessException e)
      {
        e.printStackTrace();
      }
      catch (InvocationTargetException e)
      {
        // Unchecked exceptions from the callback are rethrown unwrapped and checked ones are only
        // printed; in every failing case closeContextMenu is skipped.
        if (e.getTargetException() instanceof RuntimeException)
          throw (RuntimeException)e.getTargetException();
        e.printStackTrace();
      }
    }
  }

  public void addItem(int id, String text)
  {
    MenuItem menuItem = new MenuItem(id, text);
    CCSprite sprite = CCSprite.sprite(StringDecoder.getInstance().decode("CBEyAgsHHTAHGAwDS14KBg=="));
    sprite.setScaleX(GameController.displayScaleValue / GameController.baseScale);
    // The row background shows only the left half of its texture.
    sprite.setTextureRect(CGRect.make(0.0F, 0.0F, sprite.getContentSize().width / 2.0F, sprite.getContentSize().height));
    sprite.setAnchorPoint(CGPoint.ccp(0.0F, 0.0F));
    sprite.setPosition(0.0F, 0.0F);
    menuItem.addChild(sprite);
    CCLabel label = CCLabel.makeLabel(text, StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 13.0F);
    label.setAnchorPoint(CGPoint.ccp(0.0F, 0.5F));
    // The label is the row's second child, which setItemText relies on; y 16 is the middle of a
    // 32-high row.
    label.setPosition(CGPoint.ccp(20.0F * GameController.uiScale, 16.0F));
    label.setColor(ccColor3B.ccc3(255, 255, 255));
    menuItem.addChild(label);
    menuItem.setAnchorPoint(CGPoint.ccp(0.0F, 0.0F));
    // The new row starts at y -24 and the loop below lifts every row by 32, so the new row ends at
    // y 8 and each earlier row moves up one slot. With three rows the rows sit at 72, 40 and 8,
    // first added on top.
    menuItem.setPosition(CGPoint.ccp(0.0F, -24.0F));
    menuItem.setContentSize(CGSize.make(this.size.width, GameController.layoutScale * 32));
    // The container and the menu grow by one row height scaled by layoutScale.
    this.itemContainer.setContentSize(CGSize.make(this.size.width, this.itemContainer.getContentSize().height + GameController.layoutScale * 32));
    setContentSize(this.itemContainer.getContentSize());
    this.itemContainer.addChild(menuItem, 1);
    // Every child is cast to CCNode here and to MenuItem elsewhere, so the container must hold
    // only MenuItem rows.
    Iterator childIterator = this.itemContainer.getChildren().iterator();
    while (childIterator.hasNext())
    {
      CCNode child = (CCNode)childIterator.next();
      child.setPosition(CGPoint.ccp(child.getPosition().x, child.getPosition().y + 32.0F));
    }
  }

  /**
   * A row with an icon left of its label; the icon is the row's third child.
   */
  public void addItem(int id, String text, String icon)
  {
    addItem(id, text);
    CCSprite sprite = CCSprite.sprite(icon);
    sprite.setAnchorPoint(CGPoint.ccp(0.5F, 0.5F));
    sprite.setPosition(CGPoint.ccp(10.0F * GameController.uiScale, 16.0F));
    getItem(id).addChild(sprite);
  }

  @Override
  public boolean ccTouchesBegan(MotionEvent event)
  {
    // While the menu is parked past the right screen edge, the touch is not claimed and goes on to
    // other delegates.
    if (getPosition().x >= GameController.getWidth())
      return false;
    CGPoint touchPoint = CGPoint.make(event.getX(), event.getY());
    // The screen point is converted to GL coordinates, then to node space, then to the game's SD
    // coordinates, the same chain the moved and ended handlers use.
    touchPoint = GameController.convertToSDCoor(convertToNodeSpace(CCDirector.sharedDirector().convertToGL(touchPoint)));
    CGRect menuRect = CGRect.make(0.0F, 0.0F, getContentSize().width * GameController.uiScale, getContentSize().height * GameController.uiScale);
    if (CGRect.containsPoint(menuRect, touchPoint))
    {
      Iterator childIterator = this.itemContainer.getChildren().iterator();
      while (childIterator.hasNext())
      {
        MenuItem item = (MenuItem)childIterator.next();
        if (item.getVisible())
        {
          CGRect itemRect = CGRect.make(0.0F, item.getPosition().y, item.getContentSize().width * GameController.uiScale, item.getContentSize().height * GameController.uiScale);
          if (CGRect.containsPoint(itemRect, touchPoint))
          {
            // resetAll runs first, so only the row under the finger stays highlighted.
            resetAll();
            item.setMISeledted(true);
          }
        }
      }
    }
    else if (getPosition().x <= GameController.getWidth() * GameController.layoutScale - getContentSize().width)
    {
      // A touch outside closes the menu only when its x is at most the screen width times
      // layoutScale less its content width; otherwise the touch is claimed and nothing changes.
      closeContextMenu();
    }
    // Returning true claims the touch, so its moved and ended events come to this layer.
    return true;
  }

  @Override
  public boolean ccTouchesCancelled(MotionEvent event)
  {
    // A cancelled touch leaves no highlighted row, so no later end can fire a click.
    resetAll();
    return super.ccTouchesCancelled(event);
  }

  @Override
  public boolean ccTouchesEnded(MotionEvent event)
  {
    CGPoint touchPoint = CGPoint.make(event.getX(), event.getY());
    touchPoint = GameController.convertToSDCoor(convertToNodeSpace(CCDirector.sharedDirector().convertToGL(touchPoint)));
    CGRect menuRect = CGRect.make(0.0F, 0.0F, getContentSize().width * GameController.uiScale, getContentSize().height * GameController.uiScale);
    if (CGRect.containsPoint(menuRect, touchPoint))
    {
      Iterator childIterator = this.itemContainer.getChildren().iterator();
      // only the first selected item is handled
      while (childIterator.hasNext())
      {
        MenuItem item = (MenuItem)childIterator.next();
        if (!item.getMISelected())
          continue;
        // selectedId and selectedText are set before activate so the callback can read them.
        this.selectedId = item.getId();
        this.selectedText = item.text;
        Logger.Log(StringDecoder.getInstance().decode("BAI5ChcCAQodKQcKAEpEMiItIUE9") + item.text);
        if (this.titleBar != null)
          this.titleBar.setTitle(item.text, StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 13, ccColor3B.ccc3(0, 0, 0), -3.0F, -3.0F);
        activate();
        resetAll();
        // Closes even when activate left the menu open, because no callback was set or it failed.
        closeContextMenu();
        break;
      }
    }
    // A touch ending outside the menu is still claimed but changes nothing.
    return true;
  }

  @Override
  public boolean ccTouchesMoved(MotionEvent event)
  {
    CGPoint touchPoint = CGPoint.make(event.getX(), event.getY());
    touchPoint = GameController.convertToSDCoor(convertToNodeSpace(CCDirector.sharedDirector().convertToGL(touchPoint)));
    // Width here comes from size.width, not the content width that the began and ended handlers
    // use.
    CGRect menuRect = CGRect.make(0.0F, 0.0F, this.size.width * GameController.uiScale, getContentSize().height * GameController.uiScale);
    if (!CGRect.containsPoint(menuRect, touchPoint))
    {
      // Dragging off the menu clears the highlight, so lifting the finger there selects nothing.
      resetAll();
      return true;
    }
    Iterator childIterator = this.itemContainer.getChildren().iterator();
    while (true)
    {
      if (!childIterator.hasNext())
        return true;
      MenuItem item = (MenuItem)childIterator.next();
      if (!item.getVisible())
        continue;
      CGRect itemRect = CGRect.make(0.0F, item.getPosition().y, item.getContentSize().width * GameController.uiScale, item.getContentSize().height * GameController.uiScale);
      if (CGRect.containsPoint(itemRect, touchPoint))
      {
        resetAll();
        item.setMISeledted(true);
      }
    }
  }

  public void clearAllNote()
  {
    // Returns the menu to its empty 160 by 8 size and removes every row with cleanup; selectedId
    // is not touched.
    setContentSize(CGSize.make(GameController.layoutScale * 160, GameController.layoutScale * 8));
    this.itemContainer.setContentSize(GameController.layoutScale * 160, GameController.layoutScale * 8);
    this.itemContainer.removeAllChildren(true);
  }

  public void closeContextMenu()
  {
    // closing is set first so clicks during the slide-out are ignored; the menu is hidden at once
    // and only its position animates.
    this.closing = true;
    setVisible(false);
    // Eases over 0.5 s at rate 4 to just past the right screen edge, 45 below the top, then runs
    // the named callback on this layer.
    CCSequence sequence = CCSequence.actions(CCEaseOut.action(CCMoveTo.action(0.5F, CGPoint.ccp(GameController.getWidth() + 1.0F, GameController.getHeight() - getContentSize().height * GameController.uiScale - 45.0F)), 4.0F),
        CCCallFunc.action(this, StringDecoder.getInstance().decode("BA0CFgcnAAEHHwELAQ==")));
    // Stopping running actions keeps an unfinished slide-in from fighting the slide-out.
    stopAllActions();
    runAction(sequence);
  }

  public void closeFinished()
  {
    // Clearing closing lets clicks work again, and resetAll drops any highlight.
    this.closing = false;
    resetAll();
    setVisible(false);
  }

  public MenuItem getItem(int id)
  {
    // Scans rows in child order, so with duplicate ids the first row wins and an unknown id gives
    // null.
    Iterator childIterator = this.itemContainer.getChildren().iterator();
    while (childIterator.hasNext())
    {
      MenuItem item = (MenuItem)childIterator.next();
      if (item.getId() == id)
        return item;
    }
    return null;
  }

  public void onActivate()
  {
    // Removes the background from an earlier call by its tag 300, so repeated calls keep only one.
    removeChildByTag(300, true);
    this.animation = new ItemAnimation(StringDecoder.getInstance().decode("CgQDEAAGRx8ACw=="), 20.0F, 20.0F, 60.0F, 90.0F);
    // The background is sized from the current content height, so rows added later are not covered
    // until this runs again.
    CCSprite sprite = this.animation.getFinalSprite(CGSize.make(this.size.width, getContentSize().height));
    sprite.setContentSize(CGSize.make(this.size.width, getContentSize().height));
    sprite.setAnchorPoint(CGPoint.ccp(0.0F, 0.0F));
    sprite.setPosition(CGPoint.ccp(0.0F, 0.0F));
    sprite.setScaleX(GameController.displayScaleValue / GameController.baseScale);
    sprite.setTag(300);
    addChild(sprite, 0);
    // Parks the menu hidden just past the right edge, 32 below the top; resetPosition then uses 45
    // instead.
    setPosition(CGPoint.ccp(GameController.getWidth() + 1.0F, GameController.getHeight() - getContentSize().height * GameController.uiScale - 32.0F));
    setVisible(false);
    this.closing = false;
  }

  public void onDrawListClicked(Object sender)
  {
    onToggleMenu(sender);
  }

  public void onToggleMenu(Object sender)
  {
    // Visibility decides the direction; closeContextMenu hides at once, so toggling during a
    // slide-out opens the menu again.
    if (!getVisible())
      openContextMenu();
    else
      closeContextMenu();
  }

  public void openContextMenu()
  {
    this.closing = false;
    setVisible(true);
    float width = GameController.getWidth();
    float height = GameController.getHeight();
    SoundPlayer.playSound(16);
    // The drop-down is placed directly so its top edge sits at origin. The corner menu, which has
    // no origin, slides in to the top-right corner with the eased move.
    CCEaseOut move = CCEaseOut.action(CCMoveTo.action(0.5F, CGPoint.ccp(width - getContentSize().width * GameController.uiScale, height - getContentSize().height * GameController.uiScale - 45.0F)), 4.0F);
    stopAllActions();
    if (this.origin == null)
      runAction(move);
    else
      setPosition(this.origin.x, this.origin.y - getContentSize().height * GameController.uiScale);
  }

  @Override
  protected void registerWithTouchDispatcher()
  {
    // Priority 0 with swallowing, so a claimed touch is not passed to other targeted delegates.
    CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, 0, true);
  }

  public void resetAll()
  {
    Iterator childIterator = this.itemContainer.getChildren().iterator();
    while (true)
    {
      // Clears every row's highlight, then sets selectedId to -1 even when there are no rows.
      if (!childIterator.hasNext())
      {
        this.selectedId = -1;
        return;
      }
      ((MenuItem)childIterator.next()).setMISeledted(false);
    }
  }

  public void resetPosition()
  {
    // Rebuilds the background through onActivate, then overrides its parking spot with the 45
    // offset the slide-out uses.
    onActivate();
    setPosition(CGPoint.ccp(GameController.getWidth() + 1.0F, GameController.getHeight() - getContentSize().height * GameController.uiScale - 45.0F));
    setVisible(false);
  }

  public void setClickTarget(Object target, String methodName)
  {
    this.target = target;
    this.clickMethodName = methodName;
    this.clickMethod = null;
    if ((target != null) && (methodName != null))
    {
      Class targetClass = target.getClass();
      try
      {
        // Matches only a public method, declared or inherited, that takes one Object; on failure
        // the stack trace is printed and clickMethod stays null.
        this.clickMethod = targetClass.getMethod(methodName, Object.class);
      }
      catch (SecurityException e)
      {
        e.printStackTrace();
      }
      catch (NoSuchMethodException e)
      {
        e.printStackTrace();
      }
    }
  }

  public void setEnabled(int id, boolean visible)
  {
    // Enabling only shows or hides the row, through setVisibled.
    setVisibled(id, visible);
  }

  public void setItemText(int id, String text)
  {
    MenuItem item = getItem(id);
    if (item != null)
      ((CCLabel)item.getChildren().get(1)).setString(text);
  }

  public void setVisibled(int id, boolean visible)
  {
    MenuItem item = getItem(id);
    // An unknown id or an unchanged state returns early, so repeated calls never shift rows twice.
    if (item == null || item.getVisible() == visible)
      return;
    item.setVisible(visible);
    int i;
    // i is +1 when showing and -1 when hiding, and it sets the direction of every shift below.
    if (visible)
      i = 1;
    else
      i = -1;
    // shift the rows before this item, then resize and move the menu
    Iterator childIterator = this.itemContainer.getChildren().iterator();
    while (childIterator.hasNext())
    {
      MenuItem child = (MenuItem)childIterator.next();
      // Rows earlier in child order sit above the changed row and move one slot; the loop returns
      // at the changed row, so rows below it stay put. Hiding the middle of rows at 72, 40 and 8
      // moves the top row to 40 and leaves the bottom row at 8.
      if (child.getId() != id)
      {
        child.setPosition(CGPoint.ccp(child.getPosition().x, child.getPosition().y + i * 32));
        continue;
      }
      child.setVisible(visible);
      // The height changes by one row height scaled by layoutScale.
      this.itemContainer.setContentSize(CGSize.make(this.itemContainer.getContentSize().width, this.itemContainer.getContentSize().height + i * 32 * GameController.layoutScale));
      setContentSize(this.itemContainer.getContentSize());
      // The menu moves against its height change so its top edge stays in place.
      setPosition(CGPoint.ccp(getPosition().x, getPosition().y - i * 32));
      return;
    }
  }
}
