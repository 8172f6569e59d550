/*
 * Option for the interruption filter held in settings.interruptionFilter. InterruptionFilterDialog
 * edits it through the shared settings object, and notifyChanged runs when the dialog is
 * dismissed. The class lists ACCESS_NOTIFICATION_POLICY as its required permission.
 */
package com.solrolix.appclone.setting.items;

import android.content.DialogInterface;

import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.InterruptionFilterDialog;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.Permission;

@Experimental
@CloneOption
@Permission(value = {"android.permission.ACCESS_NOTIFICATION_POLICY"})
public final class InterruptionFilterItem extends BaseAction
{
    public InterruptionFilterItem()
    {
        super(R.drawable.ic_do_not_disturb_black_24dp, R.string.interruption_filter_not_set);
    }

    @Override
    public final Boolean isActive()
    {
        // Any non-null filter value counts as active. No getSummary is overridden here, so the
        // summary comes from BaseAction.
        return settings.interruptionFilter != null;
    }

    @Override
    public final void onClick()
    {
        new InterruptionFilterDialog(context, settings)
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
