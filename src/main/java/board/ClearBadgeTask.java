/*
 * Runnable that swaps the badge sprite on the shared root layer, removing any node with the badge
 * tag first so that repeated runs leave a single copy.
 */
package board;

import big.game.group.GameController;
import codec.StringDecoder;
import utils.NodeUtil;

import org.cocos2d.nodes.CCSprite;

class ClearBadgeTask implements Runnable {
	final BoardScreen	board;

	ClearBadgeTask(BoardScreen board) {
		this.board = board;
	}

	@Override
	public void run() {
		// 3189788 is the tag of the badge sprite on the root layer
		NodeUtil.removeAllChildByTag(GameController.rootLayer, 3189788, true);
		final CCSprite badge = CCSprite.sprite(StringDecoder.getInstance().decode("EwgZCQc+Dg4DCQsHAkEKBEAYDAY="));
		badge.setAnchorPoint(0f, 0f);
		// Subtracting the scaled width from the screen width puts the sprite's right edge flush
		// with the screen's right edge, since the anchor is its bottom-left corner.
		badge.setPosition(GameController.getWidth() - badge.getContentSize().width * GameController.uiScale, 0.0f);
		GameController.rootLayer.addChild(badge, 1, 3189788);
	}
}
