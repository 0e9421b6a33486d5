// Stand-in for the Play Store's in-app billing service: every purchase flow ends unpaid, so nothing is ever bought
// here; only a test's own call to setPurchasedForTest can mark a product as owned.
package com.android.vending.billing;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class InAppBilling {
    public interface Listener {
        void onPurchased(String productId);
    }

    private static final Set<String> OWNED = new HashSet<>();
    private static Listener listener;

    public InAppBilling(Listener purchaseListener) {
        listener = purchaseListener;
    }

    public boolean isPurchased(String productId) {
        return OWNED.contains(productId);
    }

    /** The store answers: not paid. */
    public boolean launchPurchaseFlow(Activity activity, String productId, String type, int requestCode) {
        return false;
    }

    public static void setPurchasedForTest(String productId, boolean owned) {
        if (!owned) {
            OWNED.remove(productId);
            return;
        }
        OWNED.add(productId);
        if (listener != null) {
            listener.onPurchased(productId);
        }
    }
}
