package util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Runs work on the main thread once the views it needs exist, retrying while it throws.
 */
public class ImageLoader {
    private static final String TAG = "ImageLoader";

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs the action after initialDelayMs; each time it throws it is tried again retryDelayMs
     * later, up to maxTries runs in all.
     */
    public void runWithRetries(final Runnable action, int initialDelayMs, final int retryDelayMs, final int maxTries) {
        mHandler.postDelayed(new Runnable() {
            // One Runnable is reposted, so this count spans all tries.
            int tries;

            @Override
            public void run() {
                tries++;
                try {
                    action.run();
                } catch (Exception e) {
                    Log.w(TAG, "runWithRetries; try " + tries + " failed", e);
                    // maxTries 1 means no retry. A run that does not throw ends the retries.
                    if (tries < maxTries) {
                        mHandler.postDelayed(this, retryDelayMs);
                    }
                }
            }
        }, initialDelayMs);
    }
}
