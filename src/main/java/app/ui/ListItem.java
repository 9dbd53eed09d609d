package app.ui;

import org.cocos2d.nodes.CCNode;

/**
 * Row of a ListView. The list calls onBeginSelect when the row is pressed, onEndSelect when the
 * press ends on it, and resetState when the press is given up.
 */
public class ListItem extends CCNode {
    /** True while the list is dragged, so a press on this row is not a selection. */
    public boolean moving;

    /**
     * The list calls this for every row when a drag ends, so later presses can select again.
     */
    public void cancelMove() {
        this.moving = false;
    }

    public void onBeginSelect() {
    }

    public void onEndSelect() {
    }

    public void resetState() {
    }
}
