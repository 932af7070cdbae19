/* Stand-in for LevelPlay's LevelPlayImpressionDataListener (an ad network that can't be had here). */
package com.unity3d.mediation.impression;

public interface LevelPlayImpressionDataListener {
    void onImpressionSuccess(LevelPlayImpressionData impressionData);
}
