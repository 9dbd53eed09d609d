package ui;

import app.ui.ButtonItem;

import codec.StringDecoder;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;

/**
 * Box with a label on its right; a tap on either toggles it. The box image holds the unchecked and
 * the checked look side by side.
 */
public class CheckBox extends ButtonItem {
    boolean checked;

    public CheckBox(String label, boolean checked) {
        super("checkbox.png", 0, 2);
        float w = getContentSize().width, h = getContentSize().height;
        CCLabel text = CCLabel.makeLabel(label, StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 13);
        text.setAnchorPoint(CGPoint.ccp(0, 0.5f));
        // The label starts 4 past the box, centred on its height; the content size then spans
        // both, so a tap on the label toggles too.
        text.setPosition(w + 4, h / 2);
        addChild(text);
        setContentSize(w + 4 + text.getContentSize().width, h);
        setChecked(checked);
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // Cell 1 is the checked look, cell 0 the unchecked.
        showCell(checked ? 1 : 0);
    }

    @Override
    protected void activate() {
        // The state flips before super.activate, so whatever runs from there already sees the new
        // value.
        setChecked(!this.checked);
        super.activate();
    }
}
