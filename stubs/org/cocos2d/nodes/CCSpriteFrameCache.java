// Stand-in for the cocos2d-android engine (draws nothing): sprite frames by name.
package org.cocos2d.nodes;

import java.util.HashMap;
import java.util.Map;

public class CCSpriteFrameCache {
    private static final CCSpriteFrameCache instance = new CCSpriteFrameCache();
    private final Map<String, CCSpriteFrame> frames = new HashMap<>();

    public static CCSpriteFrameCache sharedSpriteFrameCache() {
        return instance;
    }

    public void addSpriteFrame(CCSpriteFrame frame, String name) {
        frames.put(name, frame);
    }

    public CCSpriteFrame getSpriteFrame(String name) {
        return frames.get(name);
    }
}
