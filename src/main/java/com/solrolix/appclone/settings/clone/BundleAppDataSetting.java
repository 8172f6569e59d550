/*
 * Bundles app data into the clone. Enabling does not flip the flag directly: onActivate opens a
 * restore dialog, and confirming it launches a file picker with REQUEST_CODE. The picker's result
 * must then be passed to importAppData, which copies the chosen file into the clone's APP_DATA
 * asset and only then sets settings.bundleAppData. Disabling deletes that asset before the base
 * toggle runs.
 */
package com.solrolix.appclone.settings.clone;

import android.content.Intent;
import android.util.Log;

import com.solrolix.appclone.R;
import com.solrolix.appclone.asset.AssetProvider;
import com.solrolix.appclone.dialog.RestoreAppDataDialog;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.Since;
import com.solrolix.appclone.settings.core.SettingMarker;
import com.solrolix.appclone.util.FilePicker;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

import util.ToastUtils;

@Since(version = "1.5.6")
@Experimental
@SettingMarker
public class BundleAppDataSetting extends BooleanSetting {

    // Request code for the file picker result
    public final static int REQUEST_CODE = BundleAppDataSetting.class.hashCode() & 0xFFFF;
    private final static String LOG_TAG = "BundleAppDataSetting";

    public BundleAppDataSetting() {
        super(R.drawable.ic_app_data_bundle,
                R.string.title_permission_bundle_data,
                R.string.setting_permission_bundle_data,
                "bundleAppData");
    }

    @Override
    public void onActivate() {
        // While the flag is off, nothing is toggled here; the flag becomes true only through a
        // successful importAppData.
        if (!settings.bundleAppData) {
            new RestoreAppDataDialog(context, settings) {
                @Override
                public final void onConfirmed() {
                    FilePicker.pickFile(fragment, REQUEST_CODE,
                            R.string.title_permission_bundle_data,
                            new String[] {"data"} );
                }
            }.show();
        } else {
            // The stored asset is deleted first, so no earlier import stays stored once the
            // setting is switched off.
            cloneInfo.getApp().getAssetProvider().deleteAsset(AssetProvider.AssetKey.APP_DATA);
            super.onActivate();
        }
    }

    /**
     * Expects the Intent returned by the picker opened in onActivate. On any exception the error
     * is logged and shown as a toast, and the flag keeps its old value.
     */
    public final void importAppData(Intent intent) {
        try {
            InputStream input = FilePicker.openInputStream(context, intent);
            try {
                OutputStream output = cloneInfo.getApp().getAssetProvider().getOutputStream(AssetProvider.AssetKey.APP_DATA);
                try {
                    IOUtils.copy(input, output);
                    // Closed here first, so an error while flushing the copy is reported.
                    output.close();
                } finally {
                    // Output is closed before input; these closes are quiet, so one on an error
                    // path cannot hide the copy result.
                    IOUtils.closeQuietly(output);
                }
            } finally {
                IOUtils.closeQuietly(input);
            }
            // Reached only after the copy and both closes finish without throwing, so a failed
            // import leaves bundling off.
            settings.bundleAppData = true;
            notifyChanged();
        } catch (Exception e) {
            Log.w(LOG_TAG, e);
            ToastUtils.showError(R.string.error_import_failed, e);
        }
    }
}
