package big.game.group;

import app.ui.ListItem;

/**
 * A row of the shop's history tab.
 */
public class HistoryEntry extends ListItem {
}
