/*
 * Supplies the app token that the shared application base class requests.
 */
package com.velraro.cafe;

import com.velraro.ApplicationBase;

public class Application extends ApplicationBase {

    @Override
    protected String getAdjustAppToken() {
        return "YOUR_ADJUST_APP_TOKEN";
    }
}
