/*
 * Builds an alert dialog that edits the brightness settings of a CloneSettings object through a
 * data-bound layout. The constructor copies the current values into a BrightnessData holder and
 * binds it to the inflated view. Only the OK button writes the holder back; Cancel leaves the
 * settings untouched.
 */
package com.solrolix.appclone.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableFloat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;
import com.solrolix.appclone.databinding.BrightnessDialogBinding;

public final class BrightnessDialog extends AlertDialog.Builder {

    /**
     * Observable state bound to the layout; the view edits these fields, and OK reads them back.
     */
    public static final class BrightnessData {
        public ObservableBoolean brightnessEnabled;
        public ObservableBoolean restoreOnExit;
        public ObservableFloat brightness;
    }

    private BrightnessData data = new BrightnessData();

    public BrightnessDialog(Context context, final CloneSettings settings) {
        super(context);

        // A null start brightness means the feature is off, so the switch starts on exactly when a
        // value is stored.
        data.brightnessEnabled = new ObservableBoolean(settings.setBrightnessOnStart != null);
        data.restoreOnExit = new ObservableBoolean(settings.restoreBrightnessOnExit);
        // When no level is stored, the slider starts at the midpoint: null becomes 0.5F. That
        // level is saved only if the user also turns the switch on.
        data.brightness = new ObservableFloat(settings.setBrightnessOnStart != null ?
                settings.setBrightnessOnStart : 0.5F);

        final BrightnessDialogBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.brightness_dialog, null, false);
        binding.setData(data);

        setTitle(R.string.spef_setbrightness_title);
        setView(binding.root);
        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Turning the switch off stores null rather than a level, which the constructor
                // reads as off the next time.
                if (data.brightnessEnabled.get())
                    settings.setBrightnessOnStart = data.brightness.get();
                else
                    settings.setBrightnessOnStart = null;
                // The restore flag is saved whether or not brightness is enabled.
                settings.restoreBrightnessOnExit = data.restoreOnExit.get();
            }
        });
    }
}
