/*
 * Offers a choice of notification sound in which the CUSTOM option imports an mp3 or ogg file into
 * the clone's assets. Choosing CUSTOM opens a file picker instead of accepting the choice.
 * importSound then takes the picker's result, copies the file and, only if that succeeds, sets the
 * setting to CUSTOM.
 */
package com.solrolix.appclone.notifications;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;
import com.solrolix.appclone.asset.AssetProvider;
import com.solrolix.appclone.settings.core.BaseChoiceItem;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.options.base.SettingFlag;
import com.solrolix.appclone.options.base.SettingMarker;
import com.solrolix.appclone.util.FilePicker;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

import util.ToastUtils;

@Experimental @SettingFlag @SettingMarker
public class NotificationSoundItem extends BaseChoiceItem {
    private static final String TAG = "NotificationSoundItem";

    // Request code of the file picker used for a custom sound
    public static final int REQUEST_CODE = NotificationSoundItem.class.hashCode() & 0xFFFF;

    public NotificationSoundItem() {
        super(R.drawable.dup_0x7f020185, R.string.dup_0x7f0a01d0, "notificationSound",
            CloneSettings.NotificationSound.values(), R.array.dup_0x7f0b000e);
    }

    @Override public final boolean confirmSelection(Object value, DialogInterface dialog) {
        if (CloneSettings.NotificationSound.CUSTOM.equals(value)) {
            // The picker is limited to "mp3" and "ogg" and is tagged with REQUEST_CODE so its
            // result can be matched.
            FilePicker.pickFile(fragment, REQUEST_CODE, R.string.dup_0x7f0a01d0, new String[] { "mp3", "ogg" });
            ToastUtils.show(R.string.dup_0x7f0a0330);
            dialog.dismiss();
            // Returning false withholds CUSTOM for now; the setting changes only after importSound
            // copies the file.
            return false;
        }
        return true;
    }

    public final void importSound(Intent intent) {
        try {
            InputStream input = FilePicker.openInputStream(context, intent);
            try {
                // The file is written under the NOTIFICATION_SOUND key of the clone's asset
                // provider.
                AssetProvider assetProvider = cloneInfo.getApkPaths().getAssetProvider();
                OutputStream output = assetProvider.getOutputStream(AssetProvider.AssetKey.NOTIFICATION_SOUND);
                try {
                    IOUtils.copy(input, output);
                    // Closed here first, so an error while flushing the copy is reported.
                    output.close();
                } finally {
                    IOUtils.closeQuietly(output);
                }
            } finally {
                IOUtils.closeQuietly(input);
            }

            // Reached only when opening, copying and closing all succeeded.
            settings.notificationSound = CloneSettings.NotificationSound.CUSTOM;
            refresh();

        } catch (Exception e) {
            // Any failure leaves the setting unchanged; it is logged and shown as an error toast.
            Log.w(TAG, e);
            ToastUtils.showError(R.string.dup_0x7f0a02ab, e);
        }
    }
}
