/*
 * A shop list cell for one dealer, built in the three-argument constructor from two labels
 * anchored at their bottom-left corner: the name in size 13 at y 16, above the phone in size 11 at
 * y 0.
 */
package big.game.group;

import codec.StringDecoder;
import app.ui.ShopItem;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;

/**
 * A dealer (agent) in the shop's dealer list: a cell showing the dealer's name and phone.
 */
public class DealerData extends ShopItem {
    public int playerId;
    public String playerName = "";
    public String phone = "";

    /**
     * Keeps the default empty strings and adds no labels, so the cell has no size of its own.
     */
    public DealerData() {
    }

    public DealerData(int playerId, String playerName, String phone) {
        this.playerId = playerId;
        this.playerName = playerName;
        this.phone = phone;
        CCLabel name = CCLabel.makeLabel(playerName, StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 13);
        name.setAnchorPoint(CGPoint.ccp(0, 0));
        name.setPosition(0, 16);
        addChild(name);
        CCLabel number = CCLabel.makeLabel(phone, StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 11);
        number.setAnchorPoint(CGPoint.ccp(0, 0));
        addChild(number);
        // The width is the wider of the two labels; the height is fixed at 32, two rows of 16.
        setContentSize(Math.max(name.getContentSize().width, number.getContentSize().width), 32);
    }
}
