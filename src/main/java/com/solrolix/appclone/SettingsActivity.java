package com.solrolix.appclone;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.ListPreference;

import java.util.ArrayList;
import java.util.List;

import util.appcompat.AppCompatBaseActivity;

/**
 * The app's settings (res/xml/settings_preferences.xml), stored in the default preferences where
 * the main screen, the option screens, the installer and the update notifications read them.
 */
public class SettingsActivity extends AppCompatBaseActivity {
    /**
     * Actions that launcher icon packs declare.
     */
    private static final String[] ICON_PACK_ACTIONS = {"org.adw.launcher.THEMES", "com.gau.go.launcherex.theme"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle(R.string.tabs_settings_title);
        addPreferencesFromResource(R.xml.settings_preferences);
        // The key must match settings_preferences.xml, and the cast fails unless that preference
        // is a ListPreference.
        setUpIconPacks((ListPreference) findPreference("preferred_icon_pack_package_name"));
    }

    /**
     * Offers "None" and the installed icon packs.
     */
    private void setUpIconPacks(ListPreference preference) {
        PackageManager packageManager = getPackageManager();
        List<CharSequence> entries = new ArrayList<>();
        List<CharSequence> values = new ArrayList<>();
        entries.add(getString(R.string.tabs_settings_icon_pack_none));
        // The empty value stands for no icon pack.
        values.add("");
        for (String action : ICON_PACK_ACTIONS) {
            for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(new Intent(action), 0)) {
                String packageName = resolveInfo.activityInfo.packageName;
                // A pack found through both actions or several activities is listed once, under
                // the first label found.
                if (!values.contains(packageName)) {
                    entries.add(resolveInfo.loadLabel(packageManager));
                    values.add(packageName);
                }
            }
        }
        // Entries and values were filled together, so index i of both describes the same choice.
        preference.setEntries(entries.toArray(new CharSequence[0]));
        preference.setEntryValues(values.toArray(new CharSequence[0]));
    }
}
