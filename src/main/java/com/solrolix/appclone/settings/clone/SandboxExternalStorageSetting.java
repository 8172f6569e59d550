/*
 * Toggles sandboxing of a clone's external storage and then tells the user where the sandbox is.
 * From Android N onward it refuses to switch the setting on and shows an error dialog instead.
 * When the flag ends up true, it builds the sandbox path and shows it in a dialog that cannot be
 * cancelled.
 */
package com.solrolix.appclone.settings.clone;

import android.os.Build;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.Labels;

import java.io.File;

import util.appcompat.DismissibleAlertDialog;

@Deprecated
@Labels(names = { "com.whatsapp", "com.whatsapp.w4b" })
@Experimental
public class SandboxExternalStorageSetting extends BooleanSetting {

    private static final String LOG_TAG = "SandboxExternalStorageSetting";

    public SandboxExternalStorageSetting() {
        super(R.drawable.ic_sandbox_external_storage,
                R.string.title_permission_sandbox_external_storage,
                R.string.setting_permission_sandbox_external_storage,
                "sandboxExternalStorage");
    }

    @Override
    public void onActivate() {
        // The base toggle runs when the flag is already on or the SDK is below N. Example: flag
        // off on API 24 shows the error, while flag off on API 23 toggles.
        if (!(!settings.sandboxExternalStorage && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)) {
            super.onActivate();
        } else {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.title_permission_sandbox_external_storage)
                    .setMessage(R.string.error_permission_sandbox_external_storage)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            return;
        }
        // The flag is read after super.onActivate, so the path message appears only if it is true
        // at that point.
        if (settings.sandboxExternalStorage) {
            // Show message box with sandbox paths
            String externalStorage;
            try {
                File rootDirectory = Environment.getExternalStorageDirectory();
                File sandboxRoot = new File(rootDirectory, cloneInfo.getClonePackageName());
                // Example: root /storage/emulated/0 and clone package com.example.clone give
                // /storage/emulated/0/com.example.clone/.
                externalStorage = sandboxRoot.getPath() + '/';
            } catch (Exception e) {
                Log.w(LOG_TAG, e);
                externalStorage = "?";
            }
            // TextUtils.replace keeps the spans of the styled text from getText while putting the
            // path in place of "%s".
            CharSequence message = TextUtils.replace(context.getText(R.string.message_info_sandbox_external_storage),
                    new String[] { "%s" },
                    new String[] { externalStorage });
            new DismissibleAlertDialog(context, "sandbox_external_storage_info", R.string.message_import_success_info)
                    .setTitle(R.string.title_permission_sandbox_external_storage)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .setCancelable(false)
                    .show();
        }
    }
}
