package com.solrolix.appclone.asset;

import com.solrolix.appclone.CloneSettings;

/**
 * Settings together with the assets that go with them.
 */
public class CloneSettingsWithAssets {
    public CloneSettings cloneSettings;
    /**
     * May be null, in which case saveCloneSettings stores no assets.
     */
    public AssetProvider assetProvider;

    public CloneSettingsWithAssets(CloneSettings cloneSettings, AssetProvider assetProvider) {
        this.cloneSettings = cloneSettings;
        this.assetProvider = assetProvider;
    }
}
