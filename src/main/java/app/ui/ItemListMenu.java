package app.ui;

import org.cocos2d.nodes.CCNode;

/**
 * Grid of ShopItem cells, as many columns as fit in the area; the cell that stops being the
 * selected one is told so through UnSelected.
 */
public class ItemListMenu extends ListView {
    public ItemListMenu(CCNode area, float marginX, float marginY, float gapX, float gapY) {
        // Columns 0 fits as many cells across as the area's width allows.
        super(0, area, marginX, marginY, gapX, gapY);
    }

    @Override
    protected void deselect(ListItem item) {
        super.deselect(item);
        // Only ShopItem cells get UnSelected. Other rows just have their state reset.
        if (item instanceof ShopItem)
            ((ShopItem) item).UnSelected();
    }
}
