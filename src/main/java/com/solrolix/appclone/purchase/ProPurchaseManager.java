package com.solrolix.appclone.purchase;

import android.content.Context;

/**
 * Manager used where Play billing cannot work (no Play Store on the device): purchases and checks
 * are the same, and the premium tab shows a notice that links to the Pro version.
 */
public class ProPurchaseManager extends PurchaseManager {
    /**
     * The target of the notice's link; the field is public and not final.
     */
    public static String NOTICE_LINK = "https://files.example/d/pro";

    /**
     * True from the start, so the notice is shown unless this is cleared.
     */
    public boolean showNotice = true;

    ProPurchaseManager(Context context) {
        // Same products and billing as PurchaseManager; only getInstance creates it.
        super(context);
    }
}
