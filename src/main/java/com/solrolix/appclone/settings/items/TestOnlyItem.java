/*
 * On/off setting under the key "makeTestOnly" that shows an explanatory dialog when clicked while
 * the flag is false, then lets the base class handle the click.
 */
package com.solrolix.appclone.settings.items;

import android.support.v7.app.AlertDialog;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.ItemMarker;
import com.solrolix.appclone.settings.core.Since;

@ItemMarker
@Since(version = "1.4.15")
public final class TestOnlyItem extends BooleanSetting {

    public TestOnlyItem() {
        super(
                R.drawable.ic_account_box_black_24dp,
                R.string.pref_title_test_only2,
                R.string.pref_title_test_only2_desc,
                "makeTestOnly"
        );
    }

    @Override
    public final void onClick() {
        // AlertDialog.show() does not block, so super.onClick() runs at once. The dialog only
        // informs and cannot stop the change.
        if (!settings.makeTestOnly) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.pref_title_test_only2)
                    .setMessage(R.string.dlg_message_test_only)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
        super.onClick();
    }
}
