package com.solrolix.appclone.settings.options;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BaseAction;

import java.util.regex.Pattern;

import util.ToastUtils;
import util.ViewUtils;
import util.appcompat.EditDialogBuilder;

/**
 * Edits settings.customPackageName, which replaces the package name derived from the clone number
 * (AppSettings.getNewPackageName); null means unset. The name is patched into the APK in place, so
 * it must have the original's length (MyDetailFragment drops one that has not).
 */
public class CustomPackageName extends BaseAction {
    /**
     * Two or more dot-separated parts, each starting with a letter. "com.example" matches;
     * "example" and "com.1x" do not.
     */
    private static final Pattern PACKAGE_NAME = Pattern.compile("[a-zA-Z][a-zA-Z0-9_]*(\\.[a-zA-Z][a-zA-Z0-9_]*)+");

    public CustomPackageName() {
        super(R.drawable.ic_text_24dp, R.string.dup_0x7f0a03d3);
    }

    @Override
    public final Boolean isValueSet() {
        return getValueText() != null;
    }

    @Override
    public final CharSequence getValueText() {
        if (!TextUtils.isEmpty(settings.customPackageName)) {
            return settings.customPackageName;
        }
        return null;
    }

    @Override
    public final void onClick() {
        // The original's name length bounds both the input filter and the check in
        // setCustomPackageName.
        final int length = packageName.length();
        final EditDialogBuilder editDialog = new EditDialogBuilder(context) {
            @Override
            public EditText createEditText() {
                EditText editText = super.createEditText();
                editText.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                // The filter only caps typing at the original's length; shorter names still get
                // through here and are refused on OK.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
                editText.setText(!TextUtils.isEmpty(settings.customPackageName) ? settings.customPackageName : "");
                editText.setSelectAllOnFocus(true);
                // The original's name is shown as hint: same length, other letters.
                editText.setHint(packageName);
                return editText;
            }

            @Override
            public void addDescription(LinearLayout layout) {
                TextView description = new TextView(context);
                // The required length is filled into the message.
                description.setText(context.getString(R.string.option_message_custom_package_name, length));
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
        editDialog.setTitle(R.string.dup_0x7f0a03d3)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setCustomPackageName(editDialog.getInputText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Stores the name if it is a package name of the original's length other than the original;
     * an empty one clears it. The linked clone number row then shows whether a custom name is in
     * use.
     */
    private void setCustomPackageName(String name) {
        // Spaces around the name are dropped before the length check.
        name = name.trim();
        if (name.isEmpty()) {
            settings.customPackageName = null;
        } else if (name.length() == packageName.length() && !name.equals(packageName)
                && PACKAGE_NAME.matcher(name).matches()) {
            // For example, with original "com.abc", "com.xyz" is stored, while "com.ab" and
            // "com.abc" are refused.
            settings.customPackageName = name;
        } else {
            ToastUtils.show(R.string.option_error_custom_package_name);
            // A refused name keeps the previous value, and skipping notifyChanged leaves the row
            // as it was.
            return;
        }
        notifyChanged();
    }
}
