/*
 * Edits the default notification light pattern and colour for the clone, both held in
 * settings.defaultNotificationLights. isEnabled and getSummary treat the option as active when
 * either value differs from NO_CHANGE. The summary names the active values from two string arrays
 * indexed by enum ordinal. showDialog builds a scrolling dialog with a warning text and one radio
 * group per enum; choices are held aside, written to the settings object only when OK is pressed,
 * and then refresh updates the entry.
 */
package com.solrolix.appclone.notifications;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.options.base.SettingFlag;
import com.solrolix.appclone.options.base.SettingMarker;

import java.util.concurrent.atomic.AtomicReference;

import util.HeaderTextView;
import util.ViewUtils;

@Experimental @SettingFlag @SettingMarker
public class NotificationLightsItem extends BaseAction {
    /**
     * Log tag for the warnings logged when a summary name cannot be looked up.
     */
    private static final String TAG = "NotificationLightsItem";

    public NotificationLightsItem() {
        super(R.drawable.dup_0x7f020100, R.string.dup_0x7f0a01c6);
    }

    @Override public final Boolean isEnabled() {
        final CloneSettings.NotificationLightsPattern notificationLightsPattern = settings.defaultNotificationLights.notificationLightsPattern;
        final CloneSettings.NotificationLightsColor notificationLightsColor = settings.defaultNotificationLights.notificationLightsColor;
        // False only when both values are NO_CHANGE; a change to either one turns the option on.
        if ((notificationLightsPattern == CloneSettings.NotificationLightsPattern.NO_CHANGE) &&
            (notificationLightsColor == CloneSettings.NotificationLightsColor.NO_CHANGE)) return Boolean.FALSE;
        else return Boolean.TRUE;
    }

    @Override public final CharSequence getSummary() {
        final CloneSettings.NotificationLightsPattern notificationLightsPattern = settings.defaultNotificationLights.notificationLightsPattern;
        final CloneSettings.NotificationLightsColor notificationLightsColor = settings.defaultNotificationLights.notificationLightsColor;
        // With nothing changed, the summary is a fixed string rather than an empty one.
        if ((notificationLightsPattern == CloneSettings.NotificationLightsPattern.NO_CHANGE) &&
            (notificationLightsColor == CloneSettings.NotificationLightsColor.NO_CHANGE))
            return context.getString(R.string.dup_0x7f0a0171);

        final StringBuilder summary = new StringBuilder();
        // Each string array must list names in the same order as its enum's constants, since
        // ordinal() is the index.
        try {
            if (notificationLightsPattern != CloneSettings.NotificationLightsPattern.NO_CHANGE) {
                final String[] notificationLightsPatternNames = context.getResources().getStringArray(R.array.dup_0x7f0b0003);
                summary.append(notificationLightsPatternNames[notificationLightsPattern.ordinal()]);
            }
        } catch (Exception e) {
            // A failed lookup, such as an array shorter than the enum, is logged, and that half of
            // the summary is left out instead of failing the whole entry.
            Log.w(TAG, e);
        }

        try {
            if (notificationLightsColor != CloneSettings.NotificationLightsColor.NO_CHANGE) {
                // The separator is added only after a pattern name, giving "pattern, colour" or
                // just one of the two.
                if (summary.length() > 0) summary.append(", ");
                final String[] notificationLightsColorNames = context.getResources().getStringArray(R.array.dup_0x7f0b0002);
                summary.append(notificationLightsColorNames[notificationLightsColor.ordinal()]);
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return summary.toString();
    }

    @Override public final void showDialog() {
        // lights is the live settings object; the dialog writes into it only from the OK handler.
        final CloneSettings.NotificationLights lights = settings.defaultNotificationLights;
        LinearLayout layoutLights = new LinearLayout(context);
        layoutLights.setOrientation(LinearLayout.VERTICAL);

        TextView permissionWarning = new AppCompatTextView(context);
        permissionWarning.setText(R.string.dup_0x7f0a01c4);
        ViewUtils.setTopMarginDp(permissionWarning, 8);

        layoutLights.addView(permissionWarning);

        final RadioGroup groupPattern = new RadioGroup(context);
        groupPattern.setOrientation(LinearLayout.VERTICAL);
        // AtomicReference serves as a mutable holder that the anonymous listeners, which can
        // capture only final variables, can update. It starts at the stored values, so pressing OK
        // without touching anything keeps them.
        final AtomicReference<CloneSettings.NotificationLightsPattern> selectedPattern =
            new AtomicReference<CloneSettings.NotificationLightsPattern>(lights.notificationLightsPattern);
        final AtomicReference<CloneSettings.NotificationLightsColor> selectedColor =
            new AtomicReference<CloneSettings.NotificationLightsColor>(lights.notificationLightsColor);

        final String[] notificationLightsPatternNames = context.getResources().getStringArray(R.array.dup_0x7f0b0003);
        // Every constant, NO_CHANGE included, gets a button, so the user can go back to leaving
        // the pattern untouched.
        for (final CloneSettings.NotificationLightsPattern pattern: CloneSettings.NotificationLightsPattern.values()) {
            final AppCompatRadioButton button = new AppCompatRadioButton(context);
            button.setText(notificationLightsPatternNames[pattern.ordinal()]);
            button.setTextAppearance(context, android.R.style.TextAppearance);
            groupPattern.addView(button);

            ViewUtils.setTopMarginDp(button, 8);
            ViewUtils.setPaddingDp(button, 2);

            // The button is checked before its listener is attached, so this does not fire;
            // selectedPattern already holds the value.
            if (lights.notificationLightsPattern == pattern) button.setChecked(true);
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only the newly checked button writes; the one being unchecked reports false
                    // and is ignored.
                    if (isChecked) selectedPattern.set(pattern);
                }
            });
        }

