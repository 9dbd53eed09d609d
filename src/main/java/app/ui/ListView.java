/*
 * Lays out ListItem rows in a grid inside a fixed area and scrolls them with one offset that
 * layout and the touch handlers share. setList and addItemUpdateSize fill items and then call
 * layout, which works out the column count, row heights and positions from the items' sizes each
 * time. A touch is claimed in ccTouchesBegan and becomes a drag once it moves more than 10 units.
 * Otherwise it ends in a selection, which updates selectedItem, deselects the previous row and
 * calls the selected target through ButtonItem.invoke.
 */
package app.ui;

import android.view.MotionEvent;

import big.game.group.GameController;

import java.lang.reflect.Method;
import java.util.Vector;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * Scrolling list of ListItem rows inside the area of a reference node, filled from the top, in
 * columns (0 columns: as many as fit). Dragging scrolls it; a press that ends on the row it began
 * on selects that row and calls the item-selected target with this list.
 */
public class ListView extends CCLayer {
    public ListItem selectedItem;
    /**
     * Raw Vector of ListItem; its order is the layout order, filled row by row from the left.
     */
    Vector items = new Vector();
    int columns;
    float marginX, marginY, gapX, gapY;
    /**
     * offset is how far the rows are scrolled up, 0 at the top. touchY and startOffset hold the
     * screen y and offset at touch start, so a drag is measured from its start rather than step by
     * step.
     */
    float offset, touchY, startOffset;
    boolean dragging;
    /**
     * The row under the finger at touch start. It is null when no row was hit or once a drag
     * begins.
     */
    ListItem pressedItem;
    Object target;
    Method selectedMethod;

    /**
     * This form fixes gapX at 0 and uses gap as the vertical gap between rows.
     */
    public ListView(CCNode area, float x, float y, float gap, int columns) {
        this(columns, area, x, y, 0, gap);
    }

    protected ListView(int columns, CCNode area, float marginX, float marginY, float gapX, float gapY) {
        this.isTouchEnabled_ = true;
        this.columns = columns;
        this.marginX = marginX;
        this.marginY = marginY;
        this.gapX = gapX;
        this.gapY = gapY;
        setAnchorPoint(CGPoint.ccp(0, 0));
        setContentSize(area.getContentSize());
    }

    public void setItemSelectedTarget(Object target, String method) {
        this.target = target;
        this.selectedMethod = ButtonItem.findMethod(target, method);
    }

    public Vector getListItem() {
        return this.items;
    }

    public void setList(Vector items, CCNode area) {
        // Drops the previous rows as children before the new ones are added, and takes the area
        // size again.
        removeAllChildren(true);
        this.items = new Vector();
        setContentSize(area.getContentSize());
        this.selectedItem = null;
        this.offset = 0;
        for (Object item : items)
            addItem((ListItem) item);
        layout();
    }

    public void addItemUpdateSize(ListItem item) {
        addItem(item);
        layout();
    }

    void addItem(ListItem item) {
        this.items.add(item);
        item.setAnchorPoint(CGPoint.ccp(0, 0));
        addChild(item);
    }

    /** Back to the top, nothing pressed. */
    public void onActivate() {
        this.offset = 0;
        this.pressedItem = null;
        this.dragging = false;
        for (Object item : this.items)
            ((ListItem) item).resetState();
        layout();
    }

    int columnCount() {
        if (this.columns > 0 || this.items.isEmpty())
            return Math.max(1, this.columns);
        // Uses the first item's width for every column. For example, area width 300, marginX 10,
        // gapX 10 and item width 90 give (300 - 10 + 10) / 100 = 3 columns.
        float w = ((ListItem) this.items.get(0)).getContentSize().width;
        return Math.max(1, (int) ((getContentSize().width - this.marginX + this.gapX) / (w + this.gapX)));
    }

    /** Height of all rows, gaps and the top margin. */
    float contentHeight() {
        int cols = columnCount();
        float height = -this.marginY;
        for (int i = 0; i < this.items.size(); i += cols)
            height += rowHeight(i, cols) + (i > 0 ? this.gapY : 0);
        return height;
    }

    /** Height of the tallest of the cols items that start at first. */
    float rowHeight(int first, int cols) {
        float rowHeight = 0;
        for (int j = first; j < first + cols && j < this.items.size(); j++)
            rowHeight = Math.max(rowHeight, ((ListItem) this.items.get(j)).getContentSize().height);
        return rowHeight;
    }

