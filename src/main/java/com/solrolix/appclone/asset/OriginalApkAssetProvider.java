package com.solrolix.appclone.asset;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.Objects;

/**
 * Assets of the settings edited for an original app, kept in the app's files under the package
 * name, or under "package:number" for individual clone settings (the same suffix as the settings
 * key).
 */
public class OriginalApkAssetProvider extends DirectoryAssetProvider implements CloneNumberProvider {
    private static final String TAG = OriginalApkAssetProvider.class.getSimpleName();

    private final Context context;
    private final String packageName;

    public OriginalApkAssetProvider(Context context, String packageName, Integer cloneNumber) {
        // The folder is fixed here; updateCloneNumber does not move this instance to another
        // folder.
        super(getDirectory(context, packageName, cloneNumber));
        this.context = context;
        this.packageName = packageName;
    }

    private static File getDirectory(Context context, String packageName, Integer cloneNumber) {
        File root = new File(context.getFilesDir(), "clone_assets");
        // E.g. "com.example.app:2" for clone 2 and "com.example.app" for settings shared by all
        // clones.
        return new File(root, cloneNumber != null ? packageName + ":" + cloneNumber : packageName);
    }

    /**
     * The settings of the old number are saved under the new one, so its assets are copied there;
     * the old ones stay for the clones that still use them.
     */
    @Override
    public void updateCloneNumber(Integer oldCloneNumber, Integer newCloneNumber) {
        // The same number, including both null, needs no copy.
        if (Objects.equals(oldCloneNumber, newCloneNumber)) {
            return;
        }
        try {
            // copyFrom also deletes assets in the new folder that the old one lacks.
            new DirectoryAssetProvider(getDirectory(context, packageName, newCloneNumber))
                    .copyFrom(new DirectoryAssetProvider(getDirectory(context, packageName, oldCloneNumber)));
        } catch (Exception e) {
            // A failed copy is only logged; the new folder may then hold only some of the assets.
            Log.w(TAG, e);
        }
    }
}
