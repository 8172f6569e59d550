package com.solrolix.appclone;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.android.apksig.ApkSigner;
import com.solrolix.appclone.asset.AssetProvider;
import com.solrolix.appclone.keystore.KeyStoreInfo;
import com.solrolix.appclone.keystore.KeyStoreStorage;
import com.solrolix.appclone.util.BinaryXml;
import com.solrolix.appclone.util.CloneNotifier;

import org.apache.commons.io.IOUtils;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Clones an app: copies its APK with the manifest rewritten for the new package name and the clone
 * settings, the settings and assets embedded, the launcher icon modified, and signs the result
 * (v1 and v2) into the folder the Cloned APKs tab lists. Runs in the background and reports
 * through the CloneNotifier.
 */
public class AppCloner {
    private static final String TAG = AppCloner.class.getSimpleName();

    /** The version of the clone-side classes written into every clone's meta-data. */
    public static final int CLASSES_VERSION_CODE = 20190306;
    private static final String META_PREFIX = "com.solrolix.appclone.";
    /** Packages that are refused: this app itself. */
    private static final Set<String> BLOCKED_PACKAGES = Collections.singleton("com.solrolix.appclone");
    private static final String SIGNING_KEY_FILE = "clone_signing.p12";
    private static final String SIGNING_KEY_ALIAS = "clone";

    /**
     * These framework attribute resource ids are passed with the attribute name whenever an
     * attribute is set or replaced.
     */
    private static final int ATTR_LABEL = 0x01010001;
    private static final int ATTR_NAME = 0x01010003;
    private static final int ATTR_DEBUGGABLE = 0x0101000f;
    private static final int ATTR_EXPORTED = 0x01010010;
    private static final int ATTR_AUTHORITIES = 0x01010018;
    private static final int ATTR_VALUE = 0x01010024;
    private static final int ATTR_TARGET_ACTIVITY = 0x01010202;
    private static final int ATTR_MIN_SDK_VERSION = 0x0101020c;
    private static final int ATTR_VERSION_CODE = 0x0101021b;
    private static final int ATTR_VERSION_NAME = 0x0101021c;
    private static final int ATTR_TARGET_SDK_VERSION = 0x01010270;
    private static final int ATTR_TEST_ONLY = 0x01010272;
    private static final int ATTR_BACKUP_AGENT = 0x0101027f;
    private static final int ATTR_ALLOW_BACKUP = 0x01010280;
    private static final int ATTR_INSTALL_LOCATION = 0x010102b7;
    private static final int ATTR_LARGE_HEAP = 0x0101035a;
    /** installLocation's value for preferExternal. */
    private static final int INSTALL_LOCATION_PREFER_EXTERNAL = 2;

    /**
     * Child tags of application whose class names are made absolute and whose permissions are
     * renamed. Other children are left alone.
     */
    private static final List<String> COMPONENTS = Arrays.asList("activity", "activity-alias", "service", "receiver", "provider");

    private final Context context;
    private final CloneNotifier notifier;
    private final ApplicationInfo applicationInfo;
    private final CloneSettings settings;
    private final AssetProvider assetProvider;

    public AppCloner(Context context, CloneNotifier notifier, ApplicationInfo applicationInfo, CloneSettings settings, AssetProvider assetProvider) {
        this.context = context;
        this.notifier = notifier;
        this.applicationInfo = applicationInfo;
        this.settings = settings;
        this.assetProvider = assetProvider;
    }

    public static boolean isBlockedPackage(String originalPackageName) {
        return BLOCKED_PACKAGES.contains(originalPackageName);
    }

