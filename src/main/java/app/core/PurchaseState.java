/*
 * Observable holder for one product's Purchase and ProductDetails; each setter stores the value
 * and notifies observers every time, even for null or an unchanged value.
 */
package app.core;

import com.android.billingclient.api.Purchase;

import com.android.billingclient.api.ProductDetails;

import java.util.Observable;

public final class PurchaseState extends Observable {
    public Purchase purchase;
    public ProductDetails details;

    public final void setDetails(ProductDetails value) {
        details = value;
        setChanged();
        notifyObservers();
    }

    public final void setPurchase(Purchase value) {
        purchase = value;
        setChanged();
        notifyObservers();
    }
}
