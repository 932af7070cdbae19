/* Stand-in for LevelPlay's LevelPlayInitRequest (an ad network that can't be had here). */
package com.unity3d.mediation;

public class LevelPlayInitRequest {
    final String mAppKey;

    private LevelPlayInitRequest(String appKey) {
        mAppKey = appKey;
    }

    public static class Builder {
        private final String mAppKey;

        public Builder(String appKey) {
            mAppKey = appKey;
        }

        public LevelPlayInitRequest build() {
            return new LevelPlayInitRequest(mAppKey);
        }
    }
}
