package com.solrolix.appclone.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.solrolix.appclone.R;

/**
 * Builder for choosing the payment method, "google_play_store" or "credit_card", with the
 * current one checked. Picking one closes the dialog and reports it.
 */
public abstract class PaymentMethodDialog extends AlertDialog.Builder {

    private static final String[] METHODS = {"google_play_store", "credit_card"};

    public PaymentMethodDialog(Context context, String currentMethod) {
        super(context);

        // Labels must stay in the order of METHODS, because the tapped index picks from METHODS.
        CharSequence[] labels = {
                context.getString(R.string.dup_0x7f0a046d),
                context.getString(R.string.dup_0x7f0a046a)
        };
        // Here -1 checks nothing, which is what a null or unknown current method gets.
        int checked = -1;
        for (int i = 0; i < METHODS.length; i++) {
            if (METHODS[i].equals(currentMethod))
                checked = i;
        }

        setTitle(R.string.payment_method_dialog_title);
        setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed first and then the chosen method is reported, with no OK
                // step.
                dialog.dismiss();
                onPaymentMethodSelected(METHODS[which]);
            }
        });
        setNegativeButton(android.R.string.cancel, null);
    }

    public abstract void onPaymentMethodSelected(String paymentMethod);
}
