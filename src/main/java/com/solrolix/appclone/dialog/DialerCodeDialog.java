/*
 * Builds a dialog that edits the secret dialer code of a CloneSettings object. The code is copied
 * into an observable field bound to the layout, and the summary text is put together in code from
 * string resources. Only OK writes the edited value back.
 */
package com.solrolix.appclone.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;
import com.solrolix.appclone.databinding.DialerCodeDialogBinding;
import util.TextFormatUtils;

public final class DialerCodeDialog extends AlertDialog.Builder {

    public static final class DialerCodeData {
        public final ObservableField<String> dialerCode = new ObservableField<>();
    }

    private DialerCodeData data = new DialerCodeData();

    public DialerCodeDialog(Context context, final CloneSettings settings) {
        super(context);

        // The stored code is copied as it is, including a null.
        data.dialerCode.set(settings.secretDialerCode);

        final DialerCodeDialogBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.secret_dialer_code_dialog, null, false);
        binding.setData(data);

        setTitle(R.string.spef_secret_dialer_code);

        final View view = binding.root;
        setView(view);

        // The summary joins the first sentence and a second one formatted with a package-name
        // string, separated by a single space.
        final TextView summary = (TextView) view.findViewById(R.id.spef_secret_dialer_code_summary1);
        summary.setText(TextUtils.concat(context.getString(R.string.spef_secret_dialer_code_summary1),
                " ", TextFormatUtils.formatText(context, R.string.spef_secret_dialer_code_summary2,
                        context.getString(R.string.spef_secret_dialer_code_packagename))));

        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The field's current content is stored as it is, with no format check here.
                settings.secretDialerCode = data.dialerCode.get();
            }
        });

    }
}
