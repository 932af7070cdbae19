/* Stand-in for LevelPlay's LevelPlayReward (an ad network that can't be had here). */
package com.unity3d.mediation.rewarded;

public class LevelPlayReward {
    private final String mName;
    private final int mAmount;

    public LevelPlayReward(String name, int amount) {
        mName = name;
        mAmount = amount;
    }

    public String getName() {
        return mName;
    }

    public int getAmount() {
        return mAmount;
    }
}
