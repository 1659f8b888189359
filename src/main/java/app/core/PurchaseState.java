package app.core;

import com.android.billingclient.api.Purchase;

import java.util.Observable;

import y0.i_2;

public final class PurchaseState extends Observable {
    public Purchase purchase;
    public i_2 details;

    public final void setDetails(i_2 value) {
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
