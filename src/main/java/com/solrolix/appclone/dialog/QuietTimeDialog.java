package com.solrolix.appclone.dialog;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;

import java.util.regex.Pattern;

/**
 * Turns notification quiet time on or off and sets its start and end as HH:mm. A time that does not
 * read as HH:mm keeps the stored one.
 */
public final class QuietTimeDialog extends OptionFieldsDialog {

    /**
     * This accepts 0:00 to 23:59, with an optional leading zero below 10, such as 7:05 or 07:05,
     * but not 24:00 or 7:5.
     */
    private static final Pattern TIME = Pattern.compile("([01]?[0-9]|2[0-3]):[0-5][0-9]");

    private final EditText start;
    private final EditText end;

    public QuietTimeDialog(Context context, CloneSettings settings) {
        super(context, settings, R.string.dup_0x7f0a01ca);
        final CheckBox enabled = addCheck("notificationQuietTime", R.string.dialogs_quiet_time_enabled);
        // These fields are not rows. onApply reads them, so their text is checked before it is
        // stored.
        start = addTime(R.string.dialogs_quiet_time_start, settings.notificationQuietTimeStart);
        end = addTime(R.string.dialogs_quiet_time_end, settings.notificationQuietTimeEnd);
        enableWhen(enabled, true, start, end);
    }

    private EditText addTime(int hintRes, String value) {
        final EditText edit = new AppCompatEditText(getContext());
        edit.setHint(hintRes);
        edit.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME);
        edit.setText(value);
        layout.addView(edit);
        return edit;
    }

    @Override
    protected void onApply() {
        final String startText = start.getText().toString().trim();
        final String endText = end.getText().toString().trim();
        // Each time is checked on its own, so a bad start keeps the stored start while a valid end
        // is still saved.
        if (TIME.matcher(startText).matches()) settings.notificationQuietTimeStart = startText;
        if (TIME.matcher(endText).matches()) settings.notificationQuietTimeEnd = endText;
    }
}
