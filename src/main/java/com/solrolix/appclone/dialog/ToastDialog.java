/*
 * Builds a dialog for the toast settings of a CloneSettings object: a switch that blocks all
 * toasts and a filter text. Both values are copied into a bound ToastData holder and written back
 * only when OK is pressed.
 */
package com.solrolix.appclone.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;
import com.solrolix.appclone.databinding.ToastDialogBinding;

public final class ToastDialog extends AlertDialog.Builder {

    public static final class ToastData {
        public ObservableBoolean blockAll;
        public String filter;
    }

    private ToastData data = new ToastData();

    public ToastDialog(Context context, final CloneSettings settings) {
        super(context);

        // blockAll is an ObservableBoolean while filter is a plain String, so only the switch
        // notifies the bound layout of changes.
        data.blockAll = new ObservableBoolean(settings.blockAllToasts);
        data.filter = settings.toastFilter;

        final ToastDialogBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.toast_dialog, null, false);
        binding.setData(data);

        setTitle(R.string.pref_toast_dialog_title);
        setView(binding.root);
        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both values are saved as the user left them, with no check on the filter text.
                settings.blockAllToasts = data.blockAll.get();
                settings.toastFilter = data.filter;
            }
        });
    }
}
