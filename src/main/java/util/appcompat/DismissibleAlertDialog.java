package util.appcompat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import util.ViewUtils;

/**
 * An alert with a "don't show again" check box. Closing it with the positive button while the box
 * is ticked records the key (as true in the default shared preferences); from then on show()
 * shows nothing, runs the positive button's listener straight away (with a null dialog) and
 * returns null.
 */
public class DismissibleAlertDialog extends AlertDialog.Builder {
    private final String mKey;
    private final int mCheckBoxLabelRes;
    private final SharedPreferences mPreferences;
    private DialogInterface.OnClickListener mPositiveListener;
    private CheckBox mCheckBox;

    public DismissibleAlertDialog(Context context, String key, @StringRes int checkBoxLabelRes) {
        super(context);
        mKey = key;
        mCheckBoxLabelRes = checkBoxLabelRes;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public AlertDialog.Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        mPositiveListener = listener;
        // The caller's listener is wrapped so the box is read before it runs.
        return super.setPositiveButton(textId, mRecordingListener);
    }

    @Override
    public AlertDialog.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mPositiveListener = listener;
        return super.setPositiveButton(text, mRecordingListener);
    }

    private final DialogInterface.OnClickListener mRecordingListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button records the key. The negative button or cancelling never
            // does.
            if (mCheckBox != null && mCheckBox.isChecked()) {
                // apply() updates the in-memory value at once, so a show() right after sees the
                // key.
                mPreferences.edit().putBoolean(mKey, true).apply();
            }
            if (mPositiveListener != null) {
                mPositiveListener.onClick(dialog, which);
            }
        }
    };

    @Override
    public AlertDialog create() {
        Context context = getContext();
        // A new, unticked box on every create. The recording listener reads the box of the latest
        // dialog.
        mCheckBox = new AppCompatCheckBox(context);
        mCheckBox.setText(mCheckBoxLabelRes);
        FrameLayout frame = new FrameLayout(context);
        // 20 dp at the sides and 8 dp at the top.
        int side = ViewUtils.dpToPx(context, 20);
        frame.setPadding(side, ViewUtils.dpToPx(context, 8), side, 0);
        frame.addView(mCheckBox);
        // Replaces any custom view set earlier on this builder.
        setView(frame);
        return super.create();
    }

    /**
     * The shown dialog, or null when the user dismissed this key for good (the positive listener
     * has then already run).
     */
    @Override
    public AlertDialog show() {
        // Only show() checks the key. Calling create() directly always builds the dialog.
        if (mPreferences.getBoolean(mKey, false)) {
            if (mPositiveListener != null) {
                // The listener gets a null dialog here and must cope with that.
                mPositiveListener.onClick(null, DialogInterface.BUTTON_POSITIVE);
            }
            return null;
        }
        return super.show();
    }
}
