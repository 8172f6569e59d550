package com.solrolix.appclone.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.solrolix.appclone.R;
import com.solrolix.appclone.billing.PlayBilling;
import com.solrolix.appclone.purchase.model.PurchasableItem;
import com.solrolix.appclone.purchase.products.DonateHugeItem;
import com.solrolix.appclone.purchase.products.DonateLargeItem;
import com.solrolix.appclone.purchase.products.DonateMediumItem;
import com.solrolix.appclone.purchase.products.DonateSmallItem;
import com.solrolix.appclone.purchase.products.GoogleMapsSupportItem;
import com.solrolix.appclone.purchase.products.RuntimeModdingItem;
import com.solrolix.appclone.purchase.products.SafeUpdateItem;
import com.solrolix.appclone.purchase.products.UnlockFullVersionItem;
import com.solrolix.appclone.util.MessageHelper;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import util.PackageUtils;

/**
 * Product list and ownership state. Ownership comes only from the billing service (Play billing,
 * or the purchase server for a credit-card account); it is cached here and refreshed on demand.
 * Every change is announced with the local broadcast PURCHASABLE_ITEM_CHANGED.
 */
public class PurchaseManager {
    public static final String ACTION_PURCHASABLE_ITEM_CHANGED = "com.solrolix.appclone.action.PURCHASABLE_ITEM_CHANGED";
    // MyDetailFragment rebuilds its options on this one when an item becomes owned.
    public static final String ACTION_PURCHASE_SUCCESSFUL = "action.PURCHASE_SUCCESSFUL";

    public static final String PAYMENT_METHOD_GOOGLE_PLAY_STORE = "google_play_store";
    public static final String PAYMENT_METHOD_CREDIT_CARD = "credit_card";

    static final String TAG = "PurchaseManager";

    // what loadPurchases found, compared with the state known before
    private static final int CHANGED = 1;
    private static final int NEWLY_OWNED = 2;

    /**
     * One manager per application context.
     */
    private static PurchaseManager instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final PlayBilling billing;
    private final Handler handler = new Handler(Looper.getMainLooper());

    // In display order: full version, add-ons, donations.
    private final Map<Class<? extends PurchasableItem>, PurchasableItem> items = new LinkedHashMap<>();

    // sku -> purchase time; null while the billing service could not be asked
    private Map<String, Long> purchases;

