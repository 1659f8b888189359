// Stand-in for Google Play Billing's ProductDetails. The stand-in store lists the app's two
// products: "pro_version" (one-time, inapp) and "sync_subscription" (subs, one offer with a
// free first week, then monthly).
package com.android.billingclient.api;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Only offer details exist here; the library's product id, type, name, title and description
 * getters are absent.
 */
public final class ProductDetails {
    private final OneTimePurchaseOfferDetails oneTimeOffer;
    private final List<SubscriptionOfferDetails> subscriptionOffers;

    private ProductDetails(OneTimePurchaseOfferDetails oneTimeOffer, List<SubscriptionOfferDetails> subscriptionOffers) {
        this.oneTimeOffer = oneTimeOffer;
        this.subscriptionOffers = subscriptionOffers;
    }

    /** The store's catalogue: the details of productId if it is sold with that type, else null. */
    static ProductDetails find(String productId, String productType) {
        if ("pro_version".equals(productId) && "inapp".equals(productType))
            return new ProductDetails(new OneTimePurchaseOfferDetails("$1.99", "pro_version:offer"), null);
        if ("sync_subscription".equals(productId) && "subs".equals(productType))
            return new ProductDetails(null, Collections.singletonList(
                    new SubscriptionOfferDetails("sync_subscription:offer", new PricingPhases(Arrays.asList(
                            new PricingPhase("Free", "P1W"), new PricingPhase("$0.99", "P1M"))))));
        return null;
    }

    /** Null for a subscription. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimeOffer;
    }

    /** Null for a one-time product. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOffers;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final String offerToken;

        OneTimePurchaseOfferDetails(String formattedPrice, String offerToken) {
            this.formattedPrice = formattedPrice;
            this.offerToken = offerToken;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        /** Read by ProductDetailsParams.Builder.setProductDetails. */
        String getOfferToken() {
            return offerToken;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerToken, PricingPhases pricingPhases) {
            this.offerToken = offerToken;
            this.pricingPhases = pricingPhases;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = pricingPhaseList;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    /**
     * Holds only the price text and the period; the library's phase also gives the price in
     * micros, the currency code, the cycle count and the recurrence mode.
     */
    public static final class PricingPhase {
        private final String formattedPrice;
        private final String billingPeriod;

        PricingPhase(String formattedPrice, String billingPeriod) {
            this.formattedPrice = formattedPrice;
            this.billingPeriod = billingPeriod;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        /** ISO 8601 period, e.g. "P1M". */
        public String getBillingPeriod() {
            return billingPeriod;
        }
    }
}
