package com.solrolix.appclone;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.solrolix.appclone.asset.AssetProvider;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import util.SharedPreferencesWrapper;

/**
 * Where clone settings and the app's own lists live: settings files and the settings embedded in
 * clone APKs, starred and recently cloned packages, clone package names, icon packs.
 */
public final class AppSettings {
    private static final String TAG = AppSettings.class.getSimpleName();
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Zip folder of a clone APK with everything writeCloneSettingsToApk writes: the settings and
     * the assets. Entries under it in an APK being recloned are replaced.
     */
    public static final String APK_SETTINGS_ENTRY = "assets/cloneSettings/";
    /**
     * Zip entry of a clone APK that holds its settings (Gson JSON, as writeCloneSettings writes).
     */
    public static final String CLONE_SETTINGS_ENTRY = APK_SETTINGS_ENTRY + "settings.json";
    /**
     * Zip folder of a clone APK with its assets, one entry per AssetKey name.
     */
    public static final String CLONE_ASSETS_ENTRY_PREFIX = APK_SETTINGS_ENTRY + "assets/";

    /**
     * Meta-data keys a clone carries: the original's package name and the original's version code
     * the clone was made from. hasUpdateAvailable and getVersionCode read them.
     */
    public static final String META_DATA_ORIGINAL_PACKAGE_NAME = "com.solrolix.appclone.originalPackageName";
    public static final String META_DATA_VERSION_CODE = "com.solrolix.appclone.versionCode";

    public static final String PREF_STARRED_PACKAGES = "starred_packages";
    public static final String PREF_STARRED_OPTIONS = "starred_options";
    public static final String PREF_RECENTLY_CLONED_PACKAGES = "recently_cloned_packages";
    private static final int MAX_RECENTLY_CLONED_PACKAGES = 10;

    /**
     * Digits of the clone number: base 36, lower case only. Two digits give clone numbers 1..1295
     * (36 * 36 = 1296).
     */
    private static final String PACKAGE_NAME_DIGITS = "0123456789abcdefghijklmnopqrstuvwxyz";

    // Icon pack package name to its appfilter: component ("pkg/cls") or package name to drawable.
    private static final Map<String, Map<String, String>> sIconPacks = new HashMap<>();

    private AppSettings() {
    }

    // ---- Settings files and clone APKs ----

    public static CloneSettings readCloneSettings(InputStream inputStream) throws IOException {
        // The reader is never closed, so the caller keeps ownership of the stream.
        // readCloneSettingsFromApk passes in its ZipInputStream, which therefore stays open.
        Reader reader = new InputStreamReader(inputStream, UTF_8);
        try {
            CloneSettings settings = SharedPreferencesWrapper.getGson().fromJson(reader, CloneSettings.class);
            // Gson gives null for empty input. That case and parse errors both become IOException,
            // so callers handle a single exception type.
            if (settings == null) {
                throw new IOException("No clone settings in the file");
            }
            return settings;
        } catch (JsonParseException e) {
            throw new IOException(e);
        }
    }

    /**
     * Writes settings as JSON; the stream is flushed, not closed.
     */
    public static void writeCloneSettings(CloneSettings settings, OutputStream outputStream) throws IOException {
        // Flushed but not closed, because closing the writer would close the stream beneath it.
        // writeCloneSettingsToApk still needs that stream for the asset entries.
        Writer writer = new OutputStreamWriter(outputStream, UTF_8);
        SharedPreferencesWrapper.getGson().toJson(settings, writer);
        writer.flush();
    }

    public static String getAssetEntryName(AssetProvider.AssetKey key) {
        return CLONE_ASSETS_ENTRY_PREFIX + key.name();
    }

