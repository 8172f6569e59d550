/*
 * Stand-in for Crashlytics (crash reporting service, not served): logs the exception instead of
 * sending it.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String LOG_TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.w(LOG_TAG, throwable);
    }
}