    /**
     * Without the Play Store, Play billing cannot work, so the manager that points to the Pro
     * version is used.
     */
    public static synchronized PurchaseManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Replaced when another application context comes in, so the manager never holds a context
        // other than the current one.
        if (instance == null || instance.context != app) {
            // The Play Store check runs only when an instance is made. Installing the store later
            // matters only once the instance is replaced.
            instance = PackageUtils.isInstalled(app, "com.android.vending") ? new PurchaseManager(app) : new ProPurchaseManager(app);
        }
        return instance;
    }

    PurchaseManager(Context context) {
        this.context = context;
        // This file holds only the payment method and the account. Ownership is never stored here.
        prefs = context.getSharedPreferences("purchases", Context.MODE_PRIVATE);
        billing = PlayBilling.getInstance(context);

        // Insertion order is display order, since the map is a LinkedHashMap.
        addItem(new UnlockFullVersionItem());
        addItem(new RuntimeModdingItem());
        addItem(new SafeUpdateItem());
        addItem(new GoogleMapsSupportItem());
        addItem(new DonateSmallItem());
        addItem(new DonateMediumItem());
        addItem(new DonateLargeItem());
        addItem(new DonateHugeItem());

        // The billing cache answers at once, so the gates read the real state from the start.
        loadPurchases();
    }

    private void addItem(PurchasableItem item) {
        // Keyed by class: a second item of the same class replaces the first and keeps its place
        // in the order.
        items.put(item.getClass(), item);
    }

    public Collection<PurchasableItem> getItems() {
        // A read-only view of the live map, not a copy.
        return Collections.unmodifiableCollection(items.values());
    }

    public PurchasableItem getItem(Class<? extends PurchasableItem> itemClass) {
        return items.get(itemClass);
    }

    /**
     * defaultValue is returned only while the ownership state is unknown.
     */
    public boolean isPurchased(Class<? extends PurchasableItem> itemClass, boolean defaultValue) {
        PurchasableItem item = getItem(itemClass);
        // An unknown item class gives false, not defaultValue.
        return item != null && isItemPurchased(item, defaultValue);
    }

    public synchronized boolean isItemPurchased(PurchasableItem item, boolean defaultValue) {
        // Null until the first successful query. A later failed query leaves the last known state
        // in place.
        if (purchases == null)
            return defaultValue;
        return purchases.containsKey(item.getSku());
    }

    /**
     * 0 when the item is not owned or the time is unknown.
     */
    public synchronized long getPurchaseTime(PurchasableItem item) {
        Long time = purchases == null ? null : purchases.get(item.getSku());
        return time == null ? 0L : time;
    }

    public String getPaymentMethod() {
        return prefs.getString("payment_method", PAYMENT_METHOD_GOOGLE_PLAY_STORE);
    }

    public void setPaymentMethod(String paymentMethod) {
        prefs.edit().putString("payment_method", paymentMethod).apply();
    }

    /**
     * The e-mail of the credit-card account; null when none is set.
     */
    public String getAccount() {
        return prefs.getString("account", null);
    }

    public void setAccount(String account) {
        if (account == null)
            prefs.edit().remove("account").apply();
        else
            prefs.edit().putString("account", account).apply();
    }

    /**
     * Asks the billing service again; the callback (may be null) runs on the UI thread, after the
     * broadcast if anything changed.
     */
    public void queryPurchases(final Runnable callback) {
        // Posted to the main looper, so the query, the broadcasts and the callback run on the UI
        // thread from any caller.
        handler.post(new Runnable() {
            @Override
            public void run() {
                sendBroadcasts(loadPurchases(), false);
                if (callback != null)
                    callback.run();
            }
        });
    }

    /**
     * Like queryPurchases, but the change broadcast is always sent, so the premium tab also shows
     * a new payment method or account.
     */
    public void refresh(final Runnable callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                sendBroadcasts(loadPurchases(), true);
                if (callback != null)
                    callback.run();
            }
        });
    }

    /**
     * Runs the payment flow of the billing service for the current payment method; onDone (may be
     * null) runs on the UI thread once the flow has ended, paid or not.
     */
    public void purchase(final Activity activity, PurchasableItem item, final Runnable onDone) {
        Log.i(TAG, "purchase; item: " + item + ", paymentMethod: " + getPaymentMethod());
        // A null or already owned item starts no flow; the state is read again and onDone still
        // runs.
        if (item == null || isItemPurchased(item, false)) {
            queryPurchases(onDone);
            return;
        }
        try {
            billing.launchPurchaseFlow(activity, getBillingAccount(), item.getSku(), new PlayBilling.PurchaseFlowListener() {
                @Override
                public void onPurchaseFlowFinished(int responseCode) {
                    Log.i(TAG, "onPurchaseFlowFinished; responseCode: " + responseCode);
                    // Any code but OK, cancelling included, shows the message. The state is read
                    // again either way.
                    if (responseCode != PlayBilling.OK)
                        MessageHelper.showMessage(activity, R.string.purchase_not_completed, true);
                    queryPurchases(onDone);
                }
            });
        } catch (Exception e) {
            // the flow could not start; onDone still runs so the caller's screen settles
            Log.w(TAG, e);
            queryPurchases(onDone);
        }
    }

    private String getBillingAccount() {
        // Only the credit-card method passes the account, which may itself be null.
        return PAYMENT_METHOD_CREDIT_CARD.equals(getPaymentMethod()) ? getAccount() : null;
    }

    /**
     * Returns CHANGED and/or NEWLY_OWNED, compared with the state known before.
     */
    private synchronized int loadPurchases() {
        Map<String, Long> loaded;
        try {
            loaded = billing.queryPurchases(getBillingAccount());
        } catch (Exception e) {
            Log.w(TAG, e);
            // A failed query reports no change and keeps the previous state, or null.
            return 0;
        }
        int changes = 0;
        // The first load reports nothing, so the constructor sends no broadcast. Before {a} and
        // now {a, b} gives 3; before {a, b} and now {a} gives only CHANGED (1). Only SKUs are
        // compared, so a changed purchase time is not reported.
        if (purchases != null && !purchases.keySet().equals(loaded.keySet()))
            changes |= CHANGED;
        if (purchases != null && !purchases.keySet().containsAll(loaded.keySet()))
            changes |= NEWLY_OWNED;
        // Copied, so later changes to the map returned by billing do not reach this state.
        purchases = new HashMap<>(loaded);
        return changes;
    }

    private void sendBroadcasts(int changes, boolean always) {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        if (always || (changes & CHANGED) != 0)
            broadcastManager.sendBroadcast(new Intent(ACTION_PURCHASABLE_ITEM_CHANGED));
        if ((changes & NEWLY_OWNED) != 0)
            broadcastManager.sendBroadcast(new Intent(ACTION_PURCHASE_SUCCESSFUL));
    }
}
