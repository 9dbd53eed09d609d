// Stand-in for the cocos2d-android engine (draws nothing): a menu entry shown as an image, sized as its normal image.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCSprite;

public class CCMenuItemImage extends CCMenuItem {
    /**
     * The selected image is ignored here; cocos2d shows it while the item is pressed.
     */
    protected CCMenuItemImage(String normalImage, String selectedImage, Object target, String selector) {
        super(target, selector);
        setContentSize(CCSprite.sprite(normalImage).getContentSize());
    }

    public static CCMenuItemImage item(String normalImage, String selectedImage, Object target, String selector) {
        return new CCMenuItemImage(normalImage, selectedImage, target, selector);
    }
}
