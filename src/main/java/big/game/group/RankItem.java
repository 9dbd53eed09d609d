package big.game.group;

import app.ui.ListItem;

/**
 * One game's rank for a player, a row of the profile's rank list. It shows a notice instead when
 * there is no rank to show.
 */
public class RankItem extends ListItem {
    public int gameId;
    public boolean noticeVisible;

    public int getGame() {
        return gameId;
    }

    public boolean getNoticeVisible() {
        return noticeVisible;
    }
}
