package app.ui;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor3B;

/**
 * One row of a ContextMenu or OptionMenu. Its menu adds the background sprite as child 0 and the
 * label as child 1; a highlighted row tints its background.
 */
public class MenuItem extends CCNode {
    int id;
    public String text;
    boolean selected;

    public MenuItem(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public int getId() {
        return this.id;
    }

    public boolean getMISelected() {
        return this.selected;
    }

    public void setMISeledted(boolean selected) {
        this.selected = selected;
        // Child 0 must be the background sprite. Before the menu adds the children, only the flag
        // changes.
        if (getChildren().size() > 0)
            ((CCSprite) getChildren().get(0)).setColor(selected ? ccColor3B.ccc3(255, 220, 120) : ccColor3B.ccc3(255, 255, 255));
    }
}
