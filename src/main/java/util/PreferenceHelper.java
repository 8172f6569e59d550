package util;

import android.preference.Preference;
import android.preference.PreferenceGroup;

/**
 * Adding, finding and removing preferences in a preference tree, and row colours.
 */
public class PreferenceHelper {

    public static void addPreference(Preference preference, PreferenceGroup group) {
        group.addPreference(preference);
    }

    /**
     * The group under root (root included) that directly holds child; null when it is not in the
     * tree.
     */
    public static PreferenceGroup findParent(PreferenceGroup root, Preference child) {
        // Searches depth first in child order and returns the first group that holds child.
        for (int i = 0; i < root.getPreferenceCount(); i++) {
            Preference preference = root.getPreference(i);
            // Compared by identity: an equal but different object does not match.
            if (preference == child) {
                return root;
            }
            if (preference instanceof PreferenceGroup) {
                PreferenceGroup parent = findParent((PreferenceGroup) preference, child);
                if (parent != null) {
                    return parent;
                }
            }
        }
        return null;
    }

    /**
     * Removes the preference from wherever it sits under root; nothing happens when it is null or
     * not there.
     */
    public static void removePreference(PreferenceGroup root, Preference preference) {
        if (preference == null) {
            return;
        }
        PreferenceGroup parent = findParent(root, preference);
        if (parent != null) {
            // Removed from its direct parent, since a group's removePreference does not search
            // nested groups.
            parent.removePreference(preference);
        }
    }

    /**
     * Drops the starred-options category from root when it holds no rows, as on screens that
     * offer no starring.
     */
    public static void refreshStarredCategory(PreferenceGroup root, Preference category) {
        // Left in place when it is not a group or still holds rows.
        if (category instanceof PreferenceGroup && ((PreferenceGroup) category).getPreferenceCount() == 0) {
            removePreference(root, category);
        }
    }

    public static void setTitleColor(Preference preference, int color) {
        if (preference.getTitle() != null) {
            // A null title is left alone; spans already in the text are kept under the colour.
            preference.setTitle(SpanUtils.colored(preference.getTitle(), color, 0));
        }
    }

    public static void setSummaryColor(Preference preference, int color) {
        if (preference.getSummary() != null) {
            preference.setSummary(SpanUtils.colored(preference.getSummary(), color, 0));
        }
    }
}
