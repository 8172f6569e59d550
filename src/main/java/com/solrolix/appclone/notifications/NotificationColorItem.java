/*
 * Offers a colour picker for the clone's notification colour, with check boxes to follow the
 * status bar colour instead and to tint the status bar icon. The effective colour is
 * statusBarColor when notificationColorUseStatusBarColor is set and notificationColor otherwise.
 * hasColor and getSummary both resolve it that way, and getSummary also pushes it into the entry's
 * preferences.
 */
package com.solrolix.appclone.notifications;

import android.preference.Preference;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.ColorDialog;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.options.base.SettingMarker;
import com.solrolix.appclone.settings.core.Since;
import com.solrolix.appclone.util.preference.ColorPickerPreference;

import util.ColorPreference;
import util.ViewUtils;

@Since(version = "1.4.7")
@Experimental @SettingMarker
public final class NotificationColorItem extends BaseAction {
    public NotificationColorItem() {
        super(R.drawable.dup_0x7f020135, R.string.dup_0x7f0a01be);
    }

    @Override public final boolean hasColor() {
        return (settings.notificationColorUseStatusBarColor ? settings.statusBarColor : settings.notificationColor) != null;
    }

    @Override public final CharSequence getSummary() {
        // Besides returning null, this paints each preference with the effective colour, or 0 when
        // none is set; every entry in preferences must be a ColorPreference or the cast throws.
        Integer currentColor = settings.notificationColorUseStatusBarColor ? settings.statusBarColor : settings.notificationColor;
        for (Preference preference: preferences) {
            ((ColorPreference) preference).setColor(currentColor != null ? currentColor : 0);
        }

        return null;
    }

    @Override public final void showDialog() {
        // Both check boxes go into a vertical layout that is handed to ColorDialog as extra
        // content.
        final CheckBox useStatusBarColor = new AppCompatCheckBox(context);
        useStatusBarColor.setText(R.string.dup_0x7f0a026d);
        useStatusBarColor.setTextAppearance(context, android.R.style.TextAppearance);

        final CheckBox tintIcon = new AppCompatCheckBox(context);
        tintIcon.setText(R.string.dup_0x7f0a0360);
        tintIcon.setTextAppearance(context, android.R.style.TextAppearance);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(useStatusBarColor);
        layout.addView(tintIcon);

        final ColorDialog dialog = new ColorDialog(context, settings.notificationColor, layout) {
            @Override public void onColorPicked(Integer color) {
                // A null colour also clears the use-status-bar flag whatever the box shows; the
                // tint flag is saved as checked.
                settings.notificationColor = color;
                settings.notificationColorUseStatusBarColor = (color != null) && useStatusBarColor.isChecked();
                settings.notificationTintStatusBarIcon = tintIcon.isChecked();
                refresh();
            }
        };

        dialog.setTitle(R.string.dup_0x7f0a01be).show();
        ViewUtils.setHorizontalMarginDp(layout, -8);

        // Ticking the status bar box disables the picker's own colour, since the status bar colour
        // is then used.
        useStatusBarColor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                dialog.setColorEnabled(!isChecked);
            }
        });

        // The listener is attached before the saved state is applied, so setChecked fires it and
        // the picker opens disabled when the status bar colour is in use.
        useStatusBarColor.setChecked(settings.notificationColorUseStatusBarColor);
        tintIcon.setChecked(settings.notificationTintStatusBarIcon);
    }

    @Override
    public final @NonNull Preference createPreference() {
        return new ColorPickerPreference(context);
    }
}
