package app.ui;

/**
 * Cell of an ItemListMenu. UnSelected is called when another cell becomes the selected one.
 */
public class ShopItem extends ListItem {
    /**
     * Does nothing here; a cell that needs an unselected look overrides it.
     */
    public void UnSelected() {
    }
}
