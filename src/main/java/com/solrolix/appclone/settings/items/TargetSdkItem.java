/*
 * Action item that shows settings.targetSdkVersion and edits it through a numeric input dialog.
 * Values of 0 or below mean no override. Text that fails to parse is stored as 0, which clears the
 * override. The hint shows the targetSdkVersion that PackageUtils reads from the renderer's APK
 * file, when that read works.
 */
package com.solrolix.appclone.settings.items;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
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

import util.PackageUtils;
import util.ViewUtils;
import util.appcompat.EditDialogBuilder;

@ItemMarker
public class TargetSdkItem extends BaseAction {
    private static final String TAG = "TargetSdkItem";

    public TargetSdkItem() {
        super(R.drawable.ic_access_time_black_24dp, R.string.pref_title_target_sdk);
    }

    @Override
    public final Boolean isValueSet() {
        // True exactly when getValueText yields text, which requires targetSdkVersion above 0.
        return getValueText() != null;
    }

    @Override
    public final CharSequence getValueText() {
        // Positive values are shown as plain numbers: 28 gives "28", while 0 or -5 gives null.
        if (settings.targetSdkVersion > 0) {
            return Integer.toString(settings.targetSdkVersion);
        }
        return null;
    }

    @Override
    public final void onClick() {
        final EditDialogBuilder editDialog = new EditDialogBuilder(context) {
            @Override
            public EditText createEditText() {
                EditText editText = super.createEditText();
                // 160dp is converted to pixels for the current density to give the field a fixed
                // width.
                int widthPx = ViewUtils.dpToPx(context, 160f);
                editText.setLayoutParams(new LinearLayout.LayoutParams(widthPx, ViewGroup.LayoutParams.WRAP_CONTENT));
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                // The field starts empty when no override is set, so the hint becomes visible.
                editText.setText(settings.targetSdkVersion > 0 ? Integer.toString(settings.targetSdkVersion) : "");
                editText.setSelectAllOnFocus(true);
                // The APK's own value is shown as hint
                try {
                    String apkPath = renderer.getApkFilePath();
                    // A null ApplicationInfo leaves the field without a hint; otherwise the APK's
                    // targetSdkVersion becomes the hint.
                    ApplicationInfo apkInfo = PackageUtils.getApplicationInfo(context, new File(apkPath));
                    if (apkInfo != null)
                        editText.setHint(Integer.toString(apkInfo.targetSdkVersion));
                } catch (Exception e) {
                    // Failures while reading the APK are only logged, and the field is returned
                    // without a hint.
                    Log.w(TAG, e);
                }
                return editText;
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void addDescription(LinearLayout layout) {
                TextView descTargetSdk = new TextView(context);
                // The description and the shared integer note are joined with a blank line, which
                // is the concatenation the lint suppression covers.
                descTargetSdk.setText(context.getString(R.string.msg_target_sdk_desc)
                        + "\n\n" + context.getString(R.string.msg_integer_desc));
                ViewUtils.setPaddingTopDp(descTargetSdk, 16f);
                ViewUtils.setPaddingHorizontalDp(descTargetSdk, 4f);
                descTargetSdk.setTextAppearance(context, android.R.style.TextAppearance_Small);
                layout.addView(descTargetSdk);
            }

            @NonNull
            @Override
            public LinearLayout createLayout() {
                // A plain LinearLayout with Android's default horizontal orientation.
                return new LinearLayout(context);
            }
        };
        editDialog.setTitle(R.string.pref_title_target_sdk)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Empty input or a value past int range, such as "3000000000", throws
                            // and is caught. The setting becomes 0, which reads as unset.
                            settings.targetSdkVersion = Integer.parseInt(editDialog.getInputText().toString());
                        } catch (Exception ignored) {
                            settings.targetSdkVersion = 0;
                        }
                        // Called after both a successful parse and a reset. Cancel passes no
                        // listener, so nothing changes on that path.
                        notifyChanged();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
