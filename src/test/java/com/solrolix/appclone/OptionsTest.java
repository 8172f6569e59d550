package com.solrolix.appclone;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.solrolix.appclone.action.OpenLinksWithAction;
import com.solrolix.appclone.features.ExcludeFromRecentsSetting;
import com.solrolix.appclone.features.PreventScreenshots;
import com.solrolix.appclone.features.SpoofLocation;
import com.solrolix.appclone.keystore.KeyStoreInfo;
import com.solrolix.appclone.keystore.KeyStoreStorage;
import com.solrolix.appclone.keyaction.VolumeUpKeyAction;
import com.solrolix.appclone.network.SocksProxy;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.display.AllowScreenshotsOption;
import com.solrolix.appclone.settings.display.FloatingAppOption;
import com.solrolix.appclone.settings.display.FreeFormWindowOption;
import com.solrolix.appclone.settings.display.MultiWindowOption;
import com.solrolix.appclone.settings.items.CustomCertificate;
import com.solrolix.appclone.settings.items.ValidUntilDate;
import com.solrolix.appclone.settings.options.CustomPackageName;
import com.solrolix.appclone.settings.options.HideFromClonedApps;
import com.solrolix.appclone.settings.options.IgnoreUpdates;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import util.ViewUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The options of the option issues that carry a rule of their own, on the sample app's option
 * screen, opened as the user opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    private OptionScreen screen;
    private MainActivity context;
    private CloneSettings settings;

    @Before
    public void setUp() throws Exception {
        // Every test starts from a freshly opened screen with the settings repository reset.
        screen = OptionScreen.open();
        context = screen.activity;
        // Read once per test: no test here loads other settings, so this object stays the one the
        // screen edits.
        settings = screen.settings();
    }

    @Test
    public void customPackageNameTakesTheCloneNumbersPlace() {
        CustomPackageName customPackageName = screen.option(CustomPackageName.class);
        Preference customRow = screen.row(CustomPackageName.class);
        Preference cloneNumberRow = screen.fragment.findPreference("clone_number");
        // Until a custom name is set, the clone number row shows the number, 1.
        assertEquals("1", cloneNumberRow.getSummary().toString());

        // The name is patched in place: one of another length is refused.
        enterText(customRow, "org.example.note");
        // "org.example.note" has 16 characters, one fewer than the 17 of the accepted name, so
        // nothing is stored and the option stays off.
        assertNull(settings.customPackageName);
        assertFalse(customPackageName.isEnabled());

        enterText(customRow, "org.example.nodes");
        assertEquals("org.example.nodes", settings.customPackageName);
        assertTrue(customPackageName.isEnabled());
        assertEquals("org.example.nodes", customRow.getSummary().toString());
        assertEquals("org.example.nodes", AppSettings.getNewPackageName(context, SampleApp.PACKAGE_NAME, settings));
        // While a custom name is set, the clone number row is greyed and shows its text in
        // brackets.
        assertEquals("(" + context.getString(R.string.dup_0x7f0a03d3) + ")", cloneNumberRow.getSummary().toString());
        assertFalse(cloneNumberRow.isEnabled());

        // Emptied, the clone number gives the package name again.
        enterText(customRow, "");
        assertNull(settings.customPackageName);
        assertEquals("1", cloneNumberRow.getSummary().toString());
        assertTrue(cloneNumberRow.isEnabled());
    }

    @Test
    public void preventAndAllowScreenshotsExcludeEachOther() {
        Preference preventRow = screen.row(PreventScreenshots.class);
        Preference allowRow = screen.row(AllowScreenshotsOption.class);

        // Each click toggles the row; turning one of the pair on turns the other off, both in the
        // settings and on its row.
        preventRow.performClick((PreferenceScreen) null);
        assertTrue(settings.preventScreenshots);

        allowRow.performClick((PreferenceScreen) null);
        assertTrue(settings.allowScreenshots);
        assertFalse(settings.preventScreenshots);
        assertFalse(isChecked(preventRow));

        preventRow.performClick((PreferenceScreen) null);
        assertTrue(settings.preventScreenshots);
        assertFalse(settings.allowScreenshots);
        assertFalse(isChecked(allowRow));
    }

    @Test
    public void ignoreUpdatesIsGreyedAndOnWhileHiddenFromClonedApps() {
        Preference hideRow = screen.row(HideFromClonedApps.class);
        Preference ignoreUpdatesRow = screen.row(IgnoreUpdates.class);
        assertTrue(ignoreUpdatesRow.isEnabled());

        // Hiding the clone forces updates to be ignored: the row is checked and greyed so it can't
        // be turned off.
        hideRow.performClick((PreferenceScreen) null);
        assertFalse(ignoreUpdatesRow.isEnabled());
        assertTrue(settings.ignoreUpdates);
        assertTrue(isChecked(ignoreUpdatesRow));
    }

    @Test
    public void floatingAppAndFreeFormWindowExcludeEachOtherAndGreyTheirLinks() {
        Preference floatingRow = screen.row(FloatingAppOption.class);
        Preference freeFormRow = screen.row(FreeFormWindowOption.class);
        Preference excludeRow = screen.row(ExcludeFromRecentsSetting.class);
        Preference multiWindowRow = screen.row(MultiWindowOption.class);
        // Turned on first, so the test sees floating-app mode turn it off.
        excludeRow.performClick((PreferenceScreen) null);
        assertTrue(settings.excludeFromRecents);
        assertTrue(multiWindowRow.isEnabled());

        floatingRow.performClick((PreferenceScreen) null);
        assertTrue(settings.floatingApp);
        assertFalse(excludeRow.isEnabled());
        assertFalse(settings.excludeFromRecents);
        // Floating-app mode turns off and greys exclude from recents and also greys multi-window.
        assertFalse(multiWindowRow.isEnabled());

        // The free-form window turns floating-app mode off, and multi-window stays greyed.
        freeFormRow.performClick((PreferenceScreen) null);
        assertTrue(settings.freeFormWindow);
        assertFalse(settings.floatingApp);
        assertFalse(isChecked(floatingRow));
        assertFalse(multiWindowRow.isEnabled());
    }

    @Test
    public void spoofLocationTakesThePickedLocation() {
        Preference row = screen.row(SpoofLocation.class);

        pickLocation(row, "geo:48.85837,2.294481?z=17");
        assertTrue(settings.spoofLocation);
        assertEquals(48.85837, settings.spoofLocationLatitude, 1e-9);
        assertEquals(2.294481, settings.spoofLocationLongitude, 1e-9);
        // The summary shows six decimals: 48.85837 becomes 48.858370.
        assertEquals("48.858370, 2.294481", row.getSummary().toString());
        assertTrue(isChecked(row));

        // No location: the one picked before stays.
        row.performClick((PreferenceScreen) null);
        // A latitude of 95 is outside -90 to 90, so the URI gives no location.
        pickLocation(row, "geo:95,0");
        assertEquals(48.85837, settings.spoofLocationLatitude, 1e-9);
    }

    @Test
    public void customCertificateIsKeptEncryptedThroughKeyStoreStorage() {
        Preference row = screen.row(CustomCertificate.class);
        row.performClick((PreferenceScreen) null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        // The bytes need not form a keystore; the test checks they come back unchanged.
        byte[] keystore = {1, 2, 3, 4};
        Uri uri = Uri.parse("content://com.example.documents/document/release.p12");
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(keystore));
        List<View> fields = ViewUtils.findViewsOfType(dialog.getWindow().getDecorView(), EditText.class);
        // The dialog's own button that starts the file picker.
        ViewUtils.findViewOfType((View) fields.get(0).getParent(), Button.class).performClick();
        returnFromPicker(new Intent().setData(uri));
        ((EditText) fields.get(0)).setText("store-secret");
        ((EditText) fields.get(1)).setText("release");
        ((EditText) fields.get(2)).setText("key-secret");
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        // The saved setting must not hold the passwords as plain text.
        assertFalse(settings.customCertificate.contains("secret"));
        KeyStoreInfo stored = KeyStoreStorage.loadFromSettings(context, settings);
        assertArrayEquals(keystore, stored.getData());
        assertEquals(KeyStoreInfo.StoreType.PKCS12, stored.getStoreType());
        assertEquals("store-secret", stored.getStorePassword());
        assertEquals("key-secret", stored.getKeyPassword());
        // The row summary shows the key alias.
        assertEquals("release", row.getSummary().toString());
        assertTrue(isChecked(row));
    }

    @Test
    public void validUntilDateShowsTheChosenDay() {
        Preference row = screen.row(ValidUntilDate.class);
        // No date is set by default, so there is no summary.
        assertNull(row.getSummary());

        row.performClick((PreferenceScreen) null);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here: (2030, 0, 31) is the last day of the first month.
        dialog.updateDate(2030, 0, 31);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OptionScreen.idle();

        // The whole day counts.
        assertEquals(new GregorianCalendar(2030, 1, 1).getTimeInMillis() - 1, settings.validUntilDate);
        assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(new GregorianCalendar(2030, 0, 31).getTime()),
                row.getSummary().toString());
    }

    @Test
    public void openLinksWithListsBrowsersAsEnabledRowsAndKeepsThePick() {
        ApplicationInfo browser = MainScreenTest.installApp(context, "org.example.browser", "Browser");
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = browser.packageName;
        handler.activityInfo.name = "org.example.browser.BrowserActivity";
        handler.activityInfo.applicationInfo = browser;
        // The app is listed only if it resolves a VIEW intent for an http URL.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.test.com")), handler);

        screen.row(OpenLinksWithAction.class).performClick((PreferenceScreen) null);
        OptionScreen.idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int position = OptionScreen.indexOf(list.getAdapter(), "Browser");
        View row = list.getAdapter().getView(position, null, list);
        assertTrue(row.isEnabled());
        list.performItemClick(row, position, position);
        // The pick is stored as the package name, not the activity name.
        assertEquals(browser.packageName, settings.openLinksWith);
    }

    @Test
    public void socksProxyDialogSavesNothingOnABadPortAndKeepsTheSwitchedOffProxy() {
        Preference row = screen.row(SocksProxy.class);
        // "10 80" is not a number and must be refused; "9050" is then saved.
        String[] ports = {"10 80", "9050"};
        for (String port : ports) {
            row.performClick((PreferenceScreen) null);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            OptionScreen.idle();
            Switch enabled = dialog.findViewById(R.id.proxy_enabled_switch);
            // The switch shows on each time the dialog opens, even though the second save turned
            // the proxy off.
            assertTrue(enabled.isShown() && enabled.isChecked());
            ((EditText) dialog.findViewById(R.id.proxy_host_edit)).setText("localhost");
            ((EditText) dialog.findViewById(R.id.proxy_port_edit)).setText(port);
            // The click turns the switch off before saving, so host and port are kept with the
            // proxy off.
            enabled.performClick();
            click(dialog, DialogInterface.BUTTON_POSITIVE);
            if (port.equals(ports[0])) {
                // A refused port saves nothing, not even the valid host, and a toast starting with
                // the invalid-value text is shown.
                assertNull(settings.socksProxyHost);
                assertTrue(ShadowToast.getTextOfLatestToast().startsWith(context.getString(R.string.invalid_value)));
            }
        }
        assertEquals("localhost", settings.socksProxyHost);
        assertEquals(9050, settings.socksProxyPort);
        assertFalse(settings.socksProxy);
    }

    @Test
    public void startOtherAppActionFallsBackToNoneWhenItsPickerIsCancelled() {
        screen.row(VolumeUpKeyAction.class).performClick((PreferenceScreen) null);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The choices are listed in the order of Action.values(), so the enum position is the row
        // position.
        int position = Arrays.asList(CloneSettings.Action.values()).indexOf(CloneSettings.Action.START_OTHER_APP);
        choices.performItemClick(choices.getAdapter().getView(position, null, choices), position, position);
        OptionScreen.idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        // Cancelling the app picker leaves no half-set action: both the action and its parameter
        // are cleared.
        click(picker, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(CloneSettings.Action.NONE, settings.volumeUpKeyAction);
        assertNull(settings.volumeUpKeyActionParam);
    }

    private static boolean isChecked(Preference row) {
        // Every option row on this screen is an OptionPreference.
        return ((BaseAction.OptionPreference) row).isChecked();
    }

    /**
     * Clicks the row, types the text into its edit dialog and presses OK.
     */
    private static void enterText(Preference row, String text) {
        row.performClick((PreferenceScreen) null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first EditText in the dialog takes the text.
        ViewUtils.findViewOfType(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Clicks the row, picks a location on the map (its dialog's neutral button) and has the map
     * app return this geo: URI.
     */
    private void pickLocation(Preference row, String geo) {
        row.performClick((PreferenceScreen) null);
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEUTRAL);
        returnFromPicker(new Intent().setData(Uri.parse(geo)));
    }

    /**
     * The activity the option screen started for a result returns this one.
     */
    private void returnFromPicker(Intent result) {
        // Takes the most recent activity the screen started for a result and answers it with
        // RESULT_OK.
        ShadowActivity.IntentForResult started = shadowOf(context).getNextStartedActivityForResult();
        shadowOf(context).receiveResult(started.intent, Activity.RESULT_OK, result);
        OptionScreen.idle();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idle so that work the button posted runs before the test checks the settings.
        OptionScreen.idle();
    }
}
