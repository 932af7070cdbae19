/* Stand-in for LevelPlay's LevelPlayInitListener (an ad network that can't be had here). */
package com.unity3d.mediation;

public interface LevelPlayInitListener {
    void onInitSuccess(LevelPlayConfiguration configuration);

    void onInitFailed(LevelPlayInitError error);
}
