package big.game.group;

import codec.StringDecoder;
import app.ui.ListItem;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;

/**
 * A row of the shop's history tab: one line of text.
 */
public class HistoryEntry extends ListItem {
    /**
     * A single label anchored at its bottom-left, and the row takes the label's size.
     */
    public HistoryEntry(String text) {
        CCLabel label = CCLabel.makeLabel(text, StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 12);
        label.setAnchorPoint(CGPoint.ccp(0, 0));
        addChild(label);
        setContentSize(label.getContentSize());
    }
}
