/*
 * Presents bundling of user-chosen files and directories as an action. Its on state means
 * settings.bundleFilesDirectories is non-empty, not a separate flag. Activating first requests
 * storage permissions through MessageHelper, and the callback opens a dialog over the shared
 * settings. notifyChanged runs when that dialog is dismissed, after it has had its chance to edit
 * the list.
 */
package com.solrolix.appclone.settings.clone;

import android.content.DialogInterface;

import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.BundleFilesDialog;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.SettingMarker;
import com.solrolix.appclone.util.MessageHelper;

@SettingMarker
@Experimental
public final class BundleFilesDirectoriesSetting extends BaseAction {

    public BundleFilesDirectoriesSetting() {
        super(R.drawable.ic_folder,
                R.string.title_bundle_files_directories);
    }

    @Override
    public Boolean getState() {
        // An empty collection reads as off, and any entry reads as on.
        return !settings.bundleFilesDirectories.isEmpty();
    }

    @Override
    public CharSequence getDescription() {
        return context.getString(R.string.setting_bundle_files_directories);
    }

    @Override
    public void onActivate() {
        // The dialog is built inside the Runnable, so it opens only when MessageHelper invokes
        // that callback.
        MessageHelper.requestStoragePermissions(cloneInfo.getApp().getActivity(), new Runnable() {
            @Override
            public void run() {
                new BundleFilesDialog(context, settings).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        notifyChanged();
                    }
                }).show();
            }
        });
    }
}
