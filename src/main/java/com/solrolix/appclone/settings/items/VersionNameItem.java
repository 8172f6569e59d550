/*
 * Action item that shows settings.versionName and edits it as free text in an input dialog. An
 * empty name counts as unset. OK stores the raw text with no parsing or fallback, and the hint
 * shows the version name PackageUtils reads from the renderer's APK file.
 */
package com.solrolix.appclone.settings.items;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.ItemMarker;

import java.io.File;

import util.PackageUtils;
import util.appcompat.EditDialogBuilder;

@ItemMarker
public class VersionNameItem extends BaseAction {
    private static final String TAG = "VersionNameItem";

    public VersionNameItem() {
        super(R.drawable.ic_access_time_black_24dp, R.string.pref_title_version_name);
    }

    @Override public final Boolean isValueSet() {
        // True exactly when getValueText yields text, which requires a non-empty versionName.
        return getValueText() != null;
    }

    @Override public final CharSequence getValueText() {
        // TextUtils.isEmpty covers both null and "", so either one shows nothing.
        if (!TextUtils.isEmpty(settings.versionName)) {
            return settings.versionName;
        }
        return null;
    }

    @Override
    public final void onClick() {
        final EditDialogBuilder editDialog = new EditDialogBuilder(context) {
            @Override
            public EditText createEditText() {
                EditText editText = super.createEditText();
                // Unlike the numeric items, the field spans the full width of its parent.
                editText.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setText(!TextUtils.isEmpty(settings.versionName) ? settings.versionName : "");
                editText.setSelectAllOnFocus(true);
                // The APK's own value is shown as hint
                try {
                    String apkPath = renderer.getApkFilePath();
                    String versionName = PackageUtils.getVersionName(context, new File(apkPath));
                    // A null or empty name from the APK adds no hint.
                    if (!TextUtils.isEmpty(versionName))
                        editText.setHint(versionName);
                } catch (Exception e) {
                    // Any exception from reading the APK is only logged, and the field is still
                    // returned without a hint.
                    Log.w(TAG, e);
                }
                return editText;
            }

            @NonNull
            @Override
            public LinearLayout createLayout() {
                // A plain LinearLayout with Android's default horizontal orientation. This item
                // adds no description.
                return new LinearLayout(context);
            }
        };
        editDialog.setTitle(R.string.pref_title_version_name)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is stored as typed, so an empty field stores "", which
                        // getValueText then treats as unset.
                        settings.versionName = editDialog.getInputText().toString();
                        notifyChanged();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
