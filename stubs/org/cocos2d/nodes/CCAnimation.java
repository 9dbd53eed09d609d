// Stand-in for the cocos2d-android engine (draws nothing): a named list of sprite frames.
package org.cocos2d.nodes;

import java.util.ArrayList;

public class CCAnimation {
    private final ArrayList<CCSpriteFrame> frames_;

    /**
     * The name is dropped here, while cocos2d's animation keeps it.
     */
    private CCAnimation(String name, ArrayList<CCSpriteFrame> frames) {
        frames_ = frames;
    }

    public static CCAnimation animation(String name, ArrayList<CCSpriteFrame> frames) {
        return new CCAnimation(name, frames);
    }

    public ArrayList<CCSpriteFrame> frames() {
        return frames_;
    }
}
