/*
 * Action item that shows settings.minSdkVersion and edits it through a numeric input dialog. A
 * value of 0 or below counts as unset. The OK handler writes 0 whenever the text fails to parse,
 * so clearing the field removes the override. The field's hint shows the min SDK read from the
 * renderer's APK file when that read succeeds.
 */
package com.solrolix.appclone.settings.items;

import android.annotation.SuppressLint;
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
import com.solrolix.appclone.settings.core.ItemMarker;

import java.io.File;

import util.ApkUtils;
import util.ViewUtils;
import util.appcompat.EditDialogBuilder;

@ItemMarker
public class MinSdkItem extends BaseAction {
    private static final String TAG = "MinSdkItem";

    public MinSdkItem() {
        super(R.drawable.ic_access_time_black_24dp, R.string.pref_title_min_sdk);
    }

    @Override public final Boolean isValueSet() {
        // True exactly when getValueText yields text, which requires minSdkVersion above 0.
        return getValueText() != null;
    }

    @Override public final CharSequence getValueText() {
        // Zero and negative values mean no override, so nothing is shown: 21 gives "21", while 0
        // gives null.
        if (settings.minSdkVersion > 0) {
            return Integer.toString(settings.minSdkVersion);
        }
        return null;
    }

    @Override
    public final void onClick() {
        final EditDialogBuilder editDialog = new EditDialogBuilder(context) {
            @Override
            public EditText createEditText() {
                EditText editText = super.createEditText();
                // 160dp is converted to pixels for the screen's density and used as the fixed
                // field width.
                int widthPx = ViewUtils.dpToPx(context, 160f);
                editText.setLayoutParams(new LinearLayout.LayoutParams(widthPx, ViewGroup.LayoutParams.WRAP_CONTENT));
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setText(settings.minSdkVersion > 0 ? Integer.toString(settings.minSdkVersion) : "");
                editText.setSelectAllOnFocus(true);
                // The APK's own value is shown as hint
                try {
                    String apkPath = renderer.getApkFilePath();
                    int minSdkVersion = ApkUtils.getMinSdkVersion(new File(apkPath));
                    // A result of -1 from ApkUtils.getMinSdkVersion is skipped, and the field is
                    // left without a hint.
                    if (minSdkVersion != -1)
                        editText.setHint(Integer.toString(minSdkVersion));
                } catch (Exception e) {
                    // Any failure while reading the APK is only logged. The field is still
                    // returned, just without a hint.
                    Log.w(TAG, e);
                }
                return editText;
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void addDescription(LinearLayout layout) {
                TextView descMinSdk = new TextView(context);
                // Two strings are joined with a blank line between them; the concatenation is why
                // the lint check is suppressed above.
                descMinSdk.setText(context.getString(R.string.msg_min_sdk_desc)
                        + "\n\n" + context.getString(R.string.msg_integer_desc));
                ViewUtils.setPaddingTopDp(descMinSdk, 16f);
                ViewUtils.setPaddingHorizontalDp(descMinSdk, 4f);
                descMinSdk.setTextAppearance(context, android.R.style.TextAppearance_Small);
                layout.addView(descMinSdk);
            }

            @NonNull
            @Override
            public LinearLayout createLayout() {
                // A plain LinearLayout keeps Android's default horizontal orientation.
                return new LinearLayout(context);
            }
        };
        editDialog.setTitle(R.string.pref_title_min_sdk)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Empty text, or a number beyond int range such as "3000000000",
                            // throws NumberFormatException. The catch then stores 0, which reads
                            // as unset.
                            settings.minSdkVersion = Integer.parseInt(editDialog.getInputText().toString());
                        } catch (Exception ignored) {
                            settings.minSdkVersion = 0;
                        }
                        // notifyChanged() runs after both a parsed value and a reset to 0. Cancel
                        // has no listener, so it leaves the setting untouched.
                        notifyChanged();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
