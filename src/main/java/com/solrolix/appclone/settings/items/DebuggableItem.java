/*
 * Boolean setting under the key "makeDebuggable". Once the flag reads true, its click handler
 * opens a scrollable dialog of explanatory text with two checkboxes. The checkboxes write
 * settings.waitForDebugger and settings.debugUtils directly each time they change, so the dialog
 * itself saves nothing. Turning on waiting for a debugger is refused while
 * renderer.isAnyMasterUpdating() returns false.
 */
package com.solrolix.appclone.settings.items;

import android.Manifest;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ItemMarker;
import com.solrolix.appclone.settings.core.Permission;
import com.solrolix.appclone.settings.core.Since;

import util.ViewUtils;

@ItemMarker
@Permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
@Experimental
@Since(version = "1.4.5")
public final class DebuggableItem extends BooleanSetting {

    public DebuggableItem() {
        super(
                R.drawable.ic_bug_report_black_24dp,
                R.string.pref_title_make_debuggable,
                0,
                "makeDebuggable"
        );
    }

    @Override
    public final void onClick() {
        // The base handler runs first, so the flag tested below is whatever value it leaves. When
        // that value is false, no dialog appears at all.
        super.onClick();
        if (settings.makeDebuggable) {
            // All spacing in the dialog derives from this 8dp base: 8dp above and below the first
            // text, and half of it (4dp) as start padding on both texts.
            final int pad8 = 8;
            TextView description = new AppCompatTextView(context);
            ViewUtils.setPaddingTopDp(description, pad8);
            ViewUtils.setPaddingBottomDp(description, pad8);
            ViewUtils.setPaddingStartDp(description, pad8 / 2f);
            description.setText(R.string.msg_make_debuggable_desc);
            description.setTextAppearance(context, android.R.style.TextAppearance);

            AppCompatCheckBox waitForDebugger = new AppCompatCheckBox(context);
            waitForDebugger.setText(R.string.pref_title_wait_for_debugger);
            waitForDebugger.setTextAppearance(context, android.R.style.TextAppearance);
            waitForDebugger.setChecked(settings.waitForDebugger);
            waitForDebugger.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking is refused when renderer.isAnyMasterUpdating() is false, while
                    // unchecking is always stored.
                    if (isChecked && !renderer.isAnyMasterUpdating()) {
                        Toast toast = Toast
                                .makeText(context, R.string.msg_master_not_installed, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // Unchecking here fires this listener again with isChecked false. That
                        // call takes the else branch and stores false, so the setting never keeps
                        // true in the refused case.
                        buttonView.setChecked(false);
                    } else {
                        settings.waitForDebugger = isChecked;
                    }
                }
            });

            // This option has no guard, and every change is stored as it happens.
            AppCompatCheckBox debugUtils = new AppCompatCheckBox(context);
            debugUtils.setText(R.string.pref_title_debug_utils);
            debugUtils.setTextAppearance(context, android.R.style.TextAppearance);
            debugUtils.setChecked(settings.debugUtils);
            debugUtils.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    settings.debugUtils = isChecked;
                }
            });

            TextView descriptionAnrPatcher = new AppCompatTextView(context);
            ViewUtils.setPaddingTopDp(descriptionAnrPatcher, 16);
            ViewUtils.setPaddingStartDp(descriptionAnrPatcher, pad8/2f);
            descriptionAnrPatcher.setText(R.string.msg_make_debuggable_desc_anr);
            descriptionAnrPatcher.setTextAppearance(context, android.R.style.TextAppearance);

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            ViewUtils.setPaddingHorizontalDp(layout, 21);
            ViewUtils.setPaddingVerticalDp(layout, 12);

            layout.addView(description);
            layout.addView(waitForDebugger);
            layout.addView(debugUtils);
            layout.addView(descriptionAnrPatcher);
            // Margins need the layout params that addView creates
            ViewUtils.setTopMarginDp(waitForDebugger, pad8);
            // Half the base, negated, gives each checkbox a start margin of -4dp, mirroring the
            // 4dp start padding on the two texts.
            ViewUtils.setMarginStartDp(waitForDebugger, -pad8/2f);
            ViewUtils.setTopMarginDp(debugUtils, pad8);
            ViewUtils.setMarginStartDp(debugUtils, -pad8/2f);

            // The ScrollView lets the four rows scroll when the dialog is shorter than its
            // content.
            ScrollView scrollView = new ScrollView(context);
            scrollView.addView(layout);

            // OK has no listener because the checkbox listeners have already stored both values.
            new AlertDialog.Builder(context)
                    .setTitle(R.string.pref_title_make_debuggable)
                    .setView(scrollView)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

}
