/*
 * Action item that shows settings.versionCode and edits it in a numeric input dialog. Values of 0
 * or below count as unset. OK stores the parsed number, or 0 when parsing fails, and the hint
 * comes from the version code PackageUtils reads out of the renderer's APK file.
 */
package com.solrolix.appclone.settings.items;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BaseAction;

import java.io.File;

import util.PackageUtils;
import util.ViewUtils;
import util.appcompat.EditDialogBuilder;

public class VersionCodeItem extends BaseAction {
    private static final String TAG = "VersionCodeItem";

    public VersionCodeItem() {
        super(R.drawable.ic_access_time_black_24dp, R.string.pref_title_version_code);
    }

    @Override public final Boolean isValueSet() {
        // True exactly when getValueText yields text, which requires versionCode above 0.
        return getValueText() != null;
    }

    @Override public final CharSequence getValueText() {
        // A positive code is shown as its decimal text: 105 gives "105", while 0 gives null.
        if (settings.versionCode > 0) {
            return Integer.toString(settings.versionCode);
        }
        return null;
    }

    @Override
    public final void onClick() {
        final EditDialogBuilder editDialog = new EditDialogBuilder(context) {
            @Override
            public EditText createEditText() {
                EditText editText = super.createEditText();
                // 160dp is converted to pixels for this screen and used as the fixed field width.
                int widthPx = ViewUtils.dpToPx(context, 160f);
                editText.setLayoutParams(new LinearLayout.LayoutParams(widthPx, ViewGroup.LayoutParams.WRAP_CONTENT));
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                // An unset code leaves the field empty so that the hint shows.
                editText.setText(settings.versionCode > 0 ? Integer.toString(settings.versionCode) : "");
                editText.setSelectAllOnFocus(true);
                // The APK's own value is shown as hint
                try {
                    String apkPath = renderer.getApkFilePath();
                    int versionCode = PackageUtils.getVersionCode(context, new File(apkPath));
                    // A result of -1 from PackageUtils.getVersionCode adds no hint.
                    if (versionCode != -1)
                        editText.setHint(Integer.toString(versionCode));
                } catch (Exception e) {
                    // Any exception from reading the APK is only logged, and the field is still
                    // returned without a hint.
                    Log.w(TAG, e);
                }
                return editText;
            }

            @Override
            public void addDescription(LinearLayout layout) {
                TextView descVersionCode = new TextView(context);
                // Unlike the SDK items, the description is a single string resource with no
                // integer note appended.
                descVersionCode.setText(R.string.msg_version_code_desc);
                ViewUtils.setPaddingTopDp(descVersionCode, 16f);
                ViewUtils.setPaddingHorizontalDp(descVersionCode, 4f);
                descVersionCode.setTextAppearance(context, android.R.style.TextAppearance_Small);
                layout.addView(descVersionCode);
            }

            @NonNull
            @Override
            public LinearLayout createLayout() {
                // A plain LinearLayout with Android's default horizontal orientation.
                return new LinearLayout(context);
            }
        };
        editDialog.setTitle(R.string.pref_title_version_code)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Empty text, or a number too large for int such as "3000000000",
                            // throws. The catch stores 0, which reads as unset.
                            settings.versionCode = Integer.parseInt(editDialog.getInputText().toString());
                        } catch (Exception ignored) {
                            settings.versionCode = 0;
                        }
                        // Runs after both the parsed value and the reset to 0. Cancel has no
                        // listener and leaves the code as it was.
                        notifyChanged();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
