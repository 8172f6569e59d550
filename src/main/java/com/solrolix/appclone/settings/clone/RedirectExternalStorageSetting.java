/*
 * Presents external storage redirection as an action whose state mirrors
 * settings.redirectExternalStorage. Activating opens RedirectExternalStorageDialog over the shared
 * settings and calls notifyChanged on dismissal, since the dialog may change the flag. isSupported
 * hides the option for a fixed set of source packages.
 */
package com.solrolix.appclone.settings.clone;

import android.content.DialogInterface;

import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.RedirectExternalStorageDialog;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.Since;
import com.solrolix.appclone.settings.core.Experimental;

@Since(version = "1.4.18")
@Experimental
public final class RedirectExternalStorageSetting extends BaseAction {

    public RedirectExternalStorageSetting() {
        super(R.drawable.ic_external_storage,
                R.string.title_permission_redirect_data);
    }

    @Override
    public Boolean getState() {
        return settings.redirectExternalStorage;
    }

    @Override
    public CharSequence getDescription() {
        return context.getString(R.string.setting_permission_redirect_data);
    }

    @Override
    public boolean isSupported() {
        String packageName = cloneInfo.getSourcePackageName();
        // Rejects three hard-coded source package names, and every other name is supported. equals
        // is called on the literals, so a null package name returns true instead of throwing.
        return !"com.whatsapp".equals(packageName) && !"com.whatsapp.w4b".equals(packageName) && !"com.zing.zalo-sampleuser".equals(packageName);
    }

    @Override
    public void onActivate() {
        new RedirectExternalStorageDialog(context, settings).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                notifyChanged();
            }
        }).show();
    }
}
