/*
 * Stand-in for Google Play billing (the Play Store's in-app billing service and the purchase
 * server behind the credit-card accounts), which cannot run here. It answers "not owned" for every
 * product: a purchase flow started from the app ends unpaid with BILLING_UNAVAILABLE. Only a
 * test's own call to recordPurchase marks a product owned; the app never calls it.
 */
package com.solrolix.appclone.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class PlayBilling {
    public static final int OK = 0;
    public static final int BILLING_UNAVAILABLE = 3;

    public interface PurchaseFlowListener {
        void onPurchaseFlowFinished(int responseCode);
    }

    // One store per application, so each Robolectric test starts with nothing owned.
    private static final Map<Context, PlayBilling> INSTANCES = new WeakHashMap<>();

    // account ("" = the device's Play account) -> sku -> purchase time
    private final Map<String, Map<String, Long>> purchases = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized PlayBilling getInstance(Context context) {
        Context app = context.getApplicationContext();
        PlayBilling billing = INSTANCES.get(app);
        if (billing == null) {
            billing = new PlayBilling();
            INSTANCES.put(app, billing);
        }
        return billing;
    }

    /**
     * Owned products of the account (null = the device's Play account) with their purchase
     * times, as the Play Store's local cache would answer.
     */
    public synchronized Map<String, Long> queryPurchases(String account) {
        Map<String, Long> owned = purchases.get(account == null ? "" : account);
        return owned == null ? new HashMap<String, Long>() : new HashMap<>(owned);
    }

    /**
     * No payment can be made here: the flow ends at once, unpaid, and the listener is called on
     * the main thread.
     */
    public void launchPurchaseFlow(Activity activity, String account, String sku, final PurchaseFlowListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseFlowFinished(BILLING_UNAVAILABLE);
            }
        });
    }

    /**
     * For tests only: records a paid product for the account (null = the device's Play account).
     */
    public synchronized void recordPurchase(String account, String sku, long purchaseTime) {
        String key = account == null ? "" : account;
        Map<String, Long> owned = purchases.get(key);
        if (owned == null) {
            owned = new HashMap<>();
            purchases.put(key, owned);
        }
        owned.put(sku, purchaseTime);
    }
}
