/* Stand-in for Play Billing's SkuDetailsParams (a billing service that can't be had here). */
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    String mSkuType;
    List<String> mSkusList;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SkuDetailsParams mParams = new SkuDetailsParams();

        public Builder setType(String type) {
            mParams.mSkuType = type;
            return this;
        }

        public Builder setSkusList(List<String> skusList) {
            mParams.mSkusList = skusList;
            return this;
        }

        /**
         * Unlike Play Billing, never throws for an unset type or list.
         */
        public SkuDetailsParams build() {
            return mParams;
        }
    }
}
