package util.appcompat;

import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class DialogHelper {

    /**
     * Shows the keyboard with the dialog, and makes the keyboard's Done action press the dialog's
     * positive button (when it is enabled).
     */
    public static void attachToDialog(EditText editText, final AlertDialog dialog) {
        if (dialog.getWindow() != null) {
            // The keyboard opens when the dialog window appears, with no extra focus call.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    // Other editor actions are not handled, so default handling still applies.
                    return false;
                }
                // null until the dialog has been shown.
                Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (positive != null && positive.isEnabled()) {
                    positive.performClick();
                }
                // Done is consumed even when the button is disabled, so nothing else acts on it.
                return true;
            }
        });
    }
}
