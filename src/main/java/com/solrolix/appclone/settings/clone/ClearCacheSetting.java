/*
 * Groups the cache-clearing options under one action. Its state is on when either clearCacheOnExit
 * or clearCacheWhenNotUsed is set. Activating opens ClearCacheDialog over the shared settings
 * object and calls notifyChanged once the dialog is dismissed. The ComponentReceiver annotation
 * names the receiver class tied to this setting.
 */
package com.solrolix.appclone.settings.clone;

import android.content.DialogInterface;

import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.ClearCacheDialog;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.Since;
import com.solrolix.appclone.settings.core.SettingMarker;
import com.solrolix.appclone.settings.core.ComponentReceiver;

@SettingMarker
@Experimental
@Since(version = "1.5.1")
@ComponentReceiver(receivers = "com.solrolix.appclone.classes.ClearCacheReceiver")
public final class ClearCacheSetting extends BaseAction {

    public ClearCacheSetting() {
        super(R.drawable.ic_clear_cache,
                R.string.title_clear_cache);
    }

    @Override
    public Boolean getState() {
        // Example: clearing on exit off and clearing when unused on gives true; only both off
        // gives false.
        return settings.clearCacheOnExit || settings.clearCacheWhenNotUsed;
    }

    @Override
    public CharSequence getDescription() {
        return context.getString(R.string.setting_clear_cache);
    }

    @Override
    public void onActivate() {
        new ClearCacheDialog(context, settings).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                notifyChanged();
            }
        }).show();
    }
}
