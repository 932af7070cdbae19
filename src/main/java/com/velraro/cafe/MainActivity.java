/*
 * Binds the shared purchasing activity to this app's alarm receiver, log tag and one SKU, and sets
 * the sign-in theme once when the class loads.
 */
package com.velraro.cafe;

import com.velraro.FirebaseAuthHelper;
import com.velraro.MainActivityGooglePurchasing;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends MainActivityGooglePurchasing {
    
    static {
        FirebaseAuthHelper.s_themeId = R.style.FirebaseUIAuthTheme;
    }

    protected Class<?> getAlarmReceiverClass() { return AlarmReceiver.class; }

    protected String getTag() { return "Cafe"; }

	@Override
    protected List<String> buildSkuList() {
        final List<String> skuList = new ArrayList<String>();
        skuList.add("velraro.bake.rubies.10");
        return skuList;
    }

    /**
     * The empty body means this activity never starts an expansion download check.
     */
    protected void startDownloadingApkExpansionIfRequired() { }

}
