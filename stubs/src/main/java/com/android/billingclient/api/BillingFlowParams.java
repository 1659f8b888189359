// Stand-in for Google Play Billing's BillingFlowParams and its ProductDetailsParams: what a
// purchase flow is asked to sell.
package com.android.billingclient.api;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class BillingFlowParams {
    final List<ProductDetailsParams> productDetailsParamsList;

    private BillingFlowParams(List<ProductDetailsParams> productDetailsParamsList) {
        this.productDetailsParamsList = productDetailsParamsList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<ProductDetailsParams> productDetailsParamsList;

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
            this.productDetailsParamsList = new ArrayList<>(productDetailsParamsList);
            return this;
        }

        public BillingFlowParams build() {
            // Builds even with a null or empty product list, whereas the library's build throws
            // IllegalArgumentException for one.
            return new BillingFlowParams(productDetailsParamsList);
        }
    }

    public static final class ProductDetailsParams {
        final ProductDetails productDetails;
        final String offerToken;

        private ProductDetailsParams(ProductDetails productDetails, String offerToken) {
            this.productDetails = productDetails;
            this.offerToken = offerToken;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails productDetails;
            private String offerToken;

            /** Also takes the one-time offer's token, if the product has one. */
            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                if (productDetails.getOneTimePurchaseOfferDetails() != null)
                    offerToken = productDetails.getOneTimePurchaseOfferDetails().getOfferToken();
                return this;
            }

            public Builder setOfferToken(String offerToken) {
                if (TextUtils.isEmpty(offerToken))
                    throw new IllegalArgumentException("offerToken can not be empty");
                this.offerToken = offerToken;
                return this;
            }

            public ProductDetailsParams build() {
                if (productDetails == null)
                    throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
                if (productDetails.getSubscriptionOfferDetails() != null && offerToken == null)
                    throw new NullPointerException("offerToken is required for constructing ProductDetailsParams for subscriptions.");
                return new ProductDetailsParams(productDetails, offerToken);
            }
        }
    }
}
