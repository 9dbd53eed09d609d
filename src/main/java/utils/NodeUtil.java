package utils;

import org.cocos2d.nodes.CCNode;

/**
 * Node tree helpers.
 */
public class NodeUtil {
    /**
     * Removes every child of parent that has the tag, where removeChildByTag removes only the
     * first.
     */
    public static void removeAllChildByTag(final CCNode parent, final int tag, final boolean cleanup) {
        // Each pass removes one match, so the loop ends only when no child with the tag is left.
        while (parent.getChildByTag(tag) != null) {
            parent.removeChildByTag(tag, cleanup);
        }
    }
}
