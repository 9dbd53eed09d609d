// Stand-in for the cocos2d-android engine (draws nothing): a node with a colour, which the fades also give an opacity.
package org.cocos2d.protocols;

import org.cocos2d.types.ccColor3B;

public interface CCRGBAProtocol {
    void setColor(ccColor3B color);

    ccColor3B getColor();

    /** Nothing is drawn, so the opacity the fades set is not kept. */
    void setOpacity(int opacity);
}
