package big.game.group;

/**
 * The ranking panel the lobby shows inside an InvitePopup.
 */
public class RankingPanel extends org.cocos2d.layers.CCLayer {
    private static RankingPanel instance;

    /**
     * One shared panel, made on first use; nothing here clears it.
     */
    public static RankingPanel getInstance() {
        if (instance == null) {
            instance = new RankingPanel();
        }
        return instance;
    }
}
