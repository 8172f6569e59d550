package com.solrolix.appclone;

import android.content.Context;

import com.solrolix.appclone.asset.CloneSettingsWithAssets;
import com.solrolix.appclone.asset.DirectoryAssetProvider;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Named stores of settings with their assets: "DEFAULT" (the user's defaults), "DEFAULT_" plus a
 * package (defaults of that package), "CUSTOM_" plus a name (saved profiles) and "CLIPBOARD"
 * (copied settings). Each key is a folder in the app's files with settings.json and an assets
 * folder.
 */
public class CloneSettingsRepository {
    private static final String SETTINGS_FILE = "settings.json";
    private static final String ASSETS_DIR = "assets";

    private static CloneSettingsRepository sInstance;

    private final File mDirectory;

    private CloneSettingsRepository(Context context) {
        // All keys share this one folder in the app's private files.
        mDirectory = new File(context.getFilesDir(), "clone_settings");
    }

    public static synchronized CloneSettingsRepository getInstance(Context context) {
        if (sInstance == null) {
            // The application context keeps the singleton from holding on to an activity.
            sInstance = new CloneSettingsRepository(context.getApplicationContext());
        }
        return sInstance;
    }

    private File getKeyDirectory(String key) {
        try {
            // Encoding makes any key a single file name, e.g. "CUSTOM_a/b" becomes "CUSTOM_a%2Fb",
            // so no key can reach a subfolder.
            return new File(mDirectory, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this is not reached.
            throw new IllegalStateException(e);
        }
    }

    public boolean hasCloneSettings(String key) {
        // A key counts as stored only when its settings.json exists; an assets folder alone does
        // not.
        return new File(getKeyDirectory(key), SETTINGS_FILE).isFile();
    }

    /**
     * The stored settings, with a provider reading the stored assets; throws when none are stored.
     */
    public CloneSettingsWithAssets loadCloneSettings(String key) throws IOException {
        File directory = getKeyDirectory(key);
        // Throws FileNotFoundException when nothing is stored under key.
        InputStream inputStream = new FileInputStream(new File(directory, SETTINGS_FILE));
        try {
            CloneSettings settings = AppSettings.readCloneSettings(inputStream);
            // The provider reads the folder when asked, so a later save under the same key changes
            // what it returns.
            return new CloneSettingsWithAssets(settings, new DirectoryAssetProvider(new File(directory, ASSETS_DIR)));
        } finally {
            inputStream.close();
        }
    }

    /**
     * Stored keys that start with prefix, sorted.
     */
    public List<String> listCloneSettings(String prefix) {
        List<String> keys = new ArrayList<>();
        File[] directories = mDirectory.listFiles();
        if (directories != null) {
            for (File directory : directories) {
                try {
                    // Names with a malformed % escape throw IllegalArgumentException and are
                    // skipped.
                    String key = URLDecoder.decode(directory.getName(), "UTF-8");
                    if (key.startsWith(prefix) && new File(directory, SETTINGS_FILE).isFile()) {
                        keys.add(key);
                    }
                } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
                }
            }
        }
        // Sorted by the decoded key, not the folder name.
        Collections.sort(keys);
        return keys;
    }

    /**
     * Replaces what is stored under key; null clears it. The new entry is written beside the old
     * one first, so the settings may come from the very entry they replace.
     */
    public synchronized void saveCloneSettings(String key, CloneSettingsWithAssets settings) throws IOException {
        File directory = getKeyDirectory(key);
        if (settings == null) {
            // Clearing a key that was never stored does nothing.
            FileUtils.deleteDirectory(directory);
            return;
        }

        File temp = new File(mDirectory, directory.getName() + ".tmp");
        // A folder left by an earlier failed save is removed first.
        FileUtils.deleteDirectory(temp);
        // mkdirs also creates the clone_settings folder on the first save.
        if (!temp.mkdirs()) {
            throw new IOException("Cannot create " + temp);
        }
        OutputStream outputStream = new FileOutputStream(new File(temp, SETTINGS_FILE));
        try {
            AppSettings.writeCloneSettings(settings.cloneSettings, outputStream);
        } finally {
            outputStream.close();
        }
        // Without a provider the entry gets no assets folder.
        if (settings.assetProvider != null) {
            // Copied before the old folder is deleted, since the source may be that very folder.
            new DirectoryAssetProvider(new File(temp, ASSETS_DIR)).copyFrom(settings.assetProvider);
        }

        // The old folder is removed just before the rename so the rename has nothing in its way.
        FileUtils.deleteDirectory(directory);
        if (!temp.renameTo(directory)) {
            throw new IOException("Cannot store " + key);
        }
    }
}
