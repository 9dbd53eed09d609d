package widget;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.types.ccColor4B;

/**
 * Title bar across the top of a screen: a coloured layer that holds the title image and buttons.
 */
public class TitlePanel extends CCColorLayer {
    /**
     * The layer is width by height design units, filled with the colour including its alpha.
     */
    public TitlePanel(ccColor4B color, float width, float height) {
        super(color, width, height);
    }
}
