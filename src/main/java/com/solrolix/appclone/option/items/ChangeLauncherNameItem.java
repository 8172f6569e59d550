package com.solrolix.appclone.option.items;

import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BaseAction;

import util.appcompat.EditDialogBuilder;

/**
 * Edits settings.launcherName, the label of the clone's launcher activity, apart from the clone's
 * name; null or empty leaves the label.
 */
public final class ChangeLauncherNameItem extends BaseAction {
    public ChangeLauncherNameItem() {
        super(R.drawable.dup_0x7f020122, R.string.option_title_launcher_name);
    }

    @Override
    public final Boolean isValueSet() {
        // An empty name counts as unset, the same as null.
        return getValueText() != null;
    }

    @Override
    public final CharSequence getValueText() {
        if (!TextUtils.isEmpty(settings.launcherName)) {
            return settings.launcherName;
        }
        return null;
    }

    @Override
    public final void onClick() {
        final EditDialogBuilder builder = new EditDialogBuilder(context) {
            @Override
            public EditText createEditText() {
                EditText editText = super.createEditText();
                editText.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Each word is capitalised as typed, as launcher labels usually are.
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                // A null stored name shows as an empty field.
                editText.setText(!TextUtils.isEmpty(settings.launcherName) ? settings.launcherName : "");
                // Typing then replaces the whole current name.
                editText.setSelectAllOnFocus(true);
                // The label the launcher shows otherwise: the clone's name, else the app's.
                editText.setHint(!TextUtils.isEmpty(settings.name) ? settings.name : renderer.getName());
                return editText;
            }
        };
        // Cancel keeps the stored name.
        builder.setTitle(R.string.option_title_launcher_name)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty entry clears the label.
                        String name = builder.getInputText().toString().trim();
                        // Whitespace alone trims to empty and so also clears the label.
                        settings.launcherName = name.isEmpty() ? null : name;
                        refresh();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
