package com.solrolix.appclone.asset;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Assets kept as files named after their keys in one directory.
 */
public class DirectoryAssetProvider extends AssetProvider {
    protected final File directory;

    public DirectoryAssetProvider(File directory) {
        this.directory = directory;
    }

    public File getFile(AssetKey key) {
        // Files are named by the enum constant, so renaming a constant loses the assets stored
        // under the old name.
        return new File(directory, key.name());
    }

    @Override
    public InputStream getInputStream(AssetKey key) {
        try {
            return new FileInputStream(getFile(key));
        } catch (FileNotFoundException e) {
            // A missing file means no asset.
            return null;
        }
    }

    @Override
    public OutputStream getOutputStream(AssetKey key) throws FileNotFoundException {
        // Created on the first write; if that fails, the next line throws FileNotFoundException.
        directory.mkdirs();
        return new FileOutputStream(getFile(key));
    }

    @Override
    public void deleteAsset(AssetKey key) {
        // The result is ignored, so deleting a missing asset is fine.
        getFile(key).delete();
    }
}
