/*
 * On/off setting under the key "signAsSystemApp" that refuses to switch on while
 * renderer.isAnyMasterUpdating() returns false.
 */
package com.solrolix.appclone.settings.items;

import com.solrolix.appclone.MainActivity;
import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ItemMarker;
import com.solrolix.appclone.settings.core.Since;
import com.solrolix.appclone.util.MessageHelper;

@ItemMarker
@Experimental
@Since(version = "1.5.17")
public final class SignAsSystemAppItem extends BooleanSetting {

    public SignAsSystemAppItem() {
        super(
                R.drawable.ic_account_balance_black_24dp,
                R.string.pref_title_sign_as_system_app,
                R.string.pref_message_sign_as_system_app,
                "signAsSystemApp"
        );
    }

    @Override public final void onClick() {
        // Only the off-to-on direction is guarded; with the flag already true, super.onClick()
        // always runs. The message is shown through MainActivity.getInstance() rather than this
        // item's context.
        if (!settings.signAsSystemApp && !renderer.isAnyMasterUpdating()) {
            MessageHelper.showMessage(MainActivity.getInstance(), R.string.msg_master_not_installed);
            return;
        }
        super.onClick();
    }
}
