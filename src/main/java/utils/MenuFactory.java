package utils;

import app.ui.AtlasInfo;

import org.cocos2d.menus.CCMenuItemLabel;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

/**
 * Builds menu items and sprites.
 */
public class MenuFactory {
    /**
     * A text menu item at (x, y) that calls target.selector(Object) when activated.
     */
    public static CCMenuItemLabel createMenuItemLable(final String text, final String font, final int size, final Object target, final String selector, final float x, final float y) {
        // The selector is the method name called on target with one Object argument, so it must
        // name such a method.
        final CCMenuItemLabel item = CCMenuItemLabel.item(CCLabel.makeLabel(text, font, size), target, selector);
        item.setPosition(CGPoint.ccp(x, y));
        return item;
    }

    /**
     * The cell of the atlas image at row and column, both counted from 1.
     */
    public static CCSprite createSpriteFromAtlas(final AtlasInfo atlas, final int row, final int col) {
        final CCSprite sprite = CCSprite.sprite(atlas.name);
        // Row and column count from 1: row 2, column 3 of 40x30 cells gives a rect at (80, 30)
        // sized 40x30. A 0 would give a negative origin.
        sprite.setTextureRect(CGRect.make((col - 1) * atlas.cellWidth, (row - 1) * atlas.cellHeight, atlas.cellWidth, atlas.cellHeight));
        return sprite;
    }
}
