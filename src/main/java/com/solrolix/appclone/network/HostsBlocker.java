/*
 * Boolean clone setting keyed "hostsBlocker", unavailable while all networking is disabled, whose
 * value is edited only through HostsBlockerDialog. The annotations tie one alias class name and
 * five receiver class names under com.solrolix.appclone.classes.HostsBlocker to this setting. This
 * class does not reference them itself.
 */
package com.solrolix.appclone.network;

import android.content.DialogInterface;

import com.solrolix.appclone.R;
import com.solrolix.appclone.asset.AssetProvider;
import com.solrolix.appclone.dialog.HostsBlockerDialog;
import com.solrolix.appclone.settings.core.Aliases;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.ComponentReceiver;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.Since;

@Aliases(names = {"com.solrolix.appclone.classes.HostsBlocker$HostsBlockerActivity"})
@Since(version = "1.5.18")
@Experimental
@CloneOption
@ComponentReceiver(receivers = {"com.solrolix.appclone.classes.HostsBlocker$ContentReceiver", "com.solrolix.appclone.classes.HostsBlocker$AllowReceiver", "com.solrolix.appclone.classes.HostsBlocker$BlockReceiver", "com.solrolix.appclone.classes.HostsBlocker$IgnoreReceiver", "com.solrolix.appclone.classes.HostsBlocker$CancelReceiver"})
public final class HostsBlocker extends BooleanSetting {
    public HostsBlocker() {
        super(R.drawable.dup_0x7f020158, R.string.dup_0x7f0a0426, R.string.dup_0x7f0a0425, "hostsBlocker");
    }

    @Override
    public final boolean isAvailable() {
        return !settings.disableAllNetworking;
    }

    // Replaces the plain toggle: super.toggle() is never called, so the flag changes only if the
    // dialog writes to settings.
    @Override
    public final void toggle() {
        // The asset provider comes from the host's APK and is handed to the dialog together with
        // the settings object.
        AssetProvider assetProvider = host.getApk().getAssetProvider();
        new HostsBlockerDialog(context, settings, assetProvider)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // refresh() runs on any dismissal so the setting reflects whatever the
                        // dialog left in settings.
                        refresh();
                    }
                }).show();
    }
}
