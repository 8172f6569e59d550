/*
 * Declares an on/off option bound to the settings key "muteOnStart", with a volume-off icon, the
 * mute title and the mute_desc description; all of its behaviour comes from BooleanSetting.
 */
package com.solrolix.appclone.setting.items;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.ExtraOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.BooleanSetting;

@Experimental
@CloneOption
@ExtraOption
public final class MuteOnStartItem extends BooleanSetting
{
    public MuteOnStartItem()
    {
        super(R.drawable.ic_volume_off_black_24dp, R.string.mute, R.string.mute_desc, "muteOnStart");
    }
}
