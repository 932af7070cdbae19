/* Stand-in for LevelPlay's LevelPlayConfiguration (an ad network that can't be had here). */
package com.unity3d.mediation;

public class LevelPlayConfiguration {
    LevelPlayConfiguration() {
    }
}
