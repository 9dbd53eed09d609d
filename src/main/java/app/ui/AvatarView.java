package app.ui;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/**
 * Button made of an avatar photo: it takes the photo's size and calls its click target when the
 * photo is tapped.
 */
public class AvatarView extends ButtonItem {
    public AvatarView(CCNode photo) {
        // The anchor is set to the bottom-left corner at the origin, so the photo fills the
        // button's content area exactly and taps on it count as hits.
        photo.setAnchorPoint(CGPoint.ccp(0, 0));
        photo.setPosition(0, 0);
        addChild(photo);
        setContentSize(photo.getContentSize());
    }
}