    /**
     * Adds the settings and every asset the provider has as entries of a clone APK being built;
     * readCloneSettingsFromApk(File) and ApkAssetProvider read them back.
     */
    public static void writeCloneSettingsToApk(ZipOutputStream zip, CloneSettings settings,
                                               AssetProvider assetProvider) throws IOException {
        // The settings entry goes first, before any asset. The caller closes the zip.
        zip.putNextEntry(new ZipEntry(CLONE_SETTINGS_ENTRY));
        writeCloneSettings(settings, zip);
        zip.closeEntry();

        if (assetProvider == null) {
            return;
        }
        byte[] buffer = new byte[8192];
        for (AssetProvider.AssetKey key : AssetProvider.AssetKey.values()) {
            // Keys the provider has no data for are skipped, so the APK holds only assets that
            // exist. The input is closed even when writing fails.
            InputStream input = assetProvider.getInputStream(key);
            if (input == null) {
                continue;
            }
            try {
                zip.putNextEntry(new ZipEntry(getAssetEntryName(key)));
                int read;
                while ((read = input.read(buffer)) != -1) {
                    zip.write(buffer, 0, read);
                }
                zip.closeEntry();
            } finally {
                input.close();
            }
        }
    }

    /**
     * Settings embedded in an APK read as a stream, or null when it carries none.
     */
    public static CloneSettings readCloneSettingsFromApk(InputStream inputStream) throws IOException {
        ZipInputStream zip = new ZipInputStream(inputStream);
        ZipEntry entry;
        // Walks the entries in order and stops at the first settings entry. Passing the zip stream
        // on reads only that entry's data, and the stream is left open.
        while ((entry = zip.getNextEntry()) != null) {
            if (CLONE_SETTINGS_ENTRY.equals(entry.getName())) {
                return readCloneSettings(zip);
            }
        }
        return null;
    }

    /**
     * Settings embedded in an APK file, or null when it carries none.
     */
    public static CloneSettings readCloneSettingsFromApkFile(Context context, File apkFile) throws IOException {
        ZipFile zipFile = new ZipFile(apkFile);
        try {
            // Looks the entry up directly. Both the entry stream and the file are closed on every
            // path.
            ZipEntry entry = zipFile.getEntry(CLONE_SETTINGS_ENTRY);
            if (entry == null) {
                return null;
            }
            InputStream inputStream = zipFile.getInputStream(entry);
            try {
                return readCloneSettings(inputStream);
            } finally {
                inputStream.close();
            }
        } finally {
            zipFile.close();
        }
    }

    // ---- Starred and recently cloned ----

    /**
     * A new mutable copy, so callers may change it and store it again.
     */
    public static Set<String> getStarredPackages(SharedPreferences preferences) {
        // The set returned by getStringSet must not be modified, hence the copy.
        return new HashSet<>(preferences.getStringSet(PREF_STARRED_PACKAGES, Collections.<String>emptySet()));
    }

    public static void setStarredPackages(SharedPreferencesWrapper preferences, Set<String> packageNames) {
        // Copied so later changes to the caller's set do not reach the stored value.
        preferences.editor().putStringSet(PREF_STARRED_PACKAGES, new HashSet<>(packageNames)).apply();
    }

    /**
     * Keys of the options shown in the starred category; a new mutable copy.
     */
    public static Set<String> getStarredOptions(SharedPreferencesWrapper preferences) {
        return new HashSet<>(preferences.getStringSet(PREF_STARRED_OPTIONS, Collections.<String>emptySet()));
    }

    public static void setStarredOptions(SharedPreferencesWrapper preferences, Set<String> optionKeys) {
        preferences.editor().putStringSet(PREF_STARRED_OPTIONS, new HashSet<>(optionKeys)).apply();
    }

    /**
     * Most recently cloned first.
     */
    public static List<String> getRecentlyClonedPackages(SharedPreferences preferences) {
        // Kept as a JSON list rather than a string set, because a set would lose the order. No
        // stored value gives an empty list.
        String json = preferences.getString(PREF_RECENTLY_CLONED_PACKAGES, null);
        if (json == null) {
            return new ArrayList<>();
        }
        List<String> packageNames = SharedPreferencesWrapper.getGson().fromJson(json,
                new TypeToken<List<String>>() {
                }.getType());
        return packageNames != null ? packageNames : new ArrayList<String>();
    }

