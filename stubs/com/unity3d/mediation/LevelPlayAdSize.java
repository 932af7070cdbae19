/* Stand-in for LevelPlay's LevelPlayAdSize (an ad network that can't be had here). */
package com.unity3d.mediation;

public class LevelPlayAdSize {
    public static final LevelPlayAdSize BANNER = new LevelPlayAdSize(50);

    private final int mHeight;

    private LevelPlayAdSize(int height) {
        mHeight = height;
    }

    public int getHeight() {
        return mHeight;
    }
}
