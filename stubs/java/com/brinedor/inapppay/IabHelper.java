// Stand-in for the in-app billing helper over Google Play. This store answers unpaid: it
// sells nothing, and its purchases are only those in OWNED, which it never adds to.
package com.brinedor.inapppay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {

    static final List<Purchase> OWNED = new ArrayList<Purchase>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    /**
     * Reports success without connecting to Google Play, whereas the real helper's setup can fail.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus,
            List<String> moreSubsSkus, final QueryInventoryFinishedListener listener) {
        final Inventory inv = new Inventory();
        for (Purchase purchase : OWNED) {
            inv.purchases.put(purchase.getSku(), purchase);
        }
        for (String sku : moreItemSkus) {
            // Every requested SKU gets the same fixed price rather than its store price.
            inv.skuDetails.put(sku, new SkuDetails("$1.99"));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inv);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            final OnIabPurchaseFinishedListener listener, String extraData) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Always answers response 1 with no purchase; unlike Google Play's flow, no
                // purchase screen opens.
                listener.onIabPurchaseFinished(new IabResult(1, "User canceled."), null);
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void disposeWhenFinished() {
    }
}
