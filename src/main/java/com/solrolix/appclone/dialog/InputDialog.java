package com.solrolix.appclone.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * A dialog with one text field. onShow runs when it appears; OK calls onSubmit with the text and
 * leaves closing the dialog to it, so a subclass can keep it open for another try.
 */
public abstract class InputDialog extends AlertDialog.Builder {

    private final EditText input;

    public InputDialog(Context context, String title) {
        super(context);
        setTitle(title);

        input = new AppCompatEditText(context);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        final FrameLayout container = new FrameLayout(context);
        // The padding is 20dp at the sides and half that on top, so at density 2.0 it is 40px and
        // 20px.
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());
        container.setPadding(padding, padding / 2, padding, 0);
        container.addView(input);
        setView(container);

        setNegativeButton(android.R.string.cancel, null);
        // The listener is null here because show() attaches the real one once the button exists.
        setPositiveButton(android.R.string.ok, null);
    }

    public void onShow(DialogInterface dialog) {
    }

    public abstract void onSubmit(DialogInterface dialog, String text);

    @Override
    public AlertDialog show() {
        final AlertDialog dialog = create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputDialog.this.onShow(dialog);
            }
        });
        // getButton returns the button only after the dialog has been shown, so the click listener
        // must be set after this call.
        dialog.show();
        // Replaces the button's own listener, so OK does not close the dialog by itself.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onSubmit must dismiss the dialog itself once it accepts the text.
                onSubmit(dialog, input.getText().toString());
            }
        });
        return dialog;
    }
}
