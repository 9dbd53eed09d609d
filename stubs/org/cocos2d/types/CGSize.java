// Stand-in for the cocos2d-android engine (draws nothing): a size.
package org.cocos2d.types;

public class CGSize {
    public float width;
    public float height;

    private CGSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public static CGSize make(float width, float height) {
        return new CGSize(width, height);
    }

    public static CGSize zero() {
        return new CGSize(0, 0);
    }

    @Override
    public String toString() {
        return "(" + width + " x " + height + ")";
    }
}
