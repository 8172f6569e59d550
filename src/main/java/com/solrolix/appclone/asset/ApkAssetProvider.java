package com.solrolix.appclone.asset;

import com.solrolix.appclone.AppSettings;

import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The assets embedded in a cloned APK (AppSettings.getAssetEntryName); read-only.
 */
public class ApkAssetProvider extends AssetProvider {
    private final String apkFilePath;

    public ApkAssetProvider(String apkFilePath) {
        this.apkFilePath = apkFilePath;
    }

    @Override
    public InputStream getInputStream(AssetKey key) {
        try {
            // Opened on each call; every stream not yet closed keeps one zip file open.
            final ZipFile zipFile = new ZipFile(apkFilePath);
            ZipEntry entry = zipFile.getEntry(AppSettings.getAssetEntryName(key));
            if (entry == null) {
                // Closed at once when the entry is absent.
                zipFile.close();
                return null;
            }
            // The zip must stay open while the entry is read, so closing the stream closes it.
            return new FilterInputStream(zipFile.getInputStream(entry)) {
                @Override
                public void close() throws IOException {
                    try {
                        super.close();
                    } finally {
                        zipFile.close();
                    }
                }
            };
        } catch (IOException e) {
            // An unreadable APK counts as having no asset.
            return null;
        }
    }

    @Override
    public OutputStream getOutputStream(AssetKey key) throws FileNotFoundException {
        // copyFrom passes this on, so copying assets into a cloned APK fails.
        throw new FileNotFoundException("The assets of a cloned APK are read-only: " + apkFilePath);
    }

    /**
     * Does nothing: the APK is not changed.
     */
    @Override
    public void deleteAsset(AssetKey key) {
    }
}
