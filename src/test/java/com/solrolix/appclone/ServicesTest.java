package com.solrolix.appclone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solrolix.appclone.billing.PlayBilling;
import com.solrolix.appclone.fragment.ClonedAppsMasterFragment;
import com.solrolix.appclone.fragment.PreferencesFragment;
import com.solrolix.appclone.mail.MailServer;
import com.solrolix.appclone.purchase.PurchaseManager;
import com.solrolix.appclone.purchase.products.SafeUpdateItem;
import com.solrolix.appclone.purchase.products.UnlockFullVersionItem;
import com.solrolix.appclone.service.RemoteService;
import com.solrolix.appclone.update.UpdateActivity;
import com.solrolix.appclone.update.UpdateReceiver;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Purchases, config, known issues, clone updates and app data, each from the start (MainActivity)
 * or from its own entry point, with the stand-ins of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The config and the once-per-process startup prompt are static: each test starts afresh.
        Config.CURRENT = new Config();
        ReflectionHelpers.setStaticField(MainActivity.class, "startupDialogsShown", false);
    }

    @Test
    public void premiumTabPurchaseStaysUnpaidUntilPaidThroughTheStandIn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idle();
        // the full-version prompt at start
        AlertDialog prompt = latestDialog();
        assertTrue(prompt.isShowing());
        // The negative button closes the prompt without buying.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        PreferencesFragment tab = activity.premiumTab;
        // The runtime modding row is absent until the full version is owned.
        assertNull(product(tab, R.string.runtime_modding_options));
        Preference safeUpdate = product(tab, R.string.safe_update);
        safeUpdate.getOnPreferenceClickListener().onPreferenceClick(safeUpdate);
        idle();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // the flow ended unpaid: the row can be tried again and nothing is owned
        assertTrue(safeUpdate.isEnabled());
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.purchase_not_completed)));
        assertFalse(PurchaseManager.getInstance(activity).isPurchased(SafeUpdateItem.class, false));

        // paid: the app sees it when it comes back (from the payment) and checks again
        PlayBilling.getInstance(app).recordPurchase(null, "unlock_full_version", System.currentTimeMillis());
        controller.pause().resume();
        idle();
        assertTrue(PurchaseManager.getInstance(activity).isPurchased(UnlockFullVersionItem.class, false));
        assertFalse(product(tab, R.string.unlock_full_version_title).isEnabled());
        assertNotNull(product(tab, R.string.runtime_modding_options));
    }

    @Test
    public void creditCardAccountIsVerifiedWithTheMailedCode() {
        MainActivity activity = startMain();
        // no account chooser here, so the e-mail is typed
        shadowOf(app).checkActivities(true);
        PreferencesFragment tab = activity.premiumTab;
        Preference paymentMethod = tab.findPreference("payment_method");
        paymentMethod.getOnPreferenceClickListener().onPreferenceClick(paymentMethod);
        idle();
        // Item 1 of the payment-method list. The assertions below expect it to be credit_card.
        latestDialog().getListView().performItemClick(null, 1, 1);
        // The next dialog is posted with a delay. idle() alone runs only tasks that are due now,
        // so the clock is advanced 300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        AlertDialog emailDialog = latestDialog();
        find(emailDialog.getWindow().getDecorView(), EditText.class).setText("ann@mail.example");
        emailDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The mail is sent off the main thread. The code dialog replaces the e-mail dialog only
        // after that.
        waitFor(() -> latestDialog() != emailDialog);

        List<MailServer.Mail> mails = MailServer.getSentMails();
        MailServer.Mail mail = mails.get(mails.size() - 1);
        assertEquals("ann@mail.example", mail.to);
        // The code is mailed as two groups of three digits, for example 123-456, which joins to
        // "123456".
        Matcher matcher = Pattern.compile("(\\d{3})-(\\d{3})").matcher(mail.body);
        assertTrue(matcher.find());
        String code = matcher.group(1) + matcher.group(2);

        AlertDialog codeDialog = latestDialog();
        EditText codeInput = find(codeDialog.getWindow().getDecorView(), EditText.class);
        // Changing only the first digit gives a code that cannot match, for example 123456 becomes
        // 223456. The dialog must stay open.
        codeInput.setText(code.startsWith("1") ? "2" + code.substring(1) : "1" + code.substring(1));
        codeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(codeDialog.isShowing());
        // The code exactly as mailed, dash included, is accepted.
        codeInput.setText(mail.body.substring(matcher.start(), matcher.end()));
        codeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        PurchaseManager purchaseManager = PurchaseManager.getInstance(activity);
        assertEquals("credit_card", purchaseManager.getPaymentMethod());
        assertEquals("ann@mail.example", purchaseManager.getAccount());
        assertTrue(tab.findPreference("payment_method").getSummary().toString().contains("ann@mail.example"));
        // Verifying the account buys nothing.
        assertFalse(purchaseManager.isPurchased(UnlockFullVersionItem.class, false));
    }

    @Test
    public void configServedFromThisMachineShowsUpdateButtonAndWelcomeMessage() throws Exception {
        byte[] json = ("{\"welcomeMessages\": {\"en\": \"Welcome from the config\"},"
                + " \"productionVersion\": {\"versionCode\": 99999, \"versionName\": \"9.9.9\","
                + " \"url\": \"https://files.example/d/update\"}}").getBytes(StandardCharsets.UTF_8);
        // Port 0 lets loopback pick any free port. The URL below reads the chosen port back.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/config.json", exchange -> {
            // The body length is sent up front and must match the bytes written.
            exchange.sendResponseHeaders(200, json.length);
            exchange.getResponseBody().write(json);
            exchange.close();
        });
        server.start();
        try {
            // commit() stores the URL before MainActivity reads it. apply() would not guarantee
            // that.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString(Config.PREF_CONFIG_URL,
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/config.json").commit();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            TextView updateButton = activity.findViewById(R.id.dup_0x7f1100c8);
            // The config is fetched off the main thread, so the button becomes visible only later.
            waitFor(() -> updateButton.getVisibility() == View.VISIBLE);
            // The button text carries the config's versionName.
            assertEquals(activity.getString(R.string.dup_0x7f0a0316, "9.9.9"), updateButton.getText().toString());
            updateButton.performClick();
            assertEquals(Uri.parse("https://files.example/d/update"), shadowOf(activity).getNextStartedActivity().getData());

            // the welcome message follows the full-version prompt
            latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            assertTrue(shows(latestDialog().getWindow().getDecorView(), "Welcome from the config"));
        } finally {
            // Inside finally, so a failed assertion does not leave the port bound. stop(0) does
            // not wait for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void knownIssueIsShownBeforeCloning() throws Exception {
        openPremiumOnlyAppWithKnownIssue("\"problems\": {\"en\": \"Sign-in does not work in clones.\"}");
        assertTrue(shows(latestDialog().getWindow().getDecorView(), "Sign-in does not work in clones."));
    }

    @Test
    public void premiumOnlyAppWhoseVersionTheConfigDisallowsIsNotClonedUnpaid() throws Exception {
        MainActivity activity = openPremiumOnlyAppWithKnownIssue("\"disallowCloning\": true");
        View cloneButton = activity.originalAppsTab.detailFragment.getView().findViewById(R.id.dup_0x7f1100ff);
        // The clone button is still shown for this app. The refusal happens only on click.
        assertTrue(cloneButton.isShown());
        cloneButton.performClick();
        idle();
        // no cloning run starts: a run would show its progress notification
        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
    }

    /**
     * Opens, unpaid, the option screen of a premium-only app for which the config (a file) has a
     * known issue with these fields.
     */
    private MainActivity openPremiumOnlyAppWithKnownIssue(String issueFields) throws Exception {
        File config = new File(app.getCacheDir(), "config.json");
        Files.write(config.toPath(), ("{\"knownIssues\": [{\"packageName\": \"com.fiverr.fiverr\", " + issueFields + "}]}")
                .getBytes(StandardCharsets.UTF_8));
        // A file: URI serves as the config URL as well as http.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(Config.PREF_CONFIG_URL, config.toURI().toString()).commit();
        ApplicationInfo appInfo = installApp("com.fiverr.fiverr", "Fiverr", 100);

        MainActivity activity = startMain();
        // Selecting waits until the config has delivered its known issues.
        waitFor(() -> !Config.CURRENT.knownIssues.isEmpty());
        // The version code must match the one installed above.
        activity.originalAppsTab.selectItem(new AppInfoHolder(appInfo, 100, "1.0"));
        idle();
        return activity;
    }

    @Test
    public void cloneWithNewerOriginalIsNotifiedAndUpdatedWithItsSettings() throws Exception {
        SampleApp.install(app);
        // The clone is installed at version 6 while the sample app reports 7.
        StandInClone.install(app, 6);

        new UpdateReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + SampleApp.PACKAGE_NAME)));
        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the hashCode of the clone's package name.
        Notification notification = shadowOf(notificationManager).getNotification(StandInClone.PACKAGE_NAME.hashCode());
        assertNotNull(notification);
        Intent update = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());

        File clone = new File(app.getFilesDir(), StandInClone.PACKAGE_NAME + ".apk");
        UpdateActivity updateActivity = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
        // The clone apk is rebuilt off the main thread.
        waitFor(clone::exists);
        // The rebuilt apk must still carry the clone's settings, its name included.
        assertEquals("Notes 1", AppSettings.readCloneSettingsFromApkFile(app, clone).name);
        // the updater's callback finished the activity, so its focus check no longer runs
        assertTrue(updateActivity.isFinishing());
        // One second of looper time would run any posted focus check. None may remain afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Handler handler = ReflectionHelpers.getField(updateActivity, "handler");
        assertFalse(handler.hasCallbacks(ReflectionHelpers.getField(updateActivity, "focusCheckRunnable")));
    }

    @Test
    public void appDataExportedFromACloneImportsBack() throws Exception {
        ApplicationInfo cloneInfo = StandInClone.install(app, 7);
        // export and import need the full version
        PlayBilling.getInstance(app).recordPurchase(null, "unlock_full_version", System.currentTimeMillis());
        MainActivity activity = startMain();
        ClonedAppsMasterFragment clonedApps = activity.clonedAppsTab.masterFragment;
        Uri document = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ANotes.data");
        ShadowContentResolver contentResolver = shadowOf(app.getContentResolver());
        ByteArrayOutputStream exported = new ByteArrayOutputStream();
        // The exported bytes land in this buffer and are later fed back as the input of the same
        // URI.
        contentResolver.registerOutputStream(document, exported);

        // The export and import handlers are private, so they are called by reflection with the
        // clone's info.
        ReflectionHelpers.callInstanceMethod(clonedApps, "onExportAppData", ClassParameter.from(ApplicationInfo.class, cloneInfo));
        idle();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent create = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        // The document is offered with a .data name.
        assertTrue(create.getStringExtra(Intent.EXTRA_TITLE).endsWith(".data"));
        shadowOf(activity).receiveResult(create, Activity.RESULT_OK, new Intent().setData(document));
        waitFor(() -> shows(activity.getWindow().getDecorView(), activity.getString(R.string.app_data_exported)));

        // the clone changes its data; importing the document brings the exported data back
        RemoteService.writePreferences(StandInClone.prefsFile(app), Collections.<String, Object>singletonMap("user_name", "Bob"));
        contentResolver.registerInputStream(document, new ByteArrayInputStream(exported.toByteArray()));
        ReflectionHelpers.callInstanceMethod(clonedApps, "onImportAppData", ClassParameter.from(ApplicationInfo.class, cloneInfo));
        idle();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(open, Activity.RESULT_OK, new Intent().setData(document));
        waitFor(() -> shows(activity.getWindow().getDecorView(), activity.getString(R.string.app_data_imported)));
        // Both keys come back, launch_count still an integer. This shows the whole exported file
        // was restored, not only the changed key.
        assertEquals("Ann", StandInClone.readPrefs(app).get("user_name"));
        assertEquals(3, StandInClone.readPrefs(app).get("launch_count"));
    }

    private MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        AlertDialog prompt = latestDialog();
        // Closed only if a prompt is actually showing. latestDialog() is null when the latest
        // dialog is not an AlertDialog.
        if (prompt != null && prompt.isShowing())
            prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        return activity;
    }

    private ApplicationInfo installApp(String packageName, String label, int versionCode) throws Exception {
        // Every app installed this way shares the same sample apk bytes, under a name of its own.
        File apk = new File(app.getCacheDir(), packageName + ".apk");
        try (InputStream in = ServicesTest.class.getResourceAsStream("/sample-app.apk")) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = label;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        return info.applicationInfo;
    }

    private static Preference product(PreferencesFragment tab, int titleRes) {
        // Titles are compared as resolved strings, so the tab's own resources decide the match.
        return findByTitle(tab.getPreferenceScreen(), tab.getString(titleRes));
    }

    /**
     * Depth-first, and the first match wins. Rows without a title are skipped rather than
     * throwing.
     */
    static Preference findByTitle(PreferenceGroup group, String title) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            if (preference.getTitle() != null && title.equals(preference.getTitle().toString()))
                return preference;
            if (preference instanceof PreferenceGroup) {
                Preference found = findByTitle((PreferenceGroup) preference, title);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    static AlertDialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown or the latest is not an AlertDialog, so callers must
        // test for null.
        return dialog instanceof AlertDialog ? (AlertDialog) dialog : null;
    }

    static void idle() {
        // Runs only the tasks already due on the main looper. Delayed ones need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, for work done on other threads.
     */
    static void waitFor(BooleanSupplier condition) {
        // Gives up after 20 seconds in all, checking after each looper pass and sleeping 20 ms
        // between passes.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Depth-first substring match on any TextView, buttons and dialog text included.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text))
            return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
            }
        }
        return false;
    }

    static <T extends View> T find(View view, Class<T> type) {
        // The root itself counts, and the first view of the type in depth-first order is returned.
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
