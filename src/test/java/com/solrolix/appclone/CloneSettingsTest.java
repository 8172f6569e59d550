package com.solrolix.appclone;

import android.content.Context;

import com.solrolix.appclone.asset.ApkAssetProvider;
import com.solrolix.appclone.asset.AssetProvider;
import com.solrolix.appclone.asset.CloneSettingsWithAssets;
import com.solrolix.appclone.asset.DefaultAssetProvider;
import com.solrolix.appclone.keystore.KeyStoreInfo;
import com.solrolix.appclone.keystore.KeyStoreStorage;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CloneSettingsTest {
    /**
     * Arbitrary bytes that are only compared, never decoded as an image.
     */
    private static final byte[] ICON = {1, 2, 3};

    /**
     * Fields of several kinds are changed from the defaults, so a round trip that drops one of
     * them fails the equality checks.
     */
    private static CloneSettings changedSettings() {
        CloneSettings settings = new CloneSettings();
        settings.name = "Work";
        settings.cloneNumber = 3;
        settings.disableAllNetworking = true;
        settings.rotationLock = CloneSettings.RotationLock.LANDSCAPE;
        settings.setBrightnessOnStart = 0.25f;
        settings.notificationTextReplacements.add(
                new CloneSettings.Replacement("a", "b", true, true, false, true, false));
        settings.defaultNotificationLights.notificationLightsColor = CloneSettings.NotificationLightsColor.RED;
        return settings;
    }

    private static AssetProvider assetsWithIcon() throws Exception {
        AssetProvider assets = new DefaultAssetProvider();
        OutputStream output = assets.getOutputStream(AssetProvider.AssetKey.LAUNCHER_ICON);
        output.write(ICON);
        output.close();
        return assets;
    }

    @Test
    public void repositoryKeepsDefaultCustomAndClipboardSettings() throws Exception {
        CloneSettingsRepository repository = CloneSettingsRepository.getInstance(RuntimeEnvironment.getApplication());
        CloneSettings settings = changedSettings();
        assertNotEquals(new CloneSettings(), settings);

        // Covers the default key, a per-package default, a custom name with a slash, and the
        // clipboard. Each must round trip as given.
        for (String key : new String[]{"DEFAULT", "DEFAULT_com.example.app", "CUSTOM_My/profile", "CLIPBOARD"}) {
            repository.saveCloneSettings(key, new CloneSettingsWithAssets(settings, assetsWithIcon()));
            assertTrue(repository.hasCloneSettings(key));
            CloneSettingsWithAssets loaded = repository.loadCloneSettings(key);
            assertEquals(settings, loaded.cloneSettings);
            assertArrayEquals(ICON, IOUtils.toByteArray(loaded.assetProvider.getInputStream(AssetProvider.AssetKey.LAUNCHER_ICON)));
            // An asset that was never saved reads back as null, not as empty.
            assertNull(loaded.assetProvider.getInputStream(AssetProvider.AssetKey.APP_DATA));
        }
        // Listing by prefix returns only the matching key, prefix included. The DEFAULT and
        // CLIPBOARD keys are left out.
        assertEquals(java.util.Collections.singletonList("CUSTOM_My/profile"), repository.listCloneSettings("CUSTOM_"));

        // Saving an entry from its own stored assets keeps them; null clears the entry.
        repository.saveCloneSettings("CLIPBOARD", repository.loadCloneSettings("CLIPBOARD"));
        assertArrayEquals(ICON, IOUtils.toByteArray(repository.loadCloneSettings("CLIPBOARD")
                .assetProvider.getInputStream(AssetProvider.AssetKey.LAUNCHER_ICON)));
        repository.saveCloneSettings("CLIPBOARD", null);
        assertFalse(repository.hasCloneSettings("CLIPBOARD"));
    }

    @Test
    public void settingsFileAndApkReadBackEqual() throws Exception {
        CloneSettings settings = changedSettings();

        ByteArrayOutputStream file = new ByteArrayOutputStream();
        AppSettings.writeCloneSettings(settings, file);
        // The plain settings stream round trip, with no APK involved.
        assertEquals(settings, AppSettings.readCloneSettings(new ByteArrayInputStream(file.toByteArray())));

        // An APK without settings gives null, not default settings.
        File plainApk = writeApk(null);
        assertNull(AppSettings.readCloneSettingsFromApkFile(RuntimeEnvironment.getApplication(), plainApk));
        assertNull(AppSettings.readCloneSettingsFromApk(new FileInputStream(plainApk)));

        File apk = writeApk(settings);
        assertEquals(settings, AppSettings.readCloneSettingsFromApkFile(RuntimeEnvironment.getApplication(), apk));
        assertEquals(settings, AppSettings.readCloneSettingsFromApk(new FileInputStream(apk)));
        assertArrayEquals(ICON, IOUtils.toByteArray(new ApkAssetProvider(apk.getPath())
                .getInputStream(AssetProvider.AssetKey.LAUNCHER_ICON)));
    }

    private static File writeApk(CloneSettings settings) throws Exception {
        File apk = File.createTempFile("clone", ".apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        // One empty entry, because ZipOutputStream refuses to close a zip with no entries.
        zip.putNextEntry(new ZipEntry("classes.dex"));
        zip.closeEntry();
        if (settings != null) {
            // Settings and assets are written as extra entries into the open zip.
            AppSettings.writeCloneSettingsToApk(zip, settings, assetsWithIcon());
        }
        zip.close();
        return apk;
    }

    @Test
    public void newPackageNameKeepsLengthAndCustomNameWins() {
        Context context = RuntimeEnvironment.getApplication();
        CloneSettings settings = new CloneSettings();
        settings.cloneNumber = 1;
        // Both names must be 15 characters long, the length of "com.example.app", and must differ
        // from each other.
        String first = AppSettings.getNewPackageName(context, "com.example.app", settings);
        settings.cloneNumber = 2;
        String second = AppSettings.getNewPackageName(context, "com.example.app", settings);
        assertEquals("com.example.app".length(), first.length());
        assertNotEquals("com.example.app", first);
        assertNotEquals(first, second);

        // A custom package name is used exactly as given, whatever the clone number.
        settings.customPackageName = "com.example.xyz";
        assertEquals("com.example.xyz", AppSettings.getNewPackageName(context, "com.example.app", settings));
    }

    @Test
    public void customCertificateRoundTripsEncrypted() {
        Context context = RuntimeEnvironment.getApplication();
        CloneSettings settings = new CloneSettings();
        // With no certificate stored, loading gives an empty key store info, not null.
        assertTrue(KeyStoreStorage.loadFromSettings(context, settings).isEmpty());

        KeyStoreInfo keyStore = new KeyStoreInfo();
        keyStore.setData(new byte[]{10, 20, 30, 40});
        keyStore.setStoreType(KeyStoreInfo.StoreType.PKCS12);
        keyStore.setStorePassword("store-secret");
        keyStore.setAlias("release");
        keyStore.setKeyPassword("key-secret");

        KeyStoreStorage.storeToSettings(context, settings, keyStore);
        assertNotNull(settings.customCertificate);
        // The stored string must not contain the store password as plain text.
        assertFalse(settings.customCertificate.contains("store-secret"));

        // Through the settings' own round trip, as a saved profile would be.
        CloneSettings copy = CloneSettings.copy(settings);
        KeyStoreInfo loaded = KeyStoreStorage.loadFromSettings(context, copy);
        assertArrayEquals(keyStore.getData(), loaded.getData());
        assertEquals(KeyStoreInfo.StoreType.PKCS12, loaded.getStoreType());
        assertEquals("store-secret", loaded.getStorePassword());
        assertEquals("release", loaded.getAlias());
        assertEquals("key-secret", loaded.getKeyPassword());

        // Also stored and loaded without any settings. The key password must read back the same.
        KeyStoreStorage.save(context, keyStore);
        assertEquals("key-secret", KeyStoreStorage.load(context).getKeyPassword());
    }
}
