package com.solrolix.appclone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.apksig.ApkVerifier;
import com.solrolix.appclone.asset.DefaultAssetProvider;
import com.solrolix.appclone.features.MuteMic;
import com.solrolix.appclone.util.BinaryXml;
import com.solrolix.appclone.util.CloneNotifier;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.res.android.ApkAssetsCache;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

/**
 * Cloning runs on its own threads while the tests drive the main looper by hand. Native graphics
 * lets the icon be decoded and its pixels read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppClonerTest {
    private Application context;
    private ApplicationInfo sample;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Installs the app that the tests clone.
        sample = SampleApp.install(context);
        // FileProvider keeps its roots in a static cache, while each test has its own files folder
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Blocks until the notifier reports success or error, for at most 60 s. Returns where the APK
     * is expected, whether or not it was written.
     */
    private File cloneAndWait(ApplicationInfo info, CloneSettings settings) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        CloneNotifier notifier = new CloneNotifier(context) {
            @Override
            public void onSuccess(File apk, String packageName, String name) {
                // Counts down only after super has handled the event, so its effects are in place
                // when the test resumes.
                super.onSuccess(apk, packageName, name);
                done.countDown();
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                // An error also releases the latch, so a failed clone shows up in the file checks
                // rather than as a timeout.
                done.countDown();
            }
        };
        new AppCloner(context, notifier, info, settings, new DefaultAssetProvider()).start();
        // False here means neither callback came within 60 s.
        assertTrue(done.await(60, TimeUnit.SECONDS));
        // Runs whatever the clone posted to the main thread before the test checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
        // Assumes the output is named after the new package, with ".apk", in the files folder.
        return new File(context.getFilesDir(), AppSettings.getNewPackageName(context, info.packageName, settings) + ".apk");
    }

    @Test
    public void cloneButtonRefusesAPremiumOptionUnpaidThenAddsTheCloneToTheClonedApksTab() throws Exception {
        OptionScreen screen = OptionScreen.open();
        View cloneButton = screen.fragment.getView().findViewById(R.id.dup_0x7f1100ff);
        assertTrue(cloneButton.isShown());

        // Turns on a premium option. The cast picks which performClick overload receives the null.
        screen.row(MuteMic.class).performClick((PreferenceScreen) null);
        cloneButton.performClick();
        OptionScreen.idle();
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        assertEquals(context.getString(R.string.dup_0x7f0a0201),
                ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        // Dismisses the refusal before the second attempt.
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The option is clicked again before the second attempt, which then goes through.
        screen.row(MuteMic.class).performClick((PreferenceScreen) null);
        cloneButton.performClick();
        // the Cloned APKs tab was empty: the clone shows there under the app's name
        waitFor(() -> OptionScreen.indexOf(screen.activity.clonedApksTab.masterFragment.getListAdapter(), SampleApp.LABEL) >= 0);
        // A successful clone also starts the installer.
        Intent install = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
    }

    @Test
    public void clonesSampleAppIntoSignedApkWithNewManifestAndSettings() throws Exception {
        CloneSettings settings = new CloneSettings();
        settings.setPackageDefaults(SampleApp.PACKAGE_NAME);
        // Clone number 2 is checked in the meta-data, and through the package name in the new
        // package.
        settings.cloneNumber = 2;
        settings.name = "Notes Two";
        settings.iconHue = 60;
        settings.addPermissions = new HashSet<>(Collections.singleton("android.permission.VIBRATE"));

        File apk = cloneAndWait(sample, settings);
        assertTrue(apk.exists());
        String newPackage = AppSettings.getNewPackageName(context, SampleApp.PACKAGE_NAME, settings);

        BinaryXml manifest;
        Bitmap icon;
        try (ZipFile zip = new ZipFile(apk)) {
            // The manifest inside an APK is binary XML, so it is read back through BinaryXml.
            manifest = BinaryXml.parse(IOUtils.toByteArray(zip.getInputStream(zip.getEntry("AndroidManifest.xml"))));
            byte[] png = IOUtils.toByteArray(zip.getInputStream(zip.getEntry("res/mipmap-mdpi-v4/ic_launcher.png")));
            icon = BitmapFactory.decodeByteArray(png, 0, png.length);
        }
        assertEquals(newPackage, manifest.root.getString("package"));
        BinaryXml.Element application = manifest.root.getChildren("application").get(0);
        assertEquals("Notes Two", application.getString("label"));
        // Class names keep the original package. Only the package attribute changes.
        assertEquals("org.example.notes.NotesActivity", application.getChildren("activity").get(0).getString("name"));
        // Provider authorities and the app's own permissions move to the new package. Two
        // installed apps cannot share an authority.
        assertEquals(newPackage + ".sync", application.getChildren("provider").get(0).getString("authorities"));
        Map<String, BinaryXml.Attribute> metaData = new HashMap<>();
        for (BinaryXml.Element element : application.getChildren("meta-data")) {
            metaData.put(element.getString("name"), element.getAttribute("value"));
        }
        // Meta-data added to the clone: the original package, the clone number, and the original's
        // version code 7.
        assertEquals(SampleApp.PACKAGE_NAME, metaData.get("com.solrolix.appclone.originalPackageName").string);
        assertEquals(2, metaData.get("com.solrolix.appclone.cloneNumber").data);
        assertEquals(7, metaData.get("com.solrolix.appclone.versionCode").data);
        HashSet<String> permissions = new HashSet<>();
        for (BinaryXml.Element element : manifest.root.getChildren("uses-permission")) {
            permissions.add(element.getString("name"));
        }
        assertTrue(permissions.contains("android.permission.VIBRATE"));
        assertTrue(permissions.contains(newPackage + ".permission.SYNC"));
        // the sample icon is a solid blue: the hue change gives another colour
        assertFalse(icon.getPixel(24, 24) == 0xff1e88e5);

        // The settings travel inside the APK and read back equal.
        assertEquals(settings, AppSettings.readCloneSettingsFromApkFile(context, apk));
        ApkVerifier.Result result = new ApkVerifier.Builder(apk).build().verify();
        assertTrue(result.getErrors().toString(), result.isVerified());
        // Both the v1 (JAR) and the v2 signature schemes must verify.
        assertTrue(result.isVerifiedUsingV1Scheme() && result.isVerifiedUsingV2Scheme());

        Intent install = shadowOf(context).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
    }

    @Test
    public void updatedClonedApkOffersRevertUpdateWhichBringsThePreviousApkBack() throws Exception {
        CloneSettings settings = new CloneSettings();
        settings.setPackageDefaults(SampleApp.PACKAGE_NAME);
        File apk = cloneAndWait(sample, settings);
        byte[] previous = FileUtils.readFileToByteArray(apk);
        // Notes is updated from version 7, the clone's, to 8
        PackageInfo notes = context.getPackageManager().getPackageInfo(SampleApp.PACKAGE_NAME, 0);
        // The original is now at 8 while the clone was built from 7. That difference makes the
        // list offer an update.
        notes.versionCode = 8;
        shadowOf(context.getPackageManager()).installPackage(notes);
        // Same key as OnboardingActivity's flag. It marks the introduction as already shown.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("onboarding_shown", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.viewPager.setCurrentItem(activity.pagerAdapter.getItemPosition(activity.clonedApksTab));
        ListView list = activity.clonedApksTab.masterFragment.getListView();

        String updateText = context.getString(R.string.menu_update);
        // The list loads asynchronously, so the test waits for the row that offers the update.
        waitFor(() -> row(list, updateText) != null);
        View update = row(list, updateText).findViewById(R.id.dup_0x7f1100d9);
        assertTrue(update.isShown());
        update.performClick();
        OptionScreen.idle();
        // re-cloned with the settings in the APK
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The APK is rewritten in place, at the same path.
        waitFor(() -> !Arrays.equals(previous, FileUtils.readFileToByteArray(apk)));
        // Robolectric keeps an APK it has parsed by its path, where a device reads the new file:
        // the list's reload, half a second after the clone, is to see the new version
        Field parsedApks = ApkAssetsCache.class.getDeclaredField("cachedApkAssetsPtrs");
        parsedApks.setAccessible(true);
        ((Map<?, ?>) parsedApks.get(null)).clear();
        // Afterwards the row shows the app's name and no longer offers the update.
        waitFor(() -> row(list, updateText) == null && row(list, SampleApp.LABEL) != null);

        View options = row(list, SampleApp.LABEL).findViewById(R.id.dup_0x7f1100db);
        assertTrue(options.isShown());
        options.performClick();
        OptionScreen.idle();
        View revert = findText(shadowOf(context).getLatestPopupWindow().getContentView(), context.getString(R.string.menu_revertAppUpdate));
        assertTrue(revert.isShown());
        ((Map<?, ?>) parsedApks.get(null)).clear();
        // The parse cache was cleared just above, so the list's reload after the revert reads the
        // restored file.
        revert.performClick();
        OptionScreen.idle();
        // Revert puts back the exact bytes of the first clone.
        assertTrue(Arrays.equals(previous, FileUtils.readFileToByteArray(apk)));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        // the list shows the reverted APK, made from version 7: its update is offered again
        waitFor(() -> row(list, updateText) != null);
    }

    @Test
    public void installedClonesDetailsShowTheSettingsInItsApk() throws Exception {
        CloneSettings settings = new CloneSettings();
        settings.setPackageDefaults(SampleApp.PACKAGE_NAME);
        settings.name = "Notes 2";
        settings.cloneNumber = 2;
        File apk = cloneAndWait(sample, settings);
        // installed from its APK; no settings were sent to it
        PackageInfo clone = context.getPackageManager().getPackageArchiveInfo(apk.getPath(), PackageManager.GET_META_DATA);
        // Set by hand because the archive info has no source paths. The details are then read from
        // the APK at this path.
        clone.applicationInfo.sourceDir = apk.getPath();
        clone.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(context.getPackageManager()).installPackage(clone);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("onboarding_shown", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.viewPager.setCurrentItem(activity.pagerAdapter.getItemPosition(activity.clonedAppsTab));
        ListView list = activity.clonedAppsTab.masterFragment.getListView();
        waitFor(() -> row(list, "Notes 2") != null);
        View cloneRow = row(list, "Notes 2");
        int position = list.getPositionForView(cloneRow);
        // A row click opens a popup menu, not the details directly.
        list.performItemClick(cloneRow, position, list.getItemIdAtPosition(position));
        OptionScreen.idle();
        View viewDetails = findText(shadowOf(context).getLatestPopupWindow().getContentView(), context.getString(R.string.ViewDetails));
        assertTrue(viewDetails.isShown());
        viewDetails.performClick();
        waitFor(() -> activity.clonedAppsTab.detailFragment != null);
        PreferenceScreen details = activity.clonedAppsTab.detailFragment.getPreferenceScreen();
        assertEquals("Notes 2", ServicesTest.findByTitle(details, context.getString(R.string.dup_0x7f0a0170)).getSummary());
        // The clone number shows as text in the summary.
        assertEquals("2", details.findPreference("clone_number").getSummary());
    }

    /** Runs the main looper, 50 ms of its clock at a time, until the condition holds. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Fails if the condition still does not hold after the last round.
        assertTrue(condition.call());
    }

    /** The list's row, as laid out on screen, that shows a text whose first line is the given one. */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first search. A view that is not shown never matches, so a hidden row counts as
     * absent.
     */
    private static View findText(View view, String text) {
        // Only the first line is compared, so a text with a second line still matches by its
        // first.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().split("\n")[0].equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void refusesBlockedPackageAndBrokenApkWithoutLeavingAFile() throws Exception {
        // This app's own package is refused.
        assertTrue(AppCloner.isBlockedPackage(context.getPackageName()));
        ApplicationInfo own = new ApplicationInfo();
        own.packageName = context.getPackageName();
        // Points at a valid APK, so only the package name causes the refusal.
        own.sourceDir = sample.sourceDir;
        CloneSettings settings = new CloneSettings();
        settings.setPackageDefaults(own.packageName);
        assertFalse(cloneAndWait(own, settings).exists());

        File broken = new File(context.getCacheDir(), "broken.apk");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            // Not a zip at all, so reading it as an APK fails.
            out.write("not a zip".getBytes());
        }
        ApplicationInfo brokenInfo = new ApplicationInfo();
        brokenInfo.packageName = "org.example.broken";
        brokenInfo.sourceDir = broken.getPath();
        CloneSettings brokenSettings = new CloneSettings();
        brokenSettings.setPackageDefaults(brokenInfo.packageName);
        assertFalse(cloneAndWait(brokenInfo, brokenSettings).exists());
        // Neither failure leaves a partial .apk in the files folder.
        assertEquals(0, context.getFilesDir().listFiles((dir, name) -> name.endsWith(".apk")).length);
    }
}
