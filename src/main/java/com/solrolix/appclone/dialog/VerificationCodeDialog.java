package com.solrolix.appclone.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.solrolix.appclone.R;

import util.ViewUtils;

/**
 * Builder asking for the code that was mailed. The typed code is compared with the expected one
 * ignoring the separator, so "123-456" and "123456" both match; a wrong code keeps the dialog
 * open with an error.
 */
public abstract class VerificationCodeDialog extends AlertDialog.Builder {

    private final String expectedCode;
    private final EditText codeInput;

    public VerificationCodeDialog(Context context, String expectedCode) {
        super(context);
        this.expectedCode = expectedCode;

        codeInput = new EditText(context);
        codeInput.setInputType(InputType.TYPE_CLASS_PHONE);
        codeInput.setHint("123-456");
        FrameLayout frame = new FrameLayout(context);
        int padding = ViewUtils.dpToPx(context, 20f);
        frame.setPadding(padding, 0, padding, 0);
        frame.addView(codeInput);

        setTitle(R.string.verification_code_dialog_title);
        setMessage(R.string.verification_code_dialog_message);
        setView(frame);
        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(android.R.string.ok, null);
    }

    public abstract void onConfirmed();

    @Override
    public AlertDialog show() {
        final AlertDialog dialog = super.show();
        // Replaces the button's listener so a wrong code does not close the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String typed = codeInput.getText().toString().replaceAll("[^0-9]", "");
                if (typed.equals(expectedCode)) {
                    dialog.dismiss();
                    onConfirmed();
                } else {
                    codeInput.setError(getContext().getString(R.string.verification_code_wrong));
                }
            }
        });
        return dialog;
    }
}
