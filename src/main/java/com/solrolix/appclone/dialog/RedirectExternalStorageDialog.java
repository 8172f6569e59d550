package com.solrolix.appclone.dialog;

import android.content.Context;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;

/**
 * Turns redirecting external storage on or off, with its explanation.
 */
public final class RedirectExternalStorageDialog extends OptionFieldsDialog {

    public RedirectExternalStorageDialog(Context context, CloneSettings settings) {
        super(context, settings, R.string.title_permission_redirect_data);
        addMessage(R.string.setting_permission_redirect_data);
        // The title string doubles as the check label. The box starts from the stored flag and is
        // written only on OK.
        addCheck("redirectExternalStorage", R.string.title_permission_redirect_data);
    }
}
