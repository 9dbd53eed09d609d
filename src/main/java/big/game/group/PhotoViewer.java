/*
 * A screen singleton that replaces its photo view on every call, centres it and makes itself
 * current with setScreen mode 0. Back goes to the screen given through setParentB1 with mode 2.
 * Without one, it uses GameScreen's default.
 */
package big.game.group;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * Shows a user's photo full screen; back returns to the parent screen, or to the previous one.
 */
public class PhotoViewer extends GameScreen {
    private static PhotoViewer instance;
    private GameScreen parent;
    private PhotoView photo;

    public static PhotoViewer getInstance() {
        if (instance == null) {
            instance = new PhotoViewer();
        }
        return instance;
    }

    /**
     * The next getInstance builds a fresh screen, which also forgets the parent.
     */
    public static void clearInstance() {
        instance = null;
    }

    public void setParentB1(GameScreen parent) {
        this.parent = parent;
    }

    public void viewPhotoByNodeID(int photoId, int userId, Object node, byte b1, boolean f1, Object extra, byte b2, byte b3, boolean f2) {
        // Removing the previous view keeps repeated calls from stacking photos.
        if (photo != null) {
            photo.removeFromParentAndCleanup(true);
        }
        photo = new PhotoView(photoId, "photo_frame.png");
        // A square side of height minus 60: at height 320 it is 260, leaving 30 above and below.
        photo.setCSize(CGSize.make(getHeight() - 60.0f, getHeight() - 60.0f));
        // A centre anchor lets the next line place the photo by its middle.
        photo.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
        photo.setPosition(CGPoint.ccp(getWidth() / 2, getHeight() / 2));
        addChild(photo);
        GameController.setScreen(this, 0);
    }

    @Override
    public void backToPreviousScreen() {
        if (parent != null) {
            GameController.setScreen(parent, 2);
        } else {
            super.backToPreviousScreen();
        }
    }
}
