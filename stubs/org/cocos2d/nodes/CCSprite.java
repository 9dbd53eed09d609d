// Stand-in for the cocos2d-android engine (draws nothing): an image node sized from the image in the assets, else a placeholder size.
package org.cocos2d.nodes;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.graphics.BitmapFactory;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class CCSprite extends CCNode implements CCRGBAProtocol {
    /** Size of an image the assets do not hold. */
    private static final float PLACEHOLDER_SIZE = 40;
    private static final Map<String, CGSize> imageSizes = new HashMap<>();

    private CCTexture2D texture_ = new CCTexture2D();
    private CGRect rect_ = CGRect.make(0, 0, 0, 0);
    private ccColor3B color_ = ccColor3B.ccc3(255, 255, 255);

    protected CCSprite() {
        setAnchorPoint(0.5f, 0.5f);
    }

    public CCSprite(String file) {
        this();
        CGSize size = imageSize(file);
        setTextureRect(CGRect.make(0, 0, size.width, size.height));
    }

    public static CCSprite sprite(String file) {
        return new CCSprite(file);
    }

    public static CCSprite sprite(CCSpriteFrame frame) {
        CCSprite sprite = new CCSprite();
        sprite.setDisplayFrame(frame);
        return sprite;
    }

    private static CGSize imageSize(String file) {
        CGSize size = imageSizes.get(file);
        if (size == null) {
            size = CGSize.make(PLACEHOLDER_SIZE, PLACEHOLDER_SIZE);
            Context context = CCDirector.sharedDirector().context();
            if (context != null && file != null) {
                try (InputStream in = context.getAssets().open(file)) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(in, null, options);
                    if (options.outWidth > 0 && options.outHeight > 0) {
                        size = CGSize.make(options.outWidth, options.outHeight);
                    }
                } catch (IOException e) {
                    // not in the assets: the placeholder size stays
                }
            }
            imageSizes.put(file, size);
        }
        return CGSize.make(size.width, size.height);
    }

    public CCTexture2D getTexture() {
        return texture_;
    }

    public CGRect getTextureRect() {
        return CGRect.make(rect_.origin.x, rect_.origin.y, rect_.size.width, rect_.size.height);
    }

    /** Shows that part of the texture; the content size becomes the rectangle's size. */
    public void setTextureRect(CGRect rect) {
        rect_ = CGRect.make(rect.origin.x, rect.origin.y, rect.size.width, rect.size.height);
        setContentSize(rect.size.width, rect.size.height);
    }

    /**
     * The frame's offset is not kept and has no effect here, whereas cocos2d's sprite shifts the
     * drawn image by it.
     */
    public void setDisplayFrame(CCSpriteFrame frame) {
        texture_ = frame.texture;
        setTextureRect(frame.rect);
    }

    public void setColor(ccColor3B color) {
        color_ = ccColor3B.ccc3(color.r, color.g, color.b);
    }

    public ccColor3B getColor() {
        return ccColor3B.ccc3(color_.r, color_.g, color_.b);
    }

    public void setOpacity(int opacity) {
    }
}
