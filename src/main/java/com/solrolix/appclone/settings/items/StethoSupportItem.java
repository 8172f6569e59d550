/*
 * On/off setting under the key "stethoSupport". While renderer.isAnyMasterUpdating() is false it
 * blocks switching on and shows a centered toast instead.
 */
package com.solrolix.appclone.settings.items;

import android.view.Gravity;
import android.widget.Toast;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ItemMarker;

@ItemMarker
@Experimental
public final class StethoSupportItem extends BooleanSetting {

    public StethoSupportItem() {
        super(
                R.drawable.ic_network_wifi_24dp,
                R.string.pref_title_stetho_support,
                R.string.pref_title_stetho_support_desc,
                "stethoSupport"
        );
    }

    @Override
    public final void onClick() {
        // Switching off is never blocked. The early return skips super.onClick(), so the stored
        // flag stays false.
        if (!settings.stethoSupport && !renderer.isAnyMasterUpdating()) {
            Toast toast = Toast.makeText(context, R.string.msg_master_not_installed, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        super.onClick();
    }
}
