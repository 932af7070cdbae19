/* Stand-in for the Adjust purchase SDK's ADJPConstants (its verification server can't be had here). */
package com.adjust.sdk.purchase;

public final class ADJPConstants {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";

    private ADJPConstants() {
    }
}
