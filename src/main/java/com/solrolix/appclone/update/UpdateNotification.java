package com.solrolix.appclone.update;

import android.content.Context;

/**
 * The "update available" notification of one clone; UpdateReceiver posts it and its tap opens
 * UpdateActivity for the clone.
 */
public class UpdateNotification {
    static final String LOG_TAG = UpdateNotification.class.getSimpleName();

    /**
     * Package-private, so other classes in the update package use these fields directly.
     */
    final Context context;
    final String packageName;

    public UpdateNotification(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }
}
