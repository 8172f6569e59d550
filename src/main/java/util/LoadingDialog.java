package util;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Holds the activity's screen orientation while work or a dialog is in progress, so a rotation
 * does not recreate the screen under it; close() gives the previous setting back.
 */
public class LoadingDialog {
    private Activity mActivity;
    private final int mPreviousOrientation;

    public LoadingDialog(Activity activity) {
        mActivity = activity;
        // Read before locking, so close() gives back the caller's setting and not LOCKED.
        mPreviousOrientation = activity.getRequestedOrientation();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    /**
     * Restores the orientation setting; later calls do nothing.
     */
    public void close() {
        if (mActivity != null) {
            mActivity.setRequestedOrientation(mPreviousOrientation);
            // Cleared so that a second close() restores nothing and the activity is no longer
            // held.
            mActivity = null;
        }
    }
}
