/*
 * Configures the shared expansion-file download activity with this app's expected OBB size, public
 * key and layout. The static helper lets other code check for a needed download without creating
 * this activity first.
 */
package com.velraro.cafe;

import android.content.Context;
import android.os.Bundle;

import com.velraro.ApkExpansionActivityBase;

public class ApkExpansionActivity extends ApkExpansionActivityBase {

    public static final String BASE64_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAljf1QKJ4euPD0aw6UmD0jdHnCs7jQkrXUAdfQe3nKKfyiZT3nMVzabVf2MWhYRL6sm+6rTTjlUvVwMYFhp4D1MxH6cKlEyapu5d0FXXpEFImgFPYgISUMspKJLSMD64OHvBOOuWswZ60AAN3f64jD5Z98CNg9rgMWKddIeiaUYgm4lsEqu0f+exXOywspF2nD1B58wvJJ4IfpTZW+8iD8H88Zayw1h0VCSEfaSLG4n00P5HWN8Dzgvm7aDjDBxUvLJmTYjXjcPuherzcOi7TrTYM9sG/1TWm9jo/KF7aTlQUyYcxWqPZgJ54pYQAObYAL3XXjRCsA+6wS/tLcnPUvQIDAQAB";
    public static long OBB_FILE_SIZE = 35477977L;

    /**
     * Passes this class, the size and the key so the base helper knows which activity and file to
     * check.
     */
    public static boolean startDownloadingIfRequired(final Context context) {
        return startDownloadingIfRequired(context, ApkExpansionActivity.class, OBB_FILE_SIZE, BASE64_PUBLIC_KEY);
    }

    @Override
    protected long getObbFileSize() { return OBB_FILE_SIZE; }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        setContentView(R.layout.activity_expansion);
        mStatusTextView = findViewById(R.id.expansion_status);
        mStatusTextView.setText("0%");
        mRefreshButton = findViewById(R.id.refreshButton);
        // The views are bound and the status is reset to 0% before super.onCreate, so the base
        // class finds them already set when it runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getBase64PublicKey() { return BASE64_PUBLIC_KEY; }

    @Override
    protected String getTag() { return "Cafe"; }
}
