/*
 * A lobby list cell for one game id. The sprite named game_<id>.png, anchored at its bottom-left
 * corner, sets the cell's size. The game title from BoardScreen is centred across the icon, 8
 * units above the bottom.
 */
package big.game.group;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

import app.ui.ListItem;
import board.BoardScreen;

/**
 * A cell of the lobby's game list: the game's icon and title.
 */
public class GameItem extends ListItem {
    private final int gameId;
    public int marginX;
    public int marginY;

    public GameItem(int gameId) {
        super();
        this.gameId = gameId;
        CCSprite icon = CCSprite.sprite("game_" + gameId + ".png");
        icon.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
        setContentSize(icon.getContentSize());
        addChild(icon);
        CCLabel title = CCLabel.makeLabel(BoardScreen.getGameTitle(gameId), "Arial", 12.0f);
        title.setPosition(CGPoint.ccp(icon.getContentSize().width / 2, 8.0f));
        addChild(title);
    }

    public int getId() {
        return gameId;
    }
}