        final RadioGroup groupColor = new RadioGroup(context);
        groupColor.setOrientation(LinearLayout.VERTICAL);

        final String[] notificationLightsColorNames = context.getResources().getStringArray(R.array.dup_0x7f0b0002);
        // Built the same way as the pattern group, from the colour enum and its name array.
        for (final CloneSettings.NotificationLightsColor color: CloneSettings.NotificationLightsColor.values()) {
            final AppCompatRadioButton button = new AppCompatRadioButton(context);
            button.setText(notificationLightsColorNames[color.ordinal()]);
            button.setTextAppearance(context, android.R.style.TextAppearance);
            groupColor.addView(button);

            ViewUtils.setTopMarginDp(button, 8);
            ViewUtils.setPaddingDp(button, 2);

            if (lights.notificationLightsColor == color) button.setChecked(true);
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) selectedColor.set(color);
                }
            });
        }

        ViewUtils.setBottomMarginDp(layoutLights, 16);
        ViewUtils.setMarginStartDp(layoutLights, 12);

        // The addView order sets the on-screen order: warning, pattern header and group, then
        // colour header and group.
        TextView headerPattern = new HeaderTextView(context, R.color.dup_0x7f100018);
        headerPattern.setText(R.string.dup_0x7f0a01c5);
        ViewUtils.setTopMarginDp(headerPattern, 8);

        layoutLights.addView(headerPattern);
        layoutLights.addView(groupPattern);

        TextView headerColor = new HeaderTextView(context, R.color.dup_0x7f100018);
        headerColor.setText(R.string.dup_0x7f0a01c3);
        ViewUtils.setTopMarginDp(headerColor, 8);

        layoutLights.addView(headerColor);
        layoutLights.addView(groupColor);

        // The content is wrapped in a ScrollView so both button lists stay reachable when they are
        // taller than the dialog.
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(layoutLights);

        new AlertDialog.Builder(context)
            .setTitle(R.string.dup_0x7f0a01c6)
            .setView(scrollView)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    // Both selections are committed together; Cancel discards them and leaves
                    // settings as they were.
                    lights.notificationLightsPattern = selectedPattern.get();
                    lights.notificationLightsColor = selectedColor.get();
                    refresh();
                }
            })
            .setNegativeButton(android.R.string.cancel, null)
            .show();
    }
}
