/*
 * Option naming tasks to run, kept as two strings: settings.taskerStartTaskName and
 * settings.taskerStopTaskName. TaskerDialog edits both through the shared settings object, and
 * notifyChanged follows its dismissal.
 */
package com.solrolix.appclone.setting.items;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.TaskerDialog;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.ExtraOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.Permission;

@Experimental
@CloneOption
@ExtraOption
@Permission(value = {"net.dinglisch.android.tasker.PERMISSION_RUN_TASKS"})
public final class TaskerItem extends BaseAction
{
    public TaskerItem()
    {
        super(R.drawable.ic_assignment_black_24dp, R.string.tasker_not_set);
    }

    @Override
    public final Boolean isActive()
    {
        // Either name alone makes the item active; it is inactive only when both are null or
        // empty.
        return !TextUtils.isEmpty(settings.taskerStartTaskName) ||
                !TextUtils.isEmpty(settings.taskerStopTaskName);
    }

    @Override
    public final void onClick()
    {
        new TaskerDialog(context, settings)
                .setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public final void onDismiss(DialogInterface dialog)
                    {
                        // Called on every dismissal, regardless of which of the two names changed,
                        // if either.
                        notifyChanged();
                    }
                })
                .show();
    }
}
