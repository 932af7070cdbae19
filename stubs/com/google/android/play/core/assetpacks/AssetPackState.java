/* Stand-in for Play Asset Delivery's AssetPackState (the Play Store's delivery can't be had here). */
package com.google.android.play.core.assetpacks;

public class AssetPackState {
    private final String mName;
    private final int mStatus;
    private final int mErrorCode;
    private final long mBytesDownloaded;
    private final long mTotalBytesToDownload;

    /**
     * Public here, unlike Play's AssetPackState, which is abstract and cannot be built directly.
     */
    public AssetPackState(String name, int status, int errorCode, long bytesDownloaded, long totalBytesToDownload) {
        mName = name;
        mStatus = status;
        mErrorCode = errorCode;
        mBytesDownloaded = bytesDownloaded;
        mTotalBytesToDownload = totalBytesToDownload;
    }

    public String name() {
        return mName;
    }

    public int status() {
        return mStatus;
    }

    public int errorCode() {
        return mErrorCode;
    }

    public long bytesDownloaded() {
        return mBytesDownloaded;
    }

    public long totalBytesToDownload() {
        return mTotalBytesToDownload;
    }
}
