package app.core;

public interface BillingCallback {
    void onDone();
    void onPurchaseResult(j2.l_2 result);
}
