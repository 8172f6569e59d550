/*
 * A boolean setting stored under "replaceLauncherIcon" that swaps the cloned app's launcher icon
 * for one the user chooses. An IconChooser does the import and deletion, reading the fragment,
 * renderer and settings of this item when it calls them.
 */
package com.solrolix.appclone.settings.preference;

import com.solrolix.appclone.R;
import com.solrolix.appclone.asset.AssetProvider;
import com.solrolix.appclone.fragment.MyDetailFragment;
import com.solrolix.appclone.settings.core.Annotation;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Since;
import com.solrolix.appclone.util.IconChooser;

@Since(version = "1.4.14")
@Annotation
public class ReplaceLauncherIconItem extends BooleanSetting {
    /**
     * Masking with 0xffff keeps the code within 0 to 65535, the range support-library fragments
     * accept for request codes.
     */
    public static final int REQUEST_CODE = ReplaceLauncherIconItem.class.hashCode() & 0xffff;

    public final IconChooser iconChooser;

    public ReplaceLauncherIconItem() {
        super(R.drawable.dup_0x7f02013b, R.string.dup_0x7f0a0221, 0, "replaceLauncherIcon");

        iconChooser = new IconChooser(R.string.dup_0x7f0a0221, REQUEST_CODE, AssetProvider.AssetKey.LAUNCHER_ICON) {
            @Override
            public final MyDetailFragment getFragment() {
                return fragment;
            }

            @Override
            public final String getDefaultIconName() {
                return iconRenderer.getIconName();
            }

            @Override
            public final void onIconChanged() {
                // The flag is set here, once an icon has been chosen, rather than when the row is
                // clicked.
                settings.replaceLauncherIcon = true;
                ReplaceLauncherIconItem.this.refresh();
            }
        };
    }

    @Override
    public final void onClick() {
        if (!settings.replaceLauncherIcon) {
            // When the setting is off, a click starts an import with the renderer's current icon
            // and does not touch the flag itself.
            iconChooser.importIcon(iconRenderer.getIcon());
        } else {
            // When the setting is on, the base class click handling runs first and then the chosen
            // icon is deleted.
            super.onClick();
            iconChooser.deleteIcon();
        }
    }
}
