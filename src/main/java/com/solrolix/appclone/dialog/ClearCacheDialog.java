package com.solrolix.appclone.dialog;

import android.content.Context;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;

/**
 * Clears the cache on exit and/or when the app has not been used for a while.
 */
public final class ClearCacheDialog extends OptionFieldsDialog {

    public ClearCacheDialog(Context context, CloneSettings settings) {
        super(context, settings, R.string.title_clear_cache);
        // Independent options; both may be on at once.
        addCheck("clearCacheOnExit", R.string.dialogs_clear_cache_on_exit);
        addCheck("clearCacheWhenNotUsed", R.string.dialogs_clear_cache_when_not_used);
    }
}
