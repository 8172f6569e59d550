/*
 * Tri-state option for screen auto-rotation, held in the nullable Boolean settings.autoRotate:
 * null means not set, true means on and false means off. The summary maps these three states to
 * strings. A click opens AutoRotateDialog on the same settings and calls notifyChanged once it is
 * dismissed.
 */
package com.solrolix.appclone.setting.items;

import android.content.DialogInterface;

import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.AutoRotateDialog;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.ExtraOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.Permission;

@Experimental
@CloneOption
@ExtraOption
@Permission(value = {"android.permission.READ_SETTINGS", "android.permission.WRITE_SETTINGS"})
public final class AutoRotateItem extends BaseAction
{
    public AutoRotateItem()
    {
        super(R.drawable.ic_screen_rotation_black_24dp, R.string.auto_rotate_not_set);
    }

    @Override
    public final Boolean isActive()
    {
        return settings.autoRotate != null;
    }

    @Override
    public final CharSequence getSummary()
    {
        // The first else pairs with the inner if and the second with the outer one, so null reads
        // as the ask choice. Testing for null first also avoids unboxing a null Boolean.
        if (settings.autoRotate != null)
            if (settings.autoRotate)
                return context.getString(R.string.auto_rotate_on);
            else
                return context.getString(R.string.auto_rotate_off);
        else
            return context.getString(R.string.choice_ask);
    }

    @Override
    public final void onClick()
    {
        new AutoRotateDialog(context, settings)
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
