package util;

import android.preference.Preference;
import android.preference.PreferenceGroup;

public class PreferenceUtils {

    /**
     * Same as PreferenceHelper.removePreference (for callers whose own package has a
     * PreferenceHelper).
     */
    public static void removePreference(PreferenceGroup root, Preference preference) {
        // Only delegates; behaviour and null handling are those of PreferenceHelper.
        PreferenceHelper.removePreference(root, preference);
    }
}
