package com.velraro;

import com.adjust.sdk.purchase.ADJPConfig;
import com.adjust.sdk.purchase.ADJPConstants;
import com.adjust.sdk.purchase.AdjustPurchase;

/**
 * Application of the game. Subclasses supply the Adjust app token, with which purchase
 * verification is set up once the application is created.
 */
public abstract class ApplicationBase extends android.app.Application {
    protected abstract String getAdjustAppToken();

    @Override
    public void onCreate() {
        super.onCreate();
        AdjustPurchase.init(new ADJPConfig(getAdjustAppToken(), ADJPConstants.ENVIRONMENT_PRODUCTION));
    }
}
