package util;

import android.content.res.TypedArray;
import android.support.v7.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.TextView;

/**
 * Touches applied to an alert dialog after show(). A null dialog (a DismissibleAlertDialog that
 * was dismissed for good) is ignored.
 */
public class DialogUtils {

    /**
     * Makes the links in the dialog's message clickable.
     */
    public static void styleDialog(AlertDialog dialog) {
        if (dialog == null) {
            return;
        }
        // The message view exists only once the dialog is shown, so call after show().
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        if (message != null) {
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Colours the dialog's buttons with the theme's accent colour.
     */
    public static void styleButtons(AlertDialog dialog) {
        if (dialog == null) {
            return;
        }
        TypedArray attributes = dialog.getContext().obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        int accent = attributes.getColor(0, 0);
        attributes.recycle();
        // 0 means the theme gives no accent (the default of getColor); the buttons keep their
        // colours.
        if (accent == 0) {
            return;
        }
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            // Null for a button the dialog does not have.
            Button button = dialog.getButton(which);
            if (button != null) {
                button.setTextColor(accent);
            }
        }
    }
}
