/* Stand-in for LevelPlay's LevelPlayAdSize (an ad network that can't be had here). */
package com.unity3d.mediation;

public class LevelPlayAdSize {
    public static final LevelPlayAdSize BANNER = new LevelPlayAdSize(320, 50);

    private final int mWidth;
    private final int mHeight;

    private LevelPlayAdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
