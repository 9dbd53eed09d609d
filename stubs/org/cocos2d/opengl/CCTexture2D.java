// Stand-in for the cocos2d-android engine (draws nothing): a texture handle with no pixels.
package org.cocos2d.opengl;

public class CCTexture2D {
}
