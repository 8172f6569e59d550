package com.solrolix.appclone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrolix.appclone.fragment.MasterDetailHelper;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import util.appcompat.OnboardingActivity;

/**
 * The main screen's tabs, drawer and the activities it starts, run through MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Assigned anew before every test; Robolectric gives each test its own application.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The onboarding runs only on a first start (no settings yet); onboardingShowsOnce covers it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("onboarding_shown", true).commit();
    }

    /**
     * An installed clone is listed in the cloned apps tab, never here; a click on an original
     * opens its option screen in place of the list.
     */
    @Test
    public void originalAppsTabListsInstalledAppsAndOpensTheirOptions() throws Exception {
        SampleApp.install(context);
        install("org.example.clone", "Notes Clone", "org.example.notes", 7);
        MainActivity activity = start();
        MainActivity.OriginalAppsTab tab = activity.originalAppsTab;
        // The list loads in the background, so a check right after start() could see it empty.
        waitFor(() -> labels(tab).contains(SampleApp.LABEL));
        assertFalse(labels(tab).contains("Notes Clone"));

        ListView listView = tab.masterFragment.getListView();
        int position = labels(tab).indexOf(SampleApp.LABEL);
        // A click on the adapter's own row view goes through the list's item listener, as a tap
        // does.
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
        idle();

        // On this screen size the detail replaces the list, and showMaster() brings the list back.
        assertFalse(tab.isMasterVisible());
        assertNotNull(tab.detailFragment);
        TextView name = (TextView) tab.detailFragment.getView().findViewById(R.id.dup_0x7f110101);
        assertEquals(SampleApp.LABEL, name.getText().toString());
        tab.showMaster();
        assertTrue(tab.isMasterVisible());
    }

    /**
     * The filter must survive a reload: the list is rebuilt from the package manager and the
     * current query applied again.
     */
    @Test
    public void listAfterASearchShowsItsReloads() throws Exception {
        SampleApp.install(context);
        installApp(context, "org.example.calendar", "Calendar");
        MainActivity activity = start();
        MainActivity.OriginalAppsTab tab = activity.originalAppsTab;
        waitFor(() -> labels(tab).contains(SampleApp.LABEL));
        SearchView search = (SearchView) activity.toolbar.getMenu().findItem(R.id.dup_0x7f11017e).getActionView();
        // The search filters as the text changes, so no submit is needed. "cal" matches Calendar
        // but not the sample app.
        search.setQuery("cal", false);
        waitFor(() -> !labels(tab).contains(SampleApp.LABEL) && labels(tab).contains("Calendar"));
        search.setQuery("", false);
        waitFor(() -> labels(tab).contains(SampleApp.LABEL));

        // a newly installed app reloads the list, which shows it under the cleared search
        installApp(context, "org.example.weather", "Weather");
        // The test sends the package-added broadcast itself; the list reloads on it.
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", "org.example.weather", null)));
        waitFor(() -> labels(tab).contains("Weather"));
    }

    /**
     * The Original apks tab is hidden by default and is added as a fifth page when its header is
     * clicked.
     */
    @Test
    public void originalApksTabShownByTheHeaderListsItsApkFiles() throws Exception {
        File apk = new File(AppSettings.getOriginalApksDir(context), "notes.apk");
        FileUtils.copyFile(sampleApk(), apk);
        // a file that doesn't parse is left out of the list
        FileUtils.writeStringToFile(new File(apk.getParentFile(), "broken.apk"), "not a zip", "UTF-8");
        MainActivity activity = start();
        // Four pages before the click, five after.
        assertEquals(4, activity.pagerAdapter.getCount());

        activity.findViewById(R.id.dup_0x7f1100c5).performClick();
        idle();
        assertEquals(5, activity.pagerAdapter.getCount());
        // An apk's row may show its label or only its package name, so either one passes.
        waitFor(() -> labels(activity.originalApksTab).contains(SampleApp.PACKAGE_NAME)
                || labels(activity.originalApksTab).contains(SampleApp.LABEL));
    }

    @Test
    public void clonedTabsListClonedApksAndInstalledClones() throws Exception {
        // A cloned apk is any .apk in the files folder; its row shows the package name read from
        // it.
        FileUtils.copyFile(sampleApk(), new File(context.getFilesDir(), "clone.apk"));
        // made from version 6 of the original, which is at 7 now: an update, shown as a badge
        install("org.example.clone", "Notes Clone", "org.example.notes", 6);
        MainActivity activity = start();
        waitFor(() -> labels(activity.clonedApksTab).contains(SampleApp.PACKAGE_NAME));
        waitFor(() -> labels(activity.clonedAppsTab).contains("Notes Clone"));
        // Only one clone is installed, so the count is exactly 1.
        assertEquals(1, activity.clonedAppsCount);
        // The update badge makes the tab title longer than the bare title string.
        assertTrue(activity.pagerAdapter.getPageTitle(activity.pagerAdapter.getItemPosition(activity.clonedAppsTab)).length()
                > activity.getString(R.string.dup_0x7f0a024e).length());
    }

    @Test
    public void drawerItemsSwitchTabsAndOpenSettings() throws Exception {
        MainActivity activity = start();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.dup_0x7f1100c3);
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        NavigationView navigation = (NavigationView) activity.findViewById(R.id.dup_0x7f1100c9);
        // Menu items and tabs are paired by index, so the two arrays must stay in the same order.
        int[] items = {R.id.dup_0x7f110172, R.id.dup_0x7f110173, R.id.dup_0x7f110174, R.id.dup_0x7f110170};
        // Each item switches to a different page than the one before, so a click that leaves the
        // pager as it was fails the check.
        Object[] tabs = {activity.clonedAppsTab, activity.clonedApksTab, activity.premiumTab, activity.originalAppsTab};
        for (int i = 0; i < items.length; i++) {
            navigation.getMenu().performIdentifierAction(items[i], 0);
            idle();
            assertEquals(activity.pagerAdapter.getItemPosition(tabs[i]), activity.viewPager.getCurrentItem());
        }
        // This item starts SettingsActivity and does not switch tabs.
        navigation.getMenu().performIdentifierAction(R.id.dup_0x7f1100da, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void masterPasswordSetInSettingsLocksTheNextStart() throws Exception {
        // The password is set through the settings screen itself, so the test covers the
        // preference key MainActivity reads.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((EditTextPreference) settings.findPreference("master_password")).setText("1234");

        MainActivity activity = start();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MasterPasswordActivity.class.getName(), started.getComponent().getClassName());
        MasterPasswordActivity lock = Robolectric.buildActivity(MasterPasswordActivity.class, started).setup().get();
        EditText password = (EditText) lock.findViewById(R.id.tabs_password);
        password.setText("0000");
        lock.findViewById(R.id.tabs_unlock).performClick();
        // A wrong password keeps the lock open and sets an error on the field.
        assertFalse(lock.isFinishing());
        assertNotNull(password.getError());
        password.setText("1234");
        lock.findViewById(R.id.tabs_unlock).performClick();
        assertTrue(lock.isFinishing());
    }

    @Test
    public void onboardingShowsOnce() throws Exception {
        // With no settings the onboarding counts as never shown, overriding setUp.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
        MainActivity activity = start();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(OnboardingActivity.class.getName(), started.intent.getComponent().getClassName());
        // MainActivity starts the onboarding for result with request code 1.
        assertEquals(1, started.requestCode);

        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, started.intent).setup().get();
        // Three pages: the third Next finishes the activity and records that it was shown.
        for (int page = 0; page < 3; page++) {
            onboarding.findViewById(R.id.tabs_onboarding_next).performClick();
        }
        assertTrue(onboarding.isFinishing());
        assertTrue(OnboardingActivity.wasShown(context));

        MainActivity again = start();
        // The second start must not show the onboarding again.
        assertNull(shadowOf(again).getNextStartedActivityForResult());
    }

    @Test
    public void webBrowserReturnsAnApkThatTheOriginalApksTabImports() throws Exception {
        final byte[] apkBytes = FileUtils.readFileToByteArray(sampleApk());
        // Port 0 lets the system pick a free port on the loopback address, read back when building
        // the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/notes.apk", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
            // The exact length is sent, so the client reads the whole apk and no more.
            exchange.sendResponseHeaders(200, apkBytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apkBytes);
            }
        });
        server.start();
        try {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("show_original_apks_tab", true).commit();
            MainActivity activity = start();
            // onAddFromWeb needs the fragment attached before it can start the browser.
            waitFor(() -> activity.originalApksTab.masterFragment.isAdded());
            activity.originalApksTab.masterFragment.onAddFromWeb("notes");
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(ApkWebBrowserActivity.class.getName(), started.intent.getComponent().getClassName());

            ApkWebBrowserActivity browser = Robolectric.buildActivity(ApkWebBrowserActivity.class, started.intent).setup().get();
            WebView webView = (WebView) browser.findViewById(R.id.tabs_web_view);
            String url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/notes.apk";
            // The download listener is called directly, as the WebView calls it when a link serves
            // an apk; no page is loaded.
            shadowOf(webView).getDownloadListener().onDownloadStart(url, "test", null,
                    "application/vnd.android.package-archive", apkBytes.length);
            waitFor(browser::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
            Intent result = shadowOf(browser).getResultIntent();
            // The returned file must hold every byte served, so a cut download fails here.
            assertTrue(new File(result.getData().getPath()).length() == apkBytes.length);

            // The browser's result goes back to MainActivity, which hands it to the tab to import.
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
            waitFor(() -> labels(activity.originalApksTab).contains(SampleApp.LABEL)
                    || labels(activity.originalApksTab).contains(SampleApp.PACKAGE_NAME));
        } finally {
            // Stopped in finally so the port and its thread are released even when an assertion
            // fails.
            server.stop(0);
        }
    }

    /**
     * setup() runs create, start and resume; idle() then runs what those posted to the main
     * looper.
     */
    private MainActivity start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, 50 ms of its clock at a time, until the condition holds (the lists
     * load on background threads and post their results, some with a delay).
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) return;
            // The real sleep gives the background threads time to post; the looper clock alone
            // does not run them.
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met");
    }

    /**
     * A tab whose fragment or adapter does not exist yet gives an empty list, so waitFor keeps
     * polling and does not throw.
     */
    private static List<String> labels(MasterDetailHelper<?, ?> tab) {
        List<String> labels = new ArrayList<>();
        ListAdapter adapter = tab.masterFragment != null ? tab.masterFragment.getListAdapter() : null;
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            labels.add(String.valueOf(adapter.getItem(i)));
        }
        return labels;
    }

    /**
     * The sample app's installed apk file serves as a real, parseable apk.
     */
    private File sampleApk() throws Exception {
        return new File(SampleApp.install(context).publicSourceDir);
    }

    /**
     * Package-private and static, as OptionsTest installs apps with it too.
     */
    static ApplicationInfo installApp(Context context, String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);
        return info.applicationInfo;
    }

    /**
     * Installs a clone made from the given version of originalPackageName (as the cloner marks it
     * in its meta-data).
     */
    private void install(String packageName, String label, String originalPackageName, int originalVersionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = 7;
        info.versionName = "1.7";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.metaData = new Bundle();
        // The two meta-data keys are how the app tells a clone from an original and finds the
        // version it was made from.
        info.applicationInfo.metaData.putString("com.solrolix.appclone.originalPackageName", originalPackageName);
        info.applicationInfo.metaData.putInt("com.solrolix.appclone.versionCode", originalVersionCode);
        shadowOf(context.getPackageManager()).installPackage(info);
    }
}
