package com.solrolix.appclone.settings.items;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.ItemMarker;

/**
 * Plain boolean setting stored under "interpretedMode".
 */
@ItemMarker
public final class InterpretedMode extends BooleanSetting {

    /**
     * The last argument is the storage key; changing it leaves values saved under
     * "interpretedMode" unread.
     */
    public InterpretedMode() {
        super(
                R.drawable.ic_account_box_black_24dp,
                R.string.pref_title_interpreted_mode,
                R.string.pref_title_interpreted_mode_desc,
                "interpretedMode"
        );
    }
}
