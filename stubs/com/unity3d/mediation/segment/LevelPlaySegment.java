/* Stand-in for LevelPlay's LevelPlaySegment (an ad network that can't be had here): holds what it is given. */
package com.unity3d.mediation.segment;

import java.util.HashMap;
import java.util.Map;

public class LevelPlaySegment {
    private String mSegmentName;
    private int mLevel = -1;
    private long mUserCreationDate = -1;
    private double mIapTotal = -1;
    private Boolean mPaying;
    private final Map<String, String> mCustoms = new HashMap<>();

    public void setSegmentName(String segmentName) {
        mSegmentName = segmentName;
    }

    public void setLevel(int level) {
        mLevel = level;
    }

    public void setUserCreationDate(long userCreationDate) {
        mUserCreationDate = userCreationDate;
    }

    public void setIapTotal(double iapTotal) {
        mIapTotal = iapTotal;
    }

    public void setPaying(boolean paying) {
        mPaying = paying;
    }

    /**
     * Any number of keys is kept with no checks, where LevelPlay's segment takes at most five
     * custom parameters.
     */
    public void setCustom(String key, String value) {
        mCustoms.put(key, value);
    }

    @Override
    public String toString() {
        return "segment=" + mSegmentName + ", level=" + mLevel + ", userCreationDate=" + mUserCreationDate
                + ", iapTotal=" + mIapTotal + ", paying=" + mPaying + ", customs=" + new java.util.TreeMap<>(mCustoms);
    }
}