    /**
     * Shows why a blocked package cannot be cloned.
     *
     * @return true when cloning is allowed, false when the dialog was shown instead
     */
    public static boolean showBlockedDialog(Context context, String packageName, String name) {
        if (!isBlockedPackage(packageName)) {
            return true;
        }
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.cloner_blocked_package, name))
                .setPositiveButton(android.R.string.ok, null)
                .show();
        return false;
    }

    /** Clones in the background; the notifier reports progress, the new file or the error. */
    public void start() {
        // The name is computed once on the calling thread, so onStart and onSuccess report the
        // same name.
        final String name = getCloneName();
        notifier.onStart(name);
        new Thread() {
            @Override
            public void run() {
                try {
                    File apk = cloneApk();
                    // The package is recorded as recently cloned only after cloneApk returned a
                    // file.
                    AppSettings.addRecentlyClonedPackage(PreferenceManager.getDefaultSharedPreferences(context), applicationInfo.packageName);
                    notifier.onSuccess(apk, AppSettings.getNewPackageName(context, applicationInfo.packageName, settings), name);
                } catch (Exception e) {
                    Log.w(TAG, e);
                    notifier.onError(e);
                }
            }
        }.start();
    }

    private String getCloneName() {
        if (!TextUtils.isEmpty(settings.name)) {
            return settings.name;
        }
        return String.valueOf(context.getPackageManager().getApplicationLabel(applicationInfo));
    }

    /** Builds and signs the clone; on failure no file is left behind. */
    File cloneApk() throws Exception {
        String packageName = applicationInfo.packageName;
        if (isBlockedPackage(packageName)) {
            throw new IOException("Blocked package: " + packageName);
        }
        String newPackageName = AppSettings.getNewPackageName(context, packageName, settings);
        // publicSourceDir is preferred, and sourceDir is used when it is null.
        File source = new File(applicationInfo.publicSourceDir != null ? applicationInfo.publicSourceDir : applicationInfo.sourceDir);
        File folder = context.getFilesDir();
        File unsigned = new File(folder, newPackageName + ".unsigned.tmp");
        File signed = new File(folder, newPackageName + ".signed.tmp");
        File target = new File(folder, newPackageName + ".apk");
        try {
            writeUnsignedApk(source, unsigned, packageName, newPackageName);
            notifier.onProgress(70);
            sign(unsigned, signed);
            notifier.onProgress(95);
            // && binds tighter than ||. This fails when an existing target cannot be deleted, or
            // when the rename fails. The rename is tried only if no target is left.
            if (target.exists() && !target.delete() || !signed.renameTo(target)) {
                throw new IOException("Cannot write " + target);
            }
            return target;
        } finally {
            // This runs on success too. After a successful rename, signed no longer exists, so its
            // delete does nothing.
            unsigned.delete();
            signed.delete();
        }
    }

    private void writeUnsignedApk(File source, File out, String packageName, String newPackageName) throws Exception {
        try (ZipFile zip = new ZipFile(source);
             ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(out))) {
            ZipEntry manifestEntry = zip.getEntry("AndroidManifest.xml");
            if (manifestEntry == null) {
                throw new IOException("No AndroidManifest.xml in " + source);
            }
            // The manifest is rewritten before any entry is copied because it is written as the
            // first entry.
            BinaryXml manifest = BinaryXml.parse(IOUtils.toByteArray(zip.getInputStream(manifestEntry)));
            rewriteManifest(manifest, packageName, newPackageName);
            byte[] resources = zip.getEntry("resources.arsc") != null
                    ? IOUtils.toByteArray(zip.getInputStream(zip.getEntry("resources.arsc"))) : null;
            Set<String> iconFiles = new HashSet<>();
            // Icon files are looked up only when resources.arsc exists and the settings change the
            // icon. Otherwise iconFiles stays empty and no entry is modified.
            if (resources != null && changesIcon()) {
                BinaryXml.Attribute icon = manifest.root.getChildren("application").isEmpty() ? null
                        : manifest.root.getChildren("application").get(0).getAttribute("icon");
                // Only a reference-typed icon attribute is resolved to files. Any other type
                // leaves every icon unchanged.
                if (icon != null && icon.type == BinaryXml.TYPE_REFERENCE) {
                    iconFiles.addAll(BinaryXml.findResourceFiles(resources, icon.data));
                }
            }

            putEntry(zipOut, "AndroidManifest.xml", manifest.toByteArray(), false);
            for (ZipEntry entry : Collections.list(zip.entries())) {
                String entryName = entry.getName();
                // Skipped entries: directories, the original manifest (already written), the old
                // signature files (signing writes new ones), and any earlier settings entries.
                // Skipping the settings entries leaves writeCloneSettingsToApk's entries as the
                // only ones.
                if (entry.isDirectory() || entryName.equals("AndroidManifest.xml") || isSignatureFile(entryName)
                        || entryName.startsWith(AppSettings.APK_SETTINGS_ENTRY)) {
                    continue;
                }
                byte[] data = IOUtils.toByteArray(zip.getInputStream(entry));
                // XML drawables are copied as they are. Only bitmap files go through modifyIcon.
                if (iconFiles.contains(entryName) && !entryName.endsWith(".xml")) {
                    data = modifyIcon(data);
                }
                // Stored entries stay stored. Every other entry is written with the stream's
                // default deflate method.
                putEntry(zipOut, entryName, data, entry.getMethod() == ZipEntry.STORED);
            }
            AppSettings.writeCloneSettingsToApk(zipOut, settings, assetProvider);
        }
    }

    /**
     * For example "META-INF/CERT.RSA" and "meta-inf/manifest.mf" match, while
     * "META-INF/services/x" and "res/a.RSA" do not.
     */
    private static boolean isSignatureFile(String name) {
        if (!name.startsWith("META-INF/")) {
            return false;
        }
        String upper = name.toUpperCase();
        return upper.equals("META-INF/MANIFEST.MF") || upper.endsWith(".SF") || upper.endsWith(".RSA")
                || upper.endsWith(".DSA") || upper.endsWith(".EC");
    }

    /**
     * A STORED entry needs its size, compressed size and CRC set before putNextEntry.
     * ZipOutputStream rejects it otherwise.
     */
    private static void putEntry(ZipOutputStream zipOut, String name, byte[] data, boolean stored) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        if (stored) {
            CRC32 crc = new CRC32();
            crc.update(data);
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(data.length);
            entry.setCompressedSize(data.length);
            entry.setCrc(crc.getValue());
        }
        zipOut.putNextEntry(entry);
        zipOut.write(data);
        zipOut.closeEntry();
    }

    /** The manifest of the clone: new package, absolute component names, the clone's own attributes. */
    void rewriteManifest(BinaryXml manifest, String packageName, String newPackageName) {
        BinaryXml.Element root = manifest.root;
        // Relative class names below are resolved against the old packageName, not the new one.
        // ".Main" must keep naming the original class in the copied code.
        root.setString("package", 0, newPackageName);
        BinaryXml.Element application = root.getChildren("application").isEmpty() ? null : root.getChildren("application").get(0);
        // A manifest without an application element gets an empty one, so the label, flags and
        // meta-data always have a parent.
        if (application == null) {
            application = new BinaryXml.Element("application");
            root.children.add(application);
        }
        makeAbsolute(application, "name", ATTR_NAME, packageName);
        makeAbsolute(application, "backupAgent", ATTR_BACKUP_AGENT, packageName);
        renamePermission(application, "permission", packageName, newPackageName);
        for (BinaryXml.Element component : application.children) {
            if (!COMPONENTS.contains(component.name)) {
                continue;
            }
            makeAbsolute(component, "name", ATTR_NAME, packageName);
            makeAbsolute(component, "targetActivity", ATTR_TARGET_ACTIVITY, packageName);
            renamePermission(component, "permission", packageName, newPackageName);
            renamePermission(component, "readPermission", packageName, newPackageName);
            renamePermission(component, "writePermission", packageName, newPackageName);
            String authorities = component.getString("authorities");
            if (authorities != null) {
                // Every occurrence is replaced, including inside a longer name. With old "com.a"
                // and new "com.b", "com.a.files;com.a.x" becomes "com.b.files;com.b.x".
                component.setString("authorities", ATTR_AUTHORITIES, authorities.replace(packageName, newPackageName));
            }
        }
        for (BinaryXml.Element element : root.children) {
            // These prefixes also match tags such as permission-group, permission-tree and
            // uses-permission-sdk-23.
            if (element.name.startsWith("permission") || element.name.startsWith("uses-permission")) {
                renamePermission(element, "name", packageName, newPackageName);
            }
        }

        if (!TextUtils.isEmpty(settings.name)) {
            application.setString("label", ATTR_LABEL, settings.name);
        }
        setManifestAttributes(root, application);

        Set<String> permissions = new HashSet<>();
        for (BinaryXml.Element usesPermission : root.getChildren("uses-permission")) {
            permissions.add(usesPermission.getString("name"));
        }
        // Added permissions go just before application, in sorted order. insertAt advances so each
        // one follows the previous. A permission already declared is skipped because the set's add
        // returns false.
        int insertAt = root.children.indexOf(application);
        for (String permission : sorted(settings.addPermissions)) {
            if (permissions.add(permission)) {
                BinaryXml.Element element = new BinaryXml.Element("uses-permission");
                element.setString("name", ATTR_NAME, permission);
                root.children.add(insertAt++, element);
            }
        }
        for (String receiver : sorted(settings.addReceivers)) {
            addComponent(application, "receiver", receiver);
        }
        for (String activity : sorted(settings.addActivities)) {
            addComponent(application, "activity", activity);
        }

        // Insertion order is kept, so the meta-data elements appear in this order, each name
        // prefixed with META_PREFIX.
        Map<String, Object> metaData = new LinkedHashMap<>();
        metaData.put("originalPackageName", packageName);
        metaData.put("originalName", String.valueOf(context.getPackageManager().getApplicationLabel(applicationInfo)));
        metaData.put("name", getCloneName());
        metaData.put("cloneNumber", settings.cloneNumber);
        // This is -1 when the original package is not installed.
        metaData.put("versionCode", getVersionCode(packageName));
        metaData.put("hideFromClonedApps", settings.hideFromClonedApps);
        metaData.put("ignoreUpdates", settings.ignoreUpdates);
        metaData.put("runtimeModdingOptions", !settings.disableRuntimeModdingOptions);
        metaData.put("appClonerClassesVersionCode", CLASSES_VERSION_CODE);
        for (Map.Entry<String, Object> entry : metaData.entrySet()) {
            BinaryXml.Element element = new BinaryXml.Element("meta-data");
            element.setString("name", ATTR_NAME, META_PREFIX + entry.getKey());
            Object value = entry.getValue();
            if (value instanceof Boolean) {
                // true is stored as -1 and false as 0, the same encoding as the boolean attributes
                // set elsewhere.
                element.setAttribute("value", ATTR_VALUE, BinaryXml.TYPE_INT_BOOLEAN, (Boolean) value ? -1 : 0, null);
            } else if (value instanceof Integer) {
                element.setAttribute("value", ATTR_VALUE, BinaryXml.TYPE_INT_DEC, (Integer) value, null);
            } else {
                element.setString("value", ATTR_VALUE, String.valueOf(value));
            }
            application.children.add(element);
        }
    }

    /** The manifest attributes that options set by name, when set. */
    private void setManifestAttributes(BinaryXml.Element root, BinaryXml.Element application) {
        // Zero, negative, empty or false settings leave the original attributes untouched. Options
        // only ever add or override.
        if (settings.versionCode > 0) {
            root.setAttribute("versionCode", ATTR_VERSION_CODE, BinaryXml.TYPE_INT_DEC, settings.versionCode, null);
        }
        if (!TextUtils.isEmpty(settings.versionName)) {
            root.setString("versionName", ATTR_VERSION_NAME, settings.versionName);
        }
        if (settings.installToSdCard) {
            root.setAttribute("installLocation", ATTR_INSTALL_LOCATION, BinaryXml.TYPE_INT_DEC, INSTALL_LOCATION_PREFER_EXTERNAL, null);
        }
        if (settings.minSdkVersion > 0 || settings.targetSdkVersion > 0) {
            List<BinaryXml.Element> usesSdk = root.getChildren("uses-sdk");
            BinaryXml.Element sdk = usesSdk.isEmpty() ? new BinaryXml.Element("uses-sdk") : usesSdk.get(0);
            if (usesSdk.isEmpty()) {
                // When uses-sdk is missing, a new one is made the first child of the root.
                root.children.add(0, sdk);
            }
            if (settings.minSdkVersion > 0) {
                sdk.setAttribute("minSdkVersion", ATTR_MIN_SDK_VERSION, BinaryXml.TYPE_INT_DEC, settings.minSdkVersion, null);
            }
            if (settings.targetSdkVersion > 0) {
                sdk.setAttribute("targetSdkVersion", ATTR_TARGET_SDK_VERSION, BinaryXml.TYPE_INT_DEC, settings.targetSdkVersion, null);
            }
        }
        if (settings.makeDebuggable) {
            application.setAttribute("debuggable", ATTR_DEBUGGABLE, BinaryXml.TYPE_INT_BOOLEAN, -1, null);
        }
        if (settings.makeTestOnly) {
            application.setAttribute("testOnly", ATTR_TEST_ONLY, BinaryXml.TYPE_INT_BOOLEAN, -1, null);
        }
        if (settings.largeHeap) {
            application.setAttribute("largeHeap", ATTR_LARGE_HEAP, BinaryXml.TYPE_INT_BOOLEAN, -1, null);
        }
        // A null allowBackup, or a holder with a null value, leaves the attribute as it was. Only
        // an explicit choice is written, either -1 or 0.
        Boolean allowBackup = settings.allowBackup == null ? null : settings.allowBackup.value;
        if (allowBackup != null) {
            application.setAttribute("allowBackup", ATTR_ALLOW_BACKUP, BinaryXml.TYPE_INT_BOOLEAN, allowBackup ? -1 : 0, null);
        }
    }

    private static List<String> sorted(Set<String> values) {
        // A null set counts as empty. Sorting makes the added elements' order independent of the
        // set's iteration order.
        List<String> list = values == null ? new ArrayList<String>() : new ArrayList<>(values);
        Collections.sort(list);
        return list;
    }

    /**
     * The component is added only when no child with the same tag already has this name. New
     * components are not exported.
     */
    private static void addComponent(BinaryXml.Element application, String tag, String className) {
        for (BinaryXml.Element component : application.getChildren(tag)) {
            if (className.equals(component.getString("name"))) {
                return;
            }
        }
        BinaryXml.Element component = new BinaryXml.Element(tag);
        component.setString("name", ATTR_NAME, className);
        component.setAttribute("exported", ATTR_EXPORTED, BinaryXml.TYPE_INT_BOOLEAN, 0, null);
        application.children.add(component);
    }

    /**
     * For example, with package "com.a": ".Foo" becomes "com.a.Foo" and "Foo" becomes "com.a.Foo".
     * A name containing a dot elsewhere counts as absolute and is kept.
     */
    private static void makeAbsolute(BinaryXml.Element element, String attribute, int resourceId, String packageName) {
        String className = element.getString(attribute);
        if (className == null) {
            return;
        }
        if (className.startsWith(".")) {
            element.setString(attribute, resourceId, packageName + className);
        } else if (!className.contains(".")) {
            element.setString(attribute, resourceId, packageName + "." + className);
        }
    }

    private static void renamePermission(BinaryXml.Element element, String attribute, String packageName, String newPackageName) {
        BinaryXml.Attribute permission = element.getAttribute(attribute);
        // Only names under "<packageName>." are renamed. "com.a.READ" becomes "com.b.READ", while
        // "com.ab.READ" is untouched because the dot is required. The type is reset because the
        // value is now a string.
        if (permission != null && permission.string != null && permission.string.startsWith(packageName + ".")) {
            permission.string = newPackageName + permission.string.substring(packageName.length());
            permission.type = BinaryXml.TYPE_STRING;
        }
    }

    private int getVersionCode(String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /** Whether the settings change the launcher icon. */
    boolean changesIcon() {
        // Changes are measured against a fresh CloneSettings, so only values that differ from the
        // defaults count.
        CloneSettings defaults = new CloneSettings();
        return settings.replaceLauncherIcon || settings.flipIcon || settings.flipIconVertically
                || settings.iconRotation != defaults.iconRotation || settings.iconHue != defaults.iconHue
                || settings.iconSaturation != defaults.iconSaturation || settings.iconLightness != defaults.iconLightness;
    }

    /**
     * The icon with the clone's replacement, flip, colour, rotation and badge, as PNG data of the
     * same size as the original.
     */
    private byte[] modifyIcon(byte[] data) throws IOException {
        // Data that does not decode as a bitmap is returned unchanged.
        Bitmap icon = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (icon == null) {
            return data;
        }
        InputStream replacement = settings.replaceLauncherIcon && assetProvider != null
                ? assetProvider.getInputStream(AssetProvider.AssetKey.LAUNCHER_ICON) : null;
        if (replacement != null) {
            Bitmap replacementIcon = BitmapFactory.decodeStream(replacement);
            replacement.close();
            if (replacementIcon != null) {
                // The replacement is scaled to the original's size, so the file keeps its
                // dimensions.
                icon = Bitmap.createScaledBitmap(replacementIcon, icon.getWidth(), icon.getHeight(), true);
            }
        }
        if (settings.flipIcon || settings.flipIconVertically) {
            Matrix flip = new Matrix();
            flip.preScale(settings.flipIcon ? -1 : 1, settings.flipIconVertically ? -1 : 1);
            icon = Bitmap.createBitmap(icon, 0, 0, icon.getWidth(), icon.getHeight(), flip, false);
        }
        // The order matters: replacement, then flip, colour, rotation and badge last, so the badge
        // itself is never flipped or rotated.
        icon = PackageNameReplacer.applyIconColor(settings, icon);
        icon = PackageNameReplacer.applyIconRotation(settings, icon);
        icon = PackageNameReplacer.applyIconBadge(settings, icon);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The output is always PNG, whatever the original format was. The entry keeps its original
        // name.
        icon.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private void sign(File input, File output) throws Exception {
        PrivateKey key;
        List<X509Certificate> certificates = new ArrayList<>();
        KeyStoreInfo customKeyStore = KeyStoreStorage.loadFromSettings(context, settings);
        KeyStore keyStore;
        String alias;
        char[] keyPassword;
        // A custom key store is used only when one is loaded and not empty. Otherwise the app's
        // own key signs.
        if (customKeyStore != null && !customKeyStore.isEmpty()) {
            keyStore = KeyStore.getInstance(customKeyStore.getStoreType().name());
            keyStore.load(new ByteArrayInputStream(customKeyStore.getData()), chars(customKeyStore.getStorePassword()));
            // Without a stored alias, the store's first alias is used.
            alias = customKeyStore.getAlias() != null ? customKeyStore.getAlias() : keyStore.aliases().nextElement();
            // The key password falls back to the store password. A null password becomes an empty
            // char array.
            keyPassword = chars(customKeyStore.getKeyPassword() != null ? customKeyStore.getKeyPassword() : customKeyStore.getStorePassword());
        } else {
            keyStore = loadOwnKeyStore(context);
            alias = SIGNING_KEY_ALIAS;
            keyPassword = ownKeyPassword(context);
        }
        key = (PrivateKey) keyStore.getKey(alias, keyPassword);
        for (Certificate certificate : keyStore.getCertificateChain(alias)) {
            certificates.add((X509Certificate) certificate);
        }
        // apksig derives the v1 signature file names from this signer name.
        ApkSigner.SignerConfig signer = new ApkSigner.SignerConfig.Builder("CERT", key, certificates).build();
        new ApkSigner.Builder(Collections.singletonList(signer))
                .setInputApk(input)
                .setOutputApk(output)
                .setV1SigningEnabled(true)
                .setV2SigningEnabled(true)
                .build()
                .sign();
    }

    private static char[] chars(String password) {
        return password == null ? new char[0] : password.toCharArray();
    }

    private static char[] ownKeyPassword(Context context) {
        return context.getPackageName().toCharArray();
    }

    /** The app's own clone-signing key, made once (RSA, self-signed) and kept in its private files. */
    static synchronized KeyStore loadOwnKeyStore(Context context) throws Exception {
        // The no-backup directory keeps the key file out of automatic backups.
        File file = new File(context.getNoBackupFilesDir(), SIGNING_KEY_FILE);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = ownKeyPassword(context);
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                keyStore.load(in, password);
            }
            return keyStore;
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keyPair = generator.generateKeyPair();
        X500Name subject = new X500Name("CN=" + context.getPackageName() + " clones");
        long now = System.currentTimeMillis();
        // The certificate is valid from one day before now until 30 × 365 days after, about 30
        // years. The serial is a random non-negative 64-bit number.
        X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                subject, new BigInteger(64, new SecureRandom()), new Date(now - DateUtils.DAY_IN_MILLIS),
                new Date(now + 30L * 365 * DateUtils.DAY_IN_MILLIS), subject, keyPair.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())));
        // A PKCS12 store must be initialised empty before an entry can be set.
        keyStore.load(null, null);
        keyStore.setKeyEntry(SIGNING_KEY_ALIAS, keyPair.getPrivate(), password, new Certificate[]{certificate});
        try (FileOutputStream out = new FileOutputStream(file)) {
            keyStore.store(out, password);
        }
        return keyStore;
    }
}
