package big.game.group;

import app.ui.ShopItem;

/**
 * A dealer (agent) in the shop's dealer list.
 */
public class DealerData extends ShopItem {
    public int playerId;
    public String playerName = "";
    public String phone = "";
}