    /**
     * Puts the package first in the recently cloned list, which keeps the last ten.
     */
    public static void addRecentlyClonedPackage(SharedPreferences preferences, String packageName) {
        List<String> packageNames = getRecentlyClonedPackages(preferences);
        // Removing first keeps each package in the list once and moves a recloned package to the
        // front. Example: ten stored entries plus a new one make eleven, and the oldest is
        // dropped.
        packageNames.remove(packageName);
        packageNames.add(0, packageName);
        while (packageNames.size() > MAX_RECENTLY_CLONED_PACKAGES) {
            packageNames.remove(packageNames.size() - 1);
        }
        preferences.edit().putString(PREF_RECENTLY_CLONED_PACKAGES,
                SharedPreferencesWrapper.getGson().toJson(packageNames)).apply();
    }

    public static void clearRecentlyClonedPackageNames(SharedPreferences preferences) {
        preferences.edit().remove(PREF_RECENTLY_CLONED_PACKAGES).apply();
    }

    // ---- Package names and versions ----

    /**
     * The clone's package name: the custom one when set; otherwise the original's with the last
     * two characters of its last segment of three or more characters replaced by the clone number
     * in base 36 ("com.example.app", clone 1: "com.example.a01"), so it keeps the original's
     * length. Clone number -1 keeps the original package name.
     */
    public static String getNewPackageName(Context context, String packageName, CloneSettings settings) {
        // A custom package name takes precedence over the clone number and is used unchanged.
        if (!TextUtils.isEmpty(settings.customPackageName)) {
            return settings.customPackageName;
        }
        int cloneNumber = settings.cloneNumber;
        if (cloneNumber == -1) {
            return packageName;
        }
        int base = PACKAGE_NAME_DIGITS.length();
        // Two base-36 digits allow 1..1295. 0, negative numbers other than -1, and anything larger
        // are rejected.
        if (cloneNumber < 1 || cloneNumber >= base * base) {
            throw new IllegalArgumentException("Clone number out of range: " + cloneNumber);
        }
        // Walks the segments from the end; a segment shorter than three characters is skipped by
        // moving end to just before its dot. Example: "com.ab.xy" with clone 1 skips "xy" and "ab"
        // and gives "c01.ab.xy".
        int end = packageName.length();
        while (end > 0) {
            int start = packageName.lastIndexOf('.', end - 1) + 1;
            if (end - start >= 3) {
                String newPackageName = packageName.substring(0, end - 2)
                        + PACKAGE_NAME_DIGITS.charAt(cloneNumber / base)
                        + PACKAGE_NAME_DIGITS.charAt(cloneNumber % base)
                        + packageName.substring(end);
                // A name that already ends in these digits would not change, e.g.
                // "com.example.a01" with clone 1.
                if (newPackageName.equals(packageName)) {
                    throw new IllegalArgumentException("Clone number " + cloneNumber + " gives the original package name");
                }
                return newPackageName;
            }
            end = start - 1;
        }
        // Reached only when no segment has three or more characters.
        throw new IllegalArgumentException("No package name segment to number: " + packageName);
    }

    /**
     * The original package recorded in a clone's meta-data, or the app's own package.
     */
    public static String getOriginalPackageName(ApplicationInfo applicationInfo) {
        return getOriginalPackageName(applicationInfo.metaData, applicationInfo.packageName);
    }

    public static String getOriginalPackageName(Bundle metaData, String packageName) {
        String originalPackageName = metaData != null ? metaData.getString(META_DATA_ORIGINAL_PACKAGE_NAME) : null;
        // An empty recorded name counts as none.
        return !TextUtils.isEmpty(originalPackageName) ? originalPackageName : packageName;
    }

    /**
     * The original's version code recorded in an installed clone, else the clone's own; -1 when
     * the package is not installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // GET_META_DATA is needed here; without it metaData stays null, and the package's own
            // version code would always be returned.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null && applicationInfo.metaData.containsKey(META_DATA_VERSION_CODE)) {
                return applicationInfo.metaData.getInt(META_DATA_VERSION_CODE);
            }
            return packageManager.getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * Runtime modding patches the app's dex code, so it needs an APK that has classes.dex.
     */
    public static boolean supportsArt(String apkFilePath, String packageName) {
        if (apkFilePath == null) {
            return false;
        }
        try {
            // Only the presence of classes.dex is checked. An unreadable file counts as
            // unsupported.
            ZipFile zipFile = new ZipFile(apkFilePath);
            try {
                return zipFile.getEntry("classes.dex") != null;
            } finally {
                zipFile.close();
            }
        } catch (IOException e) {
            Log.w(TAG, e);
            return false;
        }
    }

