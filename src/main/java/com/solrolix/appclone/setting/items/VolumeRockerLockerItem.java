/*
 * Multiple-choice option bound to the settings key "volumeRockerLocker". The choices are the
 * constants of CloneSettings.VolumeRockerLocker, passed to BaseChoiceItem together with the string
 * array R.array.volume_rocker_locker.
 */
package com.solrolix.appclone.setting.items;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.ExtraOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.BaseChoiceItem;

@Experimental
@CloneOption
@ExtraOption
public final class VolumeRockerLockerItem extends BaseChoiceItem
{
    public VolumeRockerLockerItem()
    {
        super(R.drawable.ic_settings_remote_black_24dp, R.string.volume_rocker_locker, "volumeRockerLocker", CloneSettings.VolumeRockerLocker.values(), R.array.volume_rocker_locker);
    }
}
