package util;

import android.content.Context;
import android.preference.Preference;

/**
 * A row that only shows text: it takes no clicks and has no pressed highlight.
 */
public class NonClickablePreference extends Preference {

    public NonClickablePreference(Context context) {
        super(context);
        setSelectable(false);
        // Not persistent: the row has no value to save under a key.
        setPersistent(false);
    }
}
