package com.solrolix.appclone.features;

import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ExtendedFeatureMarker;
import com.solrolix.appclone.settings.core.FeatureMarker;

import util.appcompat.EditDialogBuilder;

/**
 * Stores the Android ID the clone reports instead of the device's own; null means unchanged.
 */
@Experimental
@FeatureMarker
@ExtendedFeatureMarker
public final class ChangeAndroidId extends BaseAction {

    public ChangeAndroidId() {
        super(R.drawable.ic_account_box_black_24dp, R.string.option_title_change_android_id);
    }

    @Override
    public final Boolean isActive() {
        return !TextUtils.isEmpty(settings.androidId);
    }

    @Override
    public final CharSequence getSummary() {
        // While set the summary shows the value itself.
        return isActive() ? settings.androidId : context.getString(R.string.value_not_set);
    }

    @Override
    public final void onClick() {
        final EditDialogBuilder builder = new EditDialogBuilder(context) {
            @Override
            public EditText createEditText() {
                EditText editText = super.createEditText();
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                editText.setHint(R.string.option_hint_android_id);
                editText.setText(settings.androidId);
                editText.setSelectAllOnFocus(true);
                return editText;
            }
        };
        builder.setTitle(R.string.option_title_change_android_id)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed; an empty entry clears the value.
                        String value = builder.getInputText().toString().trim();
                        settings.androidId = value.isEmpty() ? null : value;
                        notifyChanged();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
