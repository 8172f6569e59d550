package com.solrolix.appclone.features;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.TimeoutDialog;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ExtendedFeatureMarker;
import com.solrolix.appclone.settings.core.FeatureMarker;

/**
 * Seconds after which the clipboard is cleared; zero means never. Greyed while the app may not
 * write to the clipboard (ClipboardAccessSetting), since it then leaves nothing there to clear.
 */
@Experimental
@FeatureMarker
@ExtendedFeatureMarker
public final class ClipboardTimeout extends BaseAction {

    public ClipboardTimeout() {
        super(R.drawable.ic_file_copy_black_24dp, R.string.option_title_clipboard_timeout);
    }

    @Override
    public final Boolean isActive() {
        return settings.clipboardTimeout != 0;
    }

    @Override
    public final CharSequence getSummary() {
        String summary = TimeoutDialog.formatDuration(context, settings.clipboardTimeout);
        return TextUtils.isEmpty(summary) ? context.getString(R.string.option_summary_clipboard_timeout_off) : summary;
    }

    @Override
    public final boolean isAvailable() {
        return !settings.disableClipboardWriteAccess;
    }

    @Override
    public final void showDialog() {
        // The dialog writes the field named here; refresh on dismiss shows what it left.
        new TimeoutDialog(context, settings, R.string.option_title_clipboard_timeout, "clipboardTimeout")
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        refresh();
                    }
                })
                .show();
    }
}
