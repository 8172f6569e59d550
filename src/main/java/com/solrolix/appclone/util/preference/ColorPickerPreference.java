package com.solrolix.appclone.util.preference;

import android.content.Context;

/**
 * The colour row of options whose click opens a colour picker; it shows the colour like
 * ColorPreference.
 */
public class ColorPickerPreference extends ColorPreference {

    public ColorPickerPreference(Context context) {
        super(context);
    }
}
