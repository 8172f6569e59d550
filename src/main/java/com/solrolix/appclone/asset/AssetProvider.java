package com.solrolix.appclone.asset;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The files that go with a clone's settings (replacement icons, app data, a banner, a sound, a
 * font), one per key.
 */
public abstract class AssetProvider {

    public enum AssetKey {
        LAUNCHER_ICON,
        ICON_ASSET,
        NOTIFICATION_SOUND,
        APP_DATA,
        LEANBACK_BANNER,
        DEFAULT_FONT,
        HOSTS_BLOCKER
    }

    /**
     * The asset's content, or null when there is none.
     */
    public abstract InputStream getInputStream(AssetKey key);

    /**
     * Replaces the asset with what is written before the stream is closed.
     */
    public abstract OutputStream getOutputStream(AssetKey key) throws FileNotFoundException;

    public abstract void deleteAsset(AssetKey key);

    /**
     * Makes this provider's assets those of source: assets the source lacks are deleted here.
     */
    public void copyFrom(AssetProvider source) throws FileNotFoundException {
        // Goes over every key in enum order, so a new key is copied too. A failure midway leaves
        // the keys before it already replaced.
        for (AssetKey key : AssetKey.values()) {
            InputStream input = source.getInputStream(key);
            if (input == null) {
                // Keeps this provider from holding an asset the source lacks.
                deleteAsset(key);
                continue;
            }
            try {
                // Some providers store the data only when the stream is closed.
                OutputStream output = getOutputStream(key);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = input.read(buffer)) != -1) {
                        output.write(buffer, 0, read);
                    }
                } finally {
                    output.close();
                }
            } catch (FileNotFoundException e) {
                // FileNotFoundException is an IOException, so it is caught first and passed on as
                // declared; other I/O errors become unchecked.
                throw e;
            } catch (IOException e) {
                throw new RuntimeException(e);
            } finally {
                try {
                    // A failed close is ignored, since the data has been copied.
                    input.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
