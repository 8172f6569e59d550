/*
 * Plain on/off setting stored under the key "showTouches", with title and description resources,
 * marked as requiring the WRITE_SETTINGS permission. All click and storage handling comes from
 * BooleanSetting.
 */
package com.solrolix.appclone.settings.items;

import android.Manifest;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ItemMarker;
import com.solrolix.appclone.settings.core.Permission;

@ItemMarker
@Experimental
@Permission(Manifest.permission.WRITE_SETTINGS)
public final class ShowTouchesItem extends BooleanSetting {

    public ShowTouchesItem() {
        super(
                R.drawable.ic_touch_app_black_24dp,
                R.string.pref_title_show_touches,
                R.string.pref_title_show_touches_desc,
                "showTouches"
        );
    }

}
