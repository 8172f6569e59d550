package util.appcompat;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * The AppCompat alert builder, so dialogs look the same on every API level.
 */
public class CompatDialogBuilder extends AlertDialog.Builder {

    public CompatDialogBuilder(Context context) {
        // Theme 0 makes the alert theme come from the context's theme.
        super(context);
    }
}
