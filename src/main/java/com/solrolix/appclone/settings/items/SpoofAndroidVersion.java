package com.solrolix.appclone.settings.items;

import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ExtraMarker;
import com.solrolix.appclone.settings.core.ItemMarker;

import util.ViewUtils;
import util.appcompat.EditDialogBuilder;

/**
 * Edits settings.spoofAndroidVersion, the Android version the app sees; null or empty means the
 * device's own.
 */
@ItemMarker
@ExtraMarker
@Experimental
public final class SpoofAndroidVersion extends BaseAction {

    public SpoofAndroidVersion() {
        super(R.drawable.ic_access_time_black_24dp, R.string.pref_title_spoof_android_version);
    }

    /**
     * True exactly when getValueText returns text, that is, when a non-empty version is stored.
     */
    @Override public final Boolean isValueSet() {
        return getValueText() != null;
    }

    @Override public final CharSequence getValueText() {
        if (!TextUtils.isEmpty(settings.spoofAndroidVersion)) {
            return settings.spoofAndroidVersion;
        }
        return null;
    }

    @Override
    public final void onClick() {
        final EditDialogBuilder editDialog = new EditDialogBuilder(context) {
            @Override
            public EditText createEditText() {
                EditText editText = super.createEditText();
                // Full width inside the layout given by createLayout.
                editText.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Plain text rather than a number, since release strings such as "8.1.0" hold more
                // than one dot.
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setText(!TextUtils.isEmpty(settings.spoofAndroidVersion) ? settings.spoofAndroidVersion : "");
                // Selecting all on focus lets typing replace the old version at once.
                editText.setSelectAllOnFocus(true);
                // The device's own version is shown as hint
                editText.setHint(Build.VERSION.RELEASE);
                return editText;
            }

            @Override
            public void addDescription(LinearLayout layout) {
                TextView description = new TextView(context);
                // The explanation sits below the field in small text.
                description.setText(R.string.msg_spoof_android_version_desc);
                ViewUtils.setPaddingTopDp(description, 16f);
                ViewUtils.setPaddingHorizontalDp(description, 4f);
                description.setTextAppearance(context, android.R.style.TextAppearance_Small);
                layout.addView(description);
            }

            @NonNull
            @Override
            public LinearLayout createLayout() {
                return new LinearLayout(context);
            }
        };
        // Cancel leaves the stored version untouched. Only OK writes, and only OK calls
        // notifyChanged.
        editDialog.setTitle(R.string.pref_title_spoof_android_version)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed; an empty entry clears the value.
                        String version = editDialog.getInputText().toString().trim();
                        settings.spoofAndroidVersion = version.isEmpty() ? null : version;
                        notifyChanged();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