    /** Places the rows from the top of the area down, moved up by the scroll offset; rows outside the area are hidden. */
    void layout() {
        int cols = columnCount();
        float areaHeight = getContentSize().height;
        // The first row's top edge starts at areaHeight + marginY + offset. Each row's bottom is
        // that minus its tallest item, and the next row starts a further gapY lower.
        float top = areaHeight + this.marginY + this.offset;
        for (int i = 0; i < this.items.size(); i += cols) {
            float rowHeight = rowHeight(i, cols), x = this.marginX;
            for (int j = i; j < i + cols && j < this.items.size(); j++) {
                ListItem item = (ListItem) this.items.get(j);
                CGSize size = item.getContentSize();
                // Layout works in unscaled units and applies uiScale only when placing.
                item.setPosition(x * GameController.uiScale, (top - rowHeight) * GameController.uiScale);
                // A row shows only when it overlaps the band 0..areaHeight. With areaHeight 300
                // and a 50-high row, a top of 320 shows it (bottom 270 < 300), while a top of 360
                // hides it.
                item.setVisible(top - rowHeight < areaHeight && top > 0);
                x += size.width + this.gapX;
            }
            top -= rowHeight + this.gapY;
        }
    }

    ListItem itemAt(MotionEvent event) {
        CGPoint p = ButtonItem.locationIn(this, event);
        for (Object o : this.items) {
            ListItem item = (ListItem) o;
            // Hidden rows are never hit, and the first visible item containing the point wins.
            if (item.getVisible() && CGRect.containsPoint(item.getBoundingBox(), p))
                return item;
        }
        return null;
    }

    /** Called for the row that was selected before another one. */
    protected void deselect(ListItem item) {
        item.resetState();
    }

    @Override
    protected void registerWithTouchDispatcher() {
        CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, -1, true);
    }

    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
        // Touches on a hidden list, under a popup, or outside the area are left for other
        // delegates.
        if (!ButtonItem.reachable(this) || !ButtonItem.inside(this, event))
            return false;
        this.dragging = false;
        this.touchY = event.getY();
        this.startOffset = this.offset;
        this.pressedItem = itemAt(event);
        if (this.pressedItem != null)
            this.pressedItem.onBeginSelect();
        return true;
    }

    @Override
    public boolean ccTouchesMoved(MotionEvent event) {
        // Screen y grows downwards, so dragging up scrolls the rows up.
        float dy = (this.touchY - event.getY()) / GameController.uiScale;
        // The 10-unit threshold tells a tap from a drag. Once dragging, the pressed row is reset
        // and cleared so the release cannot select it, and every item is marked as moving.
        if (!this.dragging && Math.abs(dy) > 10) {
            this.dragging = true;
            if (this.pressedItem != null)
                this.pressedItem.resetState();
            this.pressedItem = null;
            for (Object item : this.items)
                ((ListItem) item).moving = true;
        }
        if (this.dragging) {
            // Clamps the scroll range. With content 500 high and an area 300 high, max is 200, so
            // startOffset 150 plus dy 80 becomes 200.
            float max = Math.max(0, contentHeight() - getContentSize().height);
            this.offset = Math.max(0, Math.min(max, this.startOffset + dy));
            layout();
        }
        return true;
    }

    @Override
    public boolean ccTouchesEnded(MotionEvent event) {
        // A drag ends with no selection and clears each item's moving flag.
        if (this.dragging) {
            this.dragging = false;
            for (Object item : this.items)
                ((ListItem) item).cancelMove();
            return true;
        }
        ListItem item = this.pressedItem;
        this.pressedItem = null;
        if (item == null)
            return true;
        // A release on another row or on no row gives no selection.
        if (item != itemAt(event)) {
            item.resetState();
            return true;
        }
        // The previous row is deselected only when a different row is chosen; picking the same row
        // again keeps it and calls the target again.
        if (this.selectedItem != null && this.selectedItem != item)
            deselect(this.selectedItem);
        this.selectedItem = item;
        item.onEndSelect();
        // Called after selectedItem is set, so the target can read it from the list it receives.
        ButtonItem.invoke(this.target, this.selectedMethod, this);
        return true;
    }

    @Override
    public boolean ccTouchesCancelled(MotionEvent event) {
        // Drops the press and the drag but keeps the offset and selectedItem.
        if (this.pressedItem != null)
            this.pressedItem.resetState();
        this.pressedItem = null;
        this.dragging = false;
        return true;
    }
}
