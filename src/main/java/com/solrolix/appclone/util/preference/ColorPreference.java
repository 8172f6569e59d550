package com.solrolix.appclone.util.preference;

import android.content.Context;

/**
 * The colour row of the option screens (a util.ColorPreference: a swatch shown via setColor).
 */
public class ColorPreference extends util.ColorPreference {

    /**
     * Built in code only; no AttributeSet constructor for XML inflation.
     */
    public ColorPreference(Context context) {
        super(context);
    }
}
