package com.solrolix.appclone.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Counts the app's sessions: a resume more than 30 minutes after the last one starts a new
 * session. The count and the time of the last resume are kept in the default preferences.
 */
public class AppSessionTracker {
    private static final String TAG = "AppSessionTracker";
    private static final String PREF_SESSION_COUNT = "app_session_count";
    private static final String PREF_LAST_RESUME = "app_session_last_resume";
    /**
     * 30 * 60 * 1000 = 1,800,000 ms.
     */
    private static final long SESSION_TIMEOUT_MILLIS = 30 * 60 * 1000L;

    private static AppSessionTracker sInstance;

    private final SharedPreferences mPreferences;

    private AppSessionTracker(Context context) {
        // The application context is used so the singleton never keeps an Activity alive.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static synchronized AppSessionTracker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppSessionTracker(context);
        }
        return sInstance;
    }

    public void onResume() {
        long now = System.currentTimeMillis();
        // On the first resume ever, lastResume is 0, so the gap exceeds the timeout and the count
        // becomes 1.
        long lastResume = mPreferences.getLong(PREF_LAST_RESUME, 0);
        int sessionCount = mPreferences.getInt(PREF_SESSION_COUNT, 0);
        // The last resume is updated on every call, so a gap counts from the previous resume.
        // Resumes at 0, 20 and 45 minutes stay one session.
        SharedPreferences.Editor editor = mPreferences.edit().putLong(PREF_LAST_RESUME, now);
        // If the clock is set back, the difference is negative and no new session starts.
        if (now - lastResume > SESSION_TIMEOUT_MILLIS) {
            sessionCount++;
            editor.putInt(PREF_SESSION_COUNT, sessionCount);
            Log.i(TAG, "onResume; new session: " + sessionCount);
        }
        editor.apply();
    }
}
