/*
 * Boolean clone setting keyed "socksProxy", unavailable and forced off while all networking is
 * disabled. Enabling it goes through a proxy configuration dialog.
 */
package com.solrolix.appclone.network;

import android.content.DialogInterface;

import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.ProxyDialog;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.RuntimeOption;
import com.solrolix.appclone.settings.core.Since;

@Since(version = "1.5.17")
@Experimental
@CloneOption
@RuntimeOption
public final class SocksProxy extends BooleanSetting {
    public SocksProxy() {
        super(R.drawable.dup_0x7f020186, R.string.dup_0x7f0a0242, R.string.dup_0x7f0a0241, "socksProxy");
    }

    @Override
    public final boolean isAvailable() {
        return !settings.disableAllNetworking;
    }

    @Override
    public final void toggle() {
        // Turning the proxy off is a direct toggle. Turning it on opens ProxyDialog instead of
        // flipping the flag.
        if (settings.socksProxy) {
            super.toggle();
            // Without this return, switching the proxy off would also open the dialog.
            return;
        }
        new ProxyDialog(context, settings)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // refresh() after dismissal picks up whatever the dialog stored, enabled
                        // or not.
                        refresh();
                    }
                }).show();
    }

    @Override
    public final void onSettingChanged() {
        super.onSettingChanged();
        // Clears socksProxy whenever disableAllNetworking is true at the time this hook runs.
        if (settings.disableAllNetworking) {
            settings.socksProxy = false;
        }
    }
}