    // ---- Files ----

    /**
     * Folder of the imported APK files (the original APKs tab).
     */
    public static File getOriginalApksDir(Context context) {
        File dir = new File(context.getFilesDir(), "original_apks");
        // Created on each call if it is missing.
        dir.mkdirs();
        return dir;
    }

    /**
     * Folder on shared storage with the exported app data of a package.
     */
    public static File getAppDataDir(String packageName) {
        // This folder is not created here.
        return new File(new File(Environment.getExternalStorageDirectory(), "appclone/data"), packageName);
    }

    /**
     * Sidecar file beside an APK with its metadata (e.g. "applicationLabel").
     */
    public static File getMetadataFile(File apkFile) {
        // Example: app.apk gives app.apk.metadata in the same folder.
        return new File(apkFile.getParentFile(), apkFile.getName() + ".metadata");
    }

    public static Map<String, Object> readMetadata(File metadataFile) throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(metadataFile), UTF_8);
        try {
            // Gson turns JSON numbers in an Object map into Double. An empty file gives an empty
            // map.
            Map<String, Object> metadata = SharedPreferencesWrapper.getGson().fromJson(reader,
                    new TypeToken<Map<String, Object>>() {
                    }.getType());
            return metadata != null ? metadata : new HashMap<String, Object>();
        } catch (JsonParseException e) {
            throw new IOException(e);
        } finally {
            reader.close();
        }
    }

    public static void writeMetadata(File metadataFile, Map<String, ?> metadata) throws IOException {
        Writer writer = new OutputStreamWriter(new FileOutputStream(metadataFile), UTF_8);
        try {
            SharedPreferencesWrapper.getGson().toJson(metadata, writer);
        } finally {
            writer.close();
        }
    }

    // ---- Icons ----

    /**
     * Reads the icon pack's appfilter (res/xml or assets) once; later calls reuse it.
     */
    public static void loadIconPack(Context context, String iconPackPackageName) {
        // The check and the parse are separate so the lock is not held while the pack is read. Two
        // threads may both parse the pack, and the later put wins with the same content.
        synchronized (sIconPacks) {
            if (sIconPacks.containsKey(iconPackPackageName)) {
                return;
            }
        }
        Map<String, String> drawables = new HashMap<>();
        InputStream assetStream = null;
        try {
            // res/xml/appfilter is tried first; assets/appfilter.xml is used only when the pack
            // has no such resource.
            Resources resources = context.getPackageManager().getResourcesForApplication(iconPackPackageName);
            XmlPullParser parser;
            int id = resources.getIdentifier("appfilter", "xml", iconPackPackageName);
            if (id != 0) {
                parser = resources.getXml(id);
            } else {
                assetStream = resources.getAssets().open("appfilter.xml");
                parser = Xml.newPullParser();
                parser.setInput(assetStream, "UTF-8");
            }
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !"item".equals(parser.getName())) {
                    continue;
                }
                // component="ComponentInfo{com.example/com.example.MainActivity}"
                String component = parser.getAttributeValue(null, "component");
                String drawable = parser.getAttributeValue(null, "drawable");
                if (component == null || drawable == null) {
                    continue;
                }
                // Takes the text between the braces as "package/class". Items without braces, or
                // whose text does not parse, are skipped.
                int start = component.indexOf('{');
                int end = component.indexOf('}', start + 1);
                ComponentName componentName = start >= 0 && end > start
                        ? ComponentName.unflattenFromString(component.substring(start + 1, end)) : null;
                if (componentName != null) {
                    // Stored under the full component name. For the first item of each package it
                    // is also stored under the package name, which getIconPackIcon uses as a
                    // fallback.
                    drawables.put(componentName.flattenToString(), drawable);
                    if (!drawables.containsKey(componentName.getPackageName())) {
                        drawables.put(componentName.getPackageName(), drawable);
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        } finally {
            if (assetStream != null) {
                try {
                    assetStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Stored even after a failure, with whatever was read so far, so a broken pack is not
        // parsed again.
        synchronized (sIconPacks) {
            sIconPacks.put(iconPackPackageName, drawables);
        }
    }

    /**
     * The icon pack's icon for the app's launcher activity (or, failing that, for the package), or
     * null when the pack has none.
     */
    public static Bitmap getIconPackIcon(Context context, String iconPackPackageName, String packageName) {
        // After loadIconPack the map is always present, though it may be empty.
        loadIconPack(context, iconPackPackageName);
        Map<String, String> drawables;
        synchronized (sIconPacks) {
            drawables = sIconPacks.get(iconPackPackageName);
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            String drawableName = null;
            // The launcher activity's entry takes precedence; the package entry is the fallback.
            Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
            if (launchIntent != null && launchIntent.getComponent() != null) {
                drawableName = drawables.get(launchIntent.getComponent().flattenToString());
            }
            if (drawableName == null) {
                drawableName = drawables.get(packageName);
            }
            if (drawableName == null) {
                return null;
            }
            Resources resources = packageManager.getResourcesForApplication(iconPackPackageName);
            int id = resources.getIdentifier(drawableName, "drawable", iconPackPackageName);
            // 0 means the pack has no drawable of that name.
            if (id == 0) {
                return null;
            }
            Drawable drawable = resources.getDrawable(id);
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            // Other drawables are drawn onto a bitmap at their own size. A size of -1 (no
            // intrinsic size) becomes 1 pixel.
            int width = Math.max(drawable.getIntrinsicWidth(), 1);
            int height = Math.max(drawable.getIntrinsicHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            Log.w(TAG, e);
            return null;
        }
    }

    /**
     * Hue shift in degrees (-180..180), saturation and lightness in -100..100; all 0 leave the
     * colours unchanged.
     */
    public static ColorFilter createColorFilter(int hue, int saturation, int lightness) {
        // Applied in this order: hue rotation, then saturation, then lightness. Each postConcat
        // applies after the previous step.
        ColorMatrix matrix = new ColorMatrix();

        float angle = (float) Math.toRadians(Math.max(-180, Math.min(180, hue)));
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        // Luminance weights; they sum to 1 (0.213 + 0.715 + 0.072). At 0 degrees (cos 1, sin 0)
        // the rotation matrix is the identity.
        float lumR = 0.213f;
        float lumG = 0.715f;
        float lumB = 0.072f;
        matrix.set(new float[]{
                lumR + cos * (1 - lumR) + sin * -lumR, lumG + cos * -lumG + sin * -lumG, lumB + cos * -lumB + sin * (1 - lumB), 0, 0,
                lumR + cos * -lumR + sin * 0.143f, lumG + cos * (1 - lumG) + sin * 0.140f, lumB + cos * -lumB + sin * -0.283f, 0, 0,
                lumR + cos * -lumR + sin * -(1 - lumR), lumG + cos * -lumG + sin * lumG, lumB + cos * (1 - lumB) + sin * lumB, 0, 0,
                0, 0, 0, 1, 0});

        ColorMatrix saturationMatrix = new ColorMatrix();
        // Scale 0 (grey) at -100, 1 (unchanged) at 0, and 2 at 100.
        saturationMatrix.setSaturation(1 + Math.max(-100, Math.min(100, saturation)) / 100f);
        matrix.postConcat(saturationMatrix);

        // Added to each colour channel in 0..255 units: 50 adds 127.5 and -100 subtracts 255.
        // Alpha is untouched.
        float offset = Math.max(-100, Math.min(100, lightness)) / 100f * 255f;
        matrix.postConcat(new ColorMatrix(new float[]{
                1, 0, 0, 0, offset,
                0, 1, 0, 0, offset,
                0, 0, 1, 0, offset,
                0, 0, 0, 1, 0}));

        return new ColorMatrixColorFilter(matrix);
    }

    public static Matrix createRotationMatrix(int degrees, int pivotX, int pivotY) {
        Matrix matrix = new Matrix();
        // Rotates about the pivot rather than the origin.
        matrix.setRotate(degrees, pivotX, pivotY);
        return matrix;
    }
}
