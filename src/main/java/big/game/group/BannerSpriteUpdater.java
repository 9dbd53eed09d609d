/*
 * Replaces the banner sprite on the game's root layer with a freshly loaded one. Any existing
 * child tagged 3189788 is removed first, and the new sprite is added under that same tag, so only
 * one copy stays on screen.
 */
package big.game.group;

import codec.StringDecoder;
import org.cocos2d.nodes.CCSprite;
import utils.NodeUtil;

class BannerSpriteUpdater
 implements Runnable
{

 final board.BoardScreen panel;

 BannerSpriteUpdater(board.BoardScreen panel)
 {
 this.panel = panel;
 }

 @Override
 public void run()
 {
 NodeUtil.removeAllChildByTag(GameController.rootLayer, 3189788, true);
 CCSprite sprite = CCSprite.sprite(StringDecoder.getInstance().decode("EwgZCQc+Dg4DCQsHAkEKBEAYDAY="));
 sprite.setAnchorPoint(0.0F, 0.0F);
 // Anchor (0,0) and x = screen width minus the scaled sprite width put the sprite in the
 // bottom-right corner. For example, width 800 with a 100-wide sprite at uiScale 1.5 gives x =
 // 650.
 sprite.setPosition(GameController.getWidth() - sprite.getContentSize().width * GameController.uiScale, 0.0F);
 GameController.rootLayer.addChild(sprite, 1, 3189788);
 }
}
