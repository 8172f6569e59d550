package com.solrolix.appclone.settings.items;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.ItemMarker;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Edits settings.validFromDate, the first day the clone may run (its local midnight, in epoch
 * milliseconds); 0 means unset. An option of the clone, not a check on this app.
 */
@ItemMarker
public final class ValidFromDate extends BaseAction {

    public ValidFromDate() {
        super(R.drawable.ic_access_time_black_24dp, R.string.pref_title_valid_from_date);
    }

    @Override public final Boolean isValueSet() {
        return getValueText() != null;
    }

    @Override public final CharSequence getValueText() {
        // Only positive values count as set.
        if (settings.validFromDate > 0) {
            // Shown in the device's medium date format and time zone.
            return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(settings.validFromDate));
        }
        return null;
    }

    @Override
    public final void onClick() {
        // Starts at the stored day, or today when unset.
        final Calendar calendar = Calendar.getInstance();
        if (settings.validFromDate > 0) {
            calendar.setTimeInMillis(settings.validFromDate);
        }
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Without clear(), the hour and minute taken from the start calendar would stay,
                // and the stored time would not be midnight.
                calendar.clear();
                // DatePicker months are 0-based like Calendar's, so they are passed straight
                // through.
                calendar.set(year, month, dayOfMonth);
                // The day starts at local midnight.
                settings.validFromDate = calendar.getTimeInMillis();
                notifyChanged();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(R.string.pref_title_valid_from_date);
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.dup_0x7f0a0176), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 0 is the unset marker that isValueSet and getValueText check for.
                settings.validFromDate = 0;
                notifyChanged();
            }
        });
        dialog.show();
    }
}
