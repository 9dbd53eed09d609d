/*
 * Shop item tile made of an avatar image, a hidden selection overlay and a centered white amount
 * label. onBeginSelect tints the avatar reddish; onEndSelect removes the tint and reveals the
 * overlay. resetState only removes the tint. The overlay, once shown by onEndSelect or
 * setSelectImage, stays visible until UnSelected hides it.
 */
package big.game.group;

import codec.StringDecoder;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import app.ui.ShopItem;
import utils.Logger;

public class PlayerSlotItem extends ShopItem
{
       
    private CCSprite avatarSprite;
    /**
     * The label text is built from this value once, in the constructor, so changing amount later
     * does not update what is shown.
     */
    public int   amount;
    public CCSprite selectSprite;
 
    
    @Override
    public void UnSelected()
    {
        Logger.Log(StringDecoder.getInstance().decode("Mg8+AA4EChsLCEkMAmwBFT0NDgQKWg=="));
       // cleanup stops the overlay's running actions and scheduled callbacks before it is hidden.
       selectSprite.cleanup();
       selectSprite.setVisible(false);
    }
    public PlayerSlotItem(String imageName, int amount_)
    {
        


        amount = amount_;
        avatarSprite = CCSprite.sprite(imageName);
        avatarSprite.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
        avatarSprite.setPosition(CGPoint.ccp(0.0f, 0.0f));
        addChild(avatarSprite);
        
       
        selectSprite = CCSprite.sprite(StringDecoder.getInstance().decode("DgICCz0DDBsxDxsLBFoBPhoJAA0McR0dAAMzFgsaCwQVCAFMEQcI"));
        selectSprite.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
        selectSprite.setPosition(CGPoint.ccp(0.0f, 0.0f));
        // Added after the avatar, so the overlay draws on top of it, but it starts hidden.
        addChild(selectSprite);
        selectSprite.setVisible(false);
    
        // Font size works out to 13.
        CCLabel amountLabel = CCLabel.makeLabel(AmountFormatter.convertMoney(amount), StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 14f - 1.0f);
        amountLabel.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
        // x is half of (avatar width + 10) and y is half the height, both scaled by uiScale. For
        // example, a 100x60 avatar at uiScale 1 puts the label centre at (55, 30).
        amountLabel.setPosition(CGPoint.ccp((avatarSprite.getContentSize().width + 10F) * GameController.uiScale / 2F, avatarSprite.getContentSize().height / 2F * GameController.uiScale));
        amountLabel.setColor(ccColor3B.ccc3(255, 255, 255));
        addChild(amountLabel);
        
        // Width is multiplied by displayScaleValue/baseScale, but height by
        // baseScale/displayScaleValue. For example, a 100x60 avatar with displayScaleValue 2 and
        // baseScale 1 gives 200x30.
        setContentSize(CGSize.make(avatarSprite.getContentSize().width * GameController.displayScaleValue / GameController.baseScale, avatarSprite.getContentSize().height * GameController.baseScale / GameController.displayScaleValue));
    }

    @Override
    public void cancelMove()
    {

    }

    @Override
    public void onBeginSelect()
    {
        super.onBeginSelect();
          // (200,155,155) marks the press. onEndSelect and resetState set (255,255,255), which
          // removes the tint.
          avatarSprite.setColor(ccColor3B.ccc3(200, 155, 155));
    }

    @Override
    public void onEndSelect()
    {
        super.onEndSelect();
          avatarSprite.setColor(ccColor3B.ccc3(255, 255, 255));  
          selectSprite.setVisible(true);
    }

    @Override
    public void resetState()
    {
        avatarSprite.setColor(ccColor3B.ccc3(255, 255, 255));
    }

    
    public void setSelectImage()
    {
    	selectSprite.setVisible(true);
    }
    
}
