package com.solrolix.appclone.dialog;

import android.content.Context;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;

/**
 * Disables the connectivity change and new picture/video broadcasts for the clone. The package name
 * ConnectivityEventsItem passes is not needed for these two flags.
 */
public final class ConnectivityEventsDialog extends OptionFieldsDialog {

    /**
     * Each check writes its own boolean on OK, so one broadcast can stay disabled while the other
     * is enabled again.
     */
    public ConnectivityEventsDialog(Context context, CloneSettings settings, String packageName) {
        super(context, settings, R.string.dup_0x7f0a0040);
        addCheck("disableConnectivityChangeEvents", R.string.dialogs_disable_connectivity_events);
        addCheck("disableNewPictureVideoEvents", R.string.dialogs_disable_new_picture_video_events);
    }
}
