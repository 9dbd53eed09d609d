package app.ui;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGSize;

/**
 * Stretchable background: the image's corners (the left, top, right and bottom insets) keep their
 * size and the middle stretches. Nothing is drawn, so the sprite only takes the asked size.
 */
public class ItemAnimation {
    String image;

    public ItemAnimation(String image, float left, float top, float right, float bottom) {
        this.image = image;
    }

    public CCSprite getFinalSprite(CGSize size) {
        CCSprite sprite = CCSprite.sprite(this.image);
        // This sets only the node's size. The texture is not scaled, and the insets given to the
        // constructor are not used.
        sprite.setContentSize(size);
        return sprite;
    }
}
