/*
 * Stacks a photo sprite (z 0) under a frame sprite (z 1), both anchored bottom-left and stretched
 * to fill the node. resetPhoto swaps only the photo, and setCSize resizes the node; each then
 * re-scales both sprites.
 */
package big.game.group;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * An avatar picture in a frame. The id GameController.pendingCount stands for "no photo yet"
 * and shows the placeholder.
 */
public class PhotoView extends CCNode {
    private final CCSprite frame;
    private CCSprite photo;

    public PhotoView(int photoId, String frameImage) {
        super();
        frame = CCSprite.sprite(frameImage);
        frame.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
        // The node starts at the frame's size, so the frame is unscaled until setCSize.
        setContentSize(frame.getContentSize());
        addChild(frame, 1);
        resetPhoto(photoId);
    }

    public void resetPhoto(int photoId) {
        if (photo != null) {
            photo.removeFromParentAndCleanup(true);
        }
        // Id 7, for example, loads avatar_7.png.
        photo = CCSprite.sprite(photoId == GameController.pendingCount ? "avatar_none.png" : "avatar_" + photoId + ".png");
        photo.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
        addChild(photo, 0);
        fit();
    }

    public void setCSize(CGSize size) {
        setContentSize(size);
        fit();
    }

    private void fit() {
        CGSize size = getContentSize();
        for (CCSprite sprite : new CCSprite[] { frame, photo }) {
            CGSize own = sprite.getContentSize();
            // Zero-sized sprites are skipped to avoid dividing by zero.
            if (own.width > 0 && own.height > 0) {
                // The axes scale separately, so aspect is not kept: a 100x50 picture in a 200x200
                // node scales by 2 and 4.
                sprite.setScaleX(size.width / own.width);
                sprite.setScaleY(size.height / own.height);
            }
        }
    }
}
