/*
 * Settings row for replacing the notification icon with a chosen image. Turning it on does not
 * flip the setting directly. Instead it starts an icon import through an IconChooser, and
 * onIconChanged then sets replaceNotificationIcon and clears removeNotificationIcon. Turning it
 * off toggles the setting back and deletes the stored icon.
 */
package com.solrolix.appclone.notifications;

import com.solrolix.appclone.R;
import com.solrolix.appclone.asset.AssetProvider.AssetKey;
import com.solrolix.appclone.fragment.MyDetailFragment;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.SettingEntry;
import com.solrolix.appclone.settings.core.SettingOption;
import com.solrolix.appclone.settings.core.Since;
import com.solrolix.appclone.util.IconChooser;

@Since(version = "1.4.15")
@Experimental
@SettingEntry
@SettingOption
public class ReplaceNotificationIcon extends BooleanSetting {
    /**
     * The hash code is masked to its low 16 bits, the range that fragment activity-result request
     * codes are limited to.
     */
    public static final int REQUEST_CODE = (ReplaceNotificationIcon.class.hashCode() & 0xFFFF);

    public final IconChooser iconChooser;

    public ReplaceNotificationIcon() {
        super(R.drawable.ic_image_24dp, R.string.setting_replace_notification_icon, 0, "replaceNotificationIcon");
        iconChooser = new IconChooser(R.string.setting_replace_notification_icon, REQUEST_CODE, AssetKey.ICON_ASSET) {
            @Override
            public MyDetailFragment getFragment() {
                return fragment;
            }

            @Override
            public String getDefaultIconName() {
                return apkPaths.getIconName();
            }

            @Override
            public boolean showGalleryOption() {
                // The chooser hides both its gallery option and, below, its crop option.
                return false;
            }

            @Override
            public void onIconChanged() {
                // Setting both flags keeps replacing and removing the icon mutually exclusive, as
                // RemoveNotificationIcon does from the other side.
                settings.replaceNotificationIcon = true;
                settings.removeNotificationIcon = false;
                notifyChanged();
            }

            @Override
            public boolean showCropOption() {
                return false;
            }
        };
    }

    @Override
    public void toggle() {
        if (!settings.replaceNotificationIcon)
            iconChooser.importIcon(apkPaths.getIconPath());
        else {
            super.toggle();
            iconChooser.deleteIcon();
        }
    }
}
