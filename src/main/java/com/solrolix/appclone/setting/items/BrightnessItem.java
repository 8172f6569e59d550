/*
 * Option holding a start brightness in settings.setBrightnessOnStart, stored so that multiplying
 * it by 100 gives a percentage. BrightnessDialog edits the shared settings, and notifyChanged runs
 * when the dialog closes.
 */
package com.solrolix.appclone.setting.items;

import android.content.DialogInterface;

import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.BrightnessDialog;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.ExtraOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.Permission;

@Experimental
@CloneOption
@ExtraOption
@Permission(value = {"android.permission.READ_SETTINGS", "android.permission.WRITE_SETTINGS"})
public final class BrightnessItem extends BaseAction
{
    public BrightnessItem()
    {
        super(R.drawable.ic_brightness_medium_black_24dp, R.string.brightness_not_set);
    }

    @Override
    public final Boolean isActive()
    {
        return settings.setBrightnessOnStart != null;
    }

    @Override
    public final CharSequence getSummary()
    {
        // The stored value times 100 is rounded to the nearest integer, so 0.456 becomes 45.6,
        // then 46, and is shown as "46%". With no value set, the summary is null instead of a
        // placeholder string, unlike the tri-state items.
        if (isActive())
            return "" + Math.round(settings.setBrightnessOnStart * 100.0F) + "%";
        else
            return null;
    }

    @Override
    public final void onClick()
    {
        new BrightnessDialog(context, settings)
                .setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public final void onDismiss(DialogInterface dialog)
                    {
                        notifyChanged();
                    }
                })
                .show();
    }
}
