// Stand-in for the in-app billing library's processor: there is no store, so every purchase ends unpaid.
package com.b.a.a.a;

import android.app.Activity;
import android.content.Context;

public class c_2 {
    /** The billing service answer for a purchase the store cannot take. */
    public static final int BILLING_UNAVAILABLE = 3;
    private final e_2 handler;

    public c_2(Context context, String licenseKey, e_2 handler) {
        this.handler = handler;
        handler.onBillingInitialized();
    }

    /** Answers unpaid: the purchase always ends in onBillingError. */
    public boolean purchase(Activity activity, String productId) {
        handler.onBillingError(BILLING_UNAVAILABLE, null);
        return false;
    }

    /** Nothing is ever owned, so there is nothing to consume. */
    public boolean consumePurchase(String productId) {
        return false;
    }

    /** For a test's own call only: reports a purchase as the store would. */
    public void reportPurchase(String productId, String purchaseData, String signature) {
        handler.onProductPurchased(productId, new i_2(new h_2(purchaseData, signature)));
    }
}
