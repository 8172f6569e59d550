package com.solrolix.appclone.dialog;

import android.content.Context;
import android.view.View;

/**
 * The colour picker as NotificationColorItem uses it: the choice arrives in onColorPicked (null
 * means no colour).
 */
public abstract class ColorDialog extends ColorPickerDialog {

    public ColorDialog(Context context, Integer initialColor, View extraContent) {
        super(context, initialColor, extraContent);
    }

    public abstract void onColorPicked(Integer color);

    @Override
    public final void onColorSelected(Integer color) {
        onColorPicked(color);
    }
}
