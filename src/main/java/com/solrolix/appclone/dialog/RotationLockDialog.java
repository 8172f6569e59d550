/*
 * Builds a dialog for choosing a rotation lock option and whether to enforce it with an overlay,
 * saving both only on OK. The layout is bound to RotationLockData, whose overlaySupported flag is
 * read once from IntentUtils.
 */
package com.solrolix.appclone.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;
import com.solrolix.appclone.databinding.RotationLockDialogBinding;
import util.IntentUtils;

public final class RotationLockDialog extends AlertDialog.Builder {

    public static final class RotationLockData {
        public ObservableField<CloneSettings.RotationLock> rotationLock = new ObservableField<>();
        public boolean useOverlay;
        public boolean overlaySupported;

        /**
         * Called with an option and its checked state. Unchecking is ignored, so the last option
         * checked is kept and an uncheck never clears the field.
         */
        public final void setRotationLock(boolean checked, CloneSettings.RotationLock option) {
            if (checked) rotationLock.set(option);
        }
    }

    private RotationLockData data = new RotationLockData();

    public RotationLockDialog(Context context, final CloneSettings settings) {
        super(context);

        data.rotationLock.set(settings.rotationLock);
        data.useOverlay = settings.forceRotationLockUsingOverlay;
        // Computed once, when the dialog is built.
        data.overlaySupported = IntentUtils.isOverlaySupported(context);

        final RotationLockDialogBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.rotation_lock_dialog, null, false);
        binding.setData(data);

        setTitle(R.string.auf_rotation_lock);
        setView(binding.root);
        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saves the last option checked, or the original value if no option was touched.
                settings.rotationLock = data.rotationLock.get();
                // The overlay flag is saved whether or not overlays are supported.
                settings.forceRotationLockUsingOverlay = data.useOverlay;
            }
        });

    }
}
