package feature;

import java.util.Vector;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

import app.ui.ItemListMenu;
import app.ui.ShopItem;
import big.game.group.AppDelegate;
import big.game.group.GameController;
import big.game.group.GameScreen;
import big.game.group.PriceTile;
import big.game.group.TopupItem;

/**
 * The top-up screen: the ways to buy money, the reply to 27. A card or SMS option (TopupItem)
 * asks the server how to pay it (106); a store option (PriceTile, its product id as user data)
 * starts a purchase through the billing library. It returns to the screen it was opened from.
 */
public class TopupScreen extends GameScreen {
    private static TopupScreen instance;
    // the screen the top-up was opened from
    public GameScreen parentScreen;
    // the top-up options shown
    public final Vector items = new Vector();
    public ItemListMenu topupList;
    private CCNode listArea;

    public static TopupScreen getInstance() {
        if (instance == null) {
            instance = new TopupScreen();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    public void setTopupList(ShopItem[] options) {
        // The list and its area are built once, on the first call; later calls only replace the
        // options.
        if (topupList == null) {
            listArea = CCNode.node();
            listArea.setContentSize(440 * GameController.layoutScale, 220 * GameController.layoutScale);
            listArea.setAnchorPoint(CGPoint.ccp(0, 0));
            listArea.setPosition(CGPoint.ccp(20, 40));
            addChild(listArea);
            topupList = new ItemListMenu(listArea, 0, 0, 8, 8);
            topupList.setItemSelectedTarget(this, "onTopupSelected");
            listArea.addChild(topupList);
        }
        items.removeAllElements();
        for (int i = 0; i < options.length; i++) {
            items.addElement(options[i]);
        }
        // The list gets its own copy, so later changes to items do not reach what is shown.
        topupList.setList(new Vector(items), listArea);
    }

    public void onTopupSelected(Object sender) {
        Object item = topupList.selectedItem;
        // Items of any other type are ignored.
        if (item instanceof TopupItem) {
            ((TopupItem) item).onBtnTopHelpClick(null);
        } else if (item instanceof PriceTile) {
            // The tile's user data must be the product id as a String; anything else fails the
            // cast.
            AppDelegate.getInstance().requestPurchase((String) ((PriceTile) item).getUserData());
        }
    }

    public void setParentB1(final GameScreen parentScreen) {
        this.parentScreen = parentScreen;
    }

    @Override
    public void backToPreviousScreen() {
        // A parent that is this screen itself is skipped, so back never lands on the top-up again;
        // with no parent the base class decides.
        if (this.parentScreen != null && this.parentScreen != this) {
            GameController.setScreen(this.parentScreen, 2);
        }
        else {
            super.backToPreviousScreen();
        }
    }
}
