package photo;

import org.cocos2d.nodes.CCSprite;

/**
 * The avatar photos, by photo id, in the images PhotoView shows.
 */
public class PhotoCache {
    private static PhotoCache instance;

    public static PhotoCache getInstance() {
        if (instance == null) {
            instance = new PhotoCache();
        }
        return instance;
    }

    /**
     * A sprite of the photo, or null for an id that names no photo.
     */
    public CCSprite findCPhoto(final int photoId, final byte size) {
        // Negative ids give null; any other id, for example 7, loads avatar_7.png.
        if (photoId < 0) {
            return null;
        }
        return CCSprite.sprite("avatar_" + photoId + ".png");
    }
}
