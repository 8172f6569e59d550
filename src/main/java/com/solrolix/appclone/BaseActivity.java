package com.solrolix.appclone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.solrolix.appclone.purchase.PurchaseManager;

/**
 * Base of the app's own activities: checks the purchases whenever they may have changed (on
 * every resume, e.g. back from a payment, and when a purchase was confirmed) and opens this app's
 * own update.
 */
public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";

    private final BroadcastReceiver purchaseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkPurchases();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the lifetime up to onDestroy, so a purchase confirmed while this activity
        // is in the background still triggers checkPurchases.
        LocalBroadcastManager.getInstance(this).registerReceiver(purchaseReceiver,
                new IntentFilter(PurchaseManager.ACTION_PURCHASE_SUCCESSFUL));
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkPurchases();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the broadcast manager keeps
        // referencing the destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(purchaseReceiver);
    }

    /**
     * Called when purchases may have changed; nothing to do by default.
     */
    protected void checkPurchases() {
    }

    /**
     * Opens the page of the production version the config announces (the store page when it
     * names none).
     */
    public void openUpdate() {
        Config.Version version = Config.CURRENT.getAvailableProductionVersion(this);
        String url = version != null && !TextUtils.isEmpty(version.url)
                ? version.url : "market://details?id=" + getPackageName();
        try {
            // Throws when no installed app handles the URL, e.g. no store app for market:, so the
            // failure is only logged.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }
}
