/*
 * Builds a tab button that can stretch to a fixed width and shows a 13-point caption whose text it
 * keeps in tabName. selectTab and unSelectTab change only its look: a multi-cell image switches
 * between cell 0 and cell 1, and a one-cell image is tinted with tabColor or gray.
 */
package app.ui;

import org.cocos2d.types.ccColor3B;

/**
 * Tab of a TabPanel or of the ranking bar. With two or more image cells, cell 0 is the selected
 * look and cell 1 the unselected one; a one-cell tab is tinted instead.
 */
public class TabButton extends ButtonItem {
    public int tabId;
    public String tabName;
    ccColor3B tabColor;

    public TabButton(String image, String title, ccColor3B caption, ccColor3B tab) {
        // A width of -1 fails the fixedWidth > 0 test, so the tab keeps its image width; it uses
        // cell index 0 and one cell.
        this(image, title, caption, tab, -1f, 0, 1);
    }

    public TabButton(String image, String title, ccColor3B caption, ccColor3B tab, float fixedWidth) {
        this(image, title, caption, tab, fixedWidth, 0, 1);
    }

    public TabButton(String image, String title, ccColor3B caption, ccColor3B tab, boolean twoCells) {
        // Two cells let selecting and unselecting swap cells instead of tinting.
        this(image, title, caption, tab, -1f, 0, twoCells ? 2 : 1);
    }

    public TabButton(String image, String title, ccColor3B caption, ccColor3B tab, float fixedWidth, int frames) {
        this(image, title, caption, tab, fixedWidth, 0, frames);
    }

    public TabButton(String image, String title, ccColor3B caption, ccColor3B tab, int index, int frames) {
        this(image, title, caption, tab, -1f, index, frames);
    }

    /** A fixedWidth above 0 stretches the tab to that width. */
    public TabButton(String image, String title, ccColor3B caption, ccColor3B tab, float fixedWidth, int index, int frames) {
        super(image, index, frames);
        this.tabColor = tab;
        if (fixedWidth > 0) {
            // The stretch is the ratio of the wanted width to the image width; a 100-wide image
            // with fixedWidth 150 gets stretchX 1.5 and a content width of 150.
            this.stretchX = fixedWidth / getContentSize().width;
            setContentSize(fixedWidth, getContentSize().height);
            placeSprite();
        }
        setTitle(title, FONT, 13, caption, 0, 0);
        // The six-argument setTitle is not the override below, so tabName is set here directly.
        this.tabName = title;
    }

    public void setAnimatedWhenClick(boolean animated) {
        setShrinkParameter(animated ? 0.95f : 1, animated ? 0.95f : 1, 1);
    }

    @Override
    public void setTitle(String text) {
        super.setTitle(text);
        this.tabName = text;
    }

    public void selectTab() {
        setImageSelectTab();
    }

    public void setImageSelectTab() {
        // cols times rows is the number of image cells.
        if (this.cols * this.rows > 1)
            showCell(0);
        else
            setColor(this.tabColor);
    }

    public void unSelectTab() {
        if (this.cols * this.rows > 1)
            showCell(1);
        else
            setColor(ccColor3B.ccc3(150, 150, 150));
    }
}
