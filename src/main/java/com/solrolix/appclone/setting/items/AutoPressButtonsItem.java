/*
 * Shows the auto-press-buttons option and opens AutoPressDialog to edit it. The dialog gets the
 * shared settings object, and closing it triggers notifyChanged. The item counts as active only
 * when settings.autoPressButtons holds at least one entry.
 */
package com.solrolix.appclone.setting.items;

import android.content.DialogInterface;

import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.AutoPressDialog;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.ExtraOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.BaseAction;

@Experimental
@CloneOption
@ExtraOption
public final class AutoPressButtonsItem extends BaseAction
{
    public AutoPressButtonsItem()
    {
        super(R.drawable.ic_touch_app_black_24dp, R.string.auto_press_buttons_not_set);
    }

    @Override
    public final Boolean isActive()
    {
        // Null and empty both count as inactive, so removing every entry in the dialog turns the
        // item off.
        return settings.autoPressButtons != null && !settings.autoPressButtons.isEmpty();
    }

    @Override
    public final void onClick()
    {
        new AutoPressDialog(context, settings)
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
