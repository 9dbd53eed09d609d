package big.game.group;

import codec.StringDecoder;
import app.ui.ListItem;

import board.BoardScreen;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;

/**
 * One game's rank for a player, a row of the profile's rank list: the game and the place. It
 * shows a notice instead when there is no rank to show.
 */
public class RankItem extends ListItem {
    public int gameId;
    public boolean noticeVisible;

    public RankItem(int gameId, int place) {
        this.gameId = gameId;
        // A place of 0 or below means no rank, and the row shows " -". Otherwise it shows
        // "#place", e.g. 3 shows " #3".
        this.noticeVisible = place <= 0;
        CCLabel label = CCLabel.makeLabel(BoardScreen.getGameTitle(gameId) + (noticeVisible ? " -" : " #" + place),
                StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 13);
        label.setAnchorPoint(CGPoint.ccp(0, 0));
        addChild(label);
        setContentSize(label.getContentSize());
    }

    public int getGame() {
        return gameId;
    }

    public boolean getNoticeVisible() {
        return noticeVisible;
    }
}
