package app.ui;

import org.cocos2d.nodes.CCNode;

/**
 * Grid of list cells in a fixed number of columns, such as the lobby's game list.
 */
public class ScrollList extends ListView {
    /**
     * All six layout arguments go to ListView exactly as given.
     */
    public ScrollList(int columns, CCNode area, int marginX, int marginY, int gapX, int gapY) {
        super(columns, area, marginX, marginY, gapX, gapY);
    }
}
