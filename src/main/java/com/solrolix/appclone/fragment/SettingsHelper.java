package com.solrolix.appclone.fragment;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import com.solrolix.appclone.AppSettings;
import com.solrolix.appclone.CloneSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers for the detail screens that show the settings of an existing clone read-only.
 */
public class SettingsHelper {

    /**
     * Makes the option screen read-only: every option row is disabled, while sub-screens and
     * categories stay open so all options can still be looked at.
     */
    public static void setupPreferences(PreferenceScreen screen) {
        // A null screen is ignored.
        if (screen != null) disable(screen);
    }

    private static void disable(PreferenceGroup group) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            // Groups are recursed into rather than disabled, since a disabled sub-screen could not
            // be opened.
            if (preference instanceof PreferenceGroup) {
                disable((PreferenceGroup) preference);
            } else {
                preference.setEnabled(false);
            }
        }
    }

    /**
     * Reads the clone settings from a clone's settings file, or from the settings an APK file
     * carries (a file ending in ".apk").
     *
     * @throws Exception when the file is missing or holds no settings
     */
    public static CloneSettings loadSettings(Context context, File file) throws Exception {
        // String.valueOf lets a null file still give a message ("null").
        if (file == null || !file.exists()) throw new FileNotFoundException(String.valueOf(file));
        // The check is case-sensitive, so a name ending in ".APK" is read as a settings file.
        if (file.getName().endsWith(".apk")) {
            CloneSettings settings = AppSettings.readCloneSettingsFromApkFile(context, file);
            if (settings == null) throw new IOException("No clone settings in " + file);
            return settings;
        }
        InputStream inputStream = new FileInputStream(file);
        try {
            return AppSettings.readCloneSettings(inputStream);
        } finally {
            // The stream is closed even when reading the settings throws.
            inputStream.close();
        }
    }
}
