package com.solrolix.appclone;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;

import com.solrolix.appclone.features.PreventScreenshots;
import com.solrolix.appclone.features.ExcludeFromRecentsSetting;
import com.solrolix.appclone.features.SpoofLocation;
import com.solrolix.appclone.fragment.MyDetailFragment;
import com.solrolix.appclone.fragment.OriginalAppsDetailFragment;
import com.solrolix.appclone.keystore.KeyStoreInfo;
import com.solrolix.appclone.keystore.KeyStoreStorage;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.IconRenderer;
import com.solrolix.appclone.settings.display.AllowScreenshotsOption;
import com.solrolix.appclone.settings.display.FloatingAppOption;
import com.solrolix.appclone.settings.display.FreeFormWindowOption;
import com.solrolix.appclone.settings.display.MultiWindowOption;
import com.solrolix.appclone.settings.items.CustomCertificate;
import com.solrolix.appclone.settings.items.ValidUntilDate;
import com.solrolix.appclone.settings.options.CustomPackageName;
import com.solrolix.appclone.settings.options.HideFromClonedApps;
import com.solrolix.appclone.settings.options.IgnoreUpdates;
import com.solrolix.appclone.settings.preference.CloneNumberItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.text.DateFormat;
import java.util.GregorianCalendar;
import java.util.List;

import util.ViewUtils2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The options of the option issues that carry a rule of their own, on rows built as
 * MyDetailFragment builds them (linked as it links them).
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    private Context context;
    private CloneSettings settings;
    private MyDetailFragment fragment;
    private IconRenderer renderer;

    @Before
    public void setUp() {
        context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        settings = new CloneSettings();
        fragment = new OriginalAppsDetailFragment() {
            @Override
            public Context getContext() {
                return context;
            }
        };
        renderer = new TestRenderer();
    }

    @Test
    public void customPackageNameTakesTheCloneNumbersPlace() {
        CustomPackageName customPackageName = new CustomPackageName();
        CloneNumberItem cloneNumber = new CloneNumberItem(false) {
            @Override
            protected void onCloneNumberChanged(int cloneNumber, boolean individual) {
            }
        };
        customPackageName.addLinkedOptions(cloneNumber);
        Preference customRow = customPackageName.createPreference(renderer);
        Preference cloneNumberRow = cloneNumber.createPreference(renderer);
        assertEquals("1", cloneNumberRow.getSummary().toString());

        // The name is patched in place: one of another length is refused.
        enterText(customRow, "com.example.other");
        assertNull(settings.customPackageName);
        assertFalse(customPackageName.isEnabled());

        enterText(customRow, "org.example.sample");
        assertEquals("org.example.sample", settings.customPackageName);
        assertTrue(customPackageName.isEnabled());
        assertEquals("org.example.sample", customRow.getSummary().toString());
        assertEquals("org.example.sample", AppSettings.getNewPackageName(context, "com.example.sample", settings));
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
        PreventScreenshots prevent = new PreventScreenshots();
        AllowScreenshotsOption allow = new AllowScreenshotsOption();
        prevent.addLinkedOptions(allow);
        allow.addLinkedOptions(prevent);
        Preference preventRow = prevent.createPreference(renderer);
        Preference allowRow = allow.createPreference(renderer);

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
        HideFromClonedApps hide = new HideFromClonedApps();
        IgnoreUpdates ignoreUpdates = new IgnoreUpdates();
        hide.addLinkedOptions(ignoreUpdates);
        Preference hideRow = hide.createPreference(renderer);
        Preference ignoreUpdatesRow = ignoreUpdates.createPreference(renderer);
        assertTrue(ignoreUpdatesRow.isEnabled());

        hideRow.performClick((PreferenceScreen) null);
        assertFalse(ignoreUpdatesRow.isEnabled());
        assertTrue(settings.ignoreUpdates);
        assertTrue(isChecked(ignoreUpdatesRow));
    }

    @Test
    public void floatingAppAndFreeFormWindowExcludeEachOtherAndGreyTheirLinks() {
        FloatingAppOption floating = new FloatingAppOption();
        FreeFormWindowOption freeForm = new FreeFormWindowOption();
        ExcludeFromRecentsSetting excludeFromRecents = new ExcludeFromRecentsSetting();
        MultiWindowOption multiWindow = new MultiWindowOption();
        floating.addLinkedOptions(excludeFromRecents, freeForm, multiWindow);
        freeForm.addLinkedOptions(floating, multiWindow);
        settings.excludeFromRecents = true;
        Preference floatingRow = floating.createPreference(renderer);
        Preference freeFormRow = freeForm.createPreference(renderer);
        Preference excludeRow = excludeFromRecents.createPreference(renderer);
        Preference multiWindowRow = multiWindow.createPreference(renderer);
        assertTrue(multiWindowRow.isEnabled());

        floatingRow.performClick((PreferenceScreen) null);
        assertTrue(settings.floatingApp);
        assertFalse(excludeRow.isEnabled());
        assertFalse(settings.excludeFromRecents);
        assertFalse(multiWindowRow.isEnabled());

        freeFormRow.performClick((PreferenceScreen) null);
        assertTrue(settings.freeFormWindow);
        assertFalse(settings.floatingApp);
        assertFalse(isChecked(floatingRow));
        assertFalse(multiWindowRow.isEnabled());
    }

    @Test
    public void spoofLocationTakesThePickedLocation() {
        SpoofLocation spoofLocation = new SpoofLocation();
        Preference row = spoofLocation.createPreference(renderer);

        spoofLocation.onActivityResult(new Intent().setData(Uri.parse("geo:48.85837,2.294481?z=17")));
        assertTrue(settings.spoofLocation);
        assertEquals(48.85837, settings.spoofLocationLatitude, 1e-9);
        assertEquals(2.294481, settings.spoofLocationLongitude, 1e-9);
        assertEquals("48.858370, 2.294481", row.getSummary().toString());
        assertTrue(isChecked(row));

        // No location: the one picked before stays.
        spoofLocation.onActivityResult(new Intent().setData(Uri.parse("geo:95,0")));
        assertEquals(48.85837, settings.spoofLocationLatitude, 1e-9);
    }

    @Test
    public void customCertificateIsKeptEncryptedThroughKeyStoreStorage() {
        CustomCertificate certificate = new CustomCertificate();
        Preference row = certificate.createPreference(renderer);
        row.performClick((PreferenceScreen) null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        byte[] keystore = {1, 2, 3, 4};
        Uri uri = Uri.parse("content://com.example.documents/document/release.p12");
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(keystore));
        certificate.onActivityResult(new Intent().setData(uri));
        List<View> fields = ViewUtils2.findViewsOfType(dialog.getWindow().getDecorView(), EditText.class);
        ((EditText) fields.get(0)).setText("store-secret");
        ((EditText) fields.get(1)).setText("release");
        ((EditText) fields.get(2)).setText("key-secret");
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        assertFalse(settings.customCertificate.contains("secret"));
        KeyStoreInfo stored = KeyStoreStorage.loadFromSettings(context, settings);
        assertArrayEquals(keystore, stored.getData());
        assertEquals(KeyStoreInfo.StoreType.PKCS12, stored.getStoreType());
        assertEquals("store-secret", stored.getStorePassword());
        assertEquals("key-secret", stored.getKeyPassword());
        assertEquals("release", row.getSummary().toString());
        assertTrue(isChecked(row));
    }

    @Test
    public void validUntilDateShowsTheChosenDay() {
        ValidUntilDate validUntil = new ValidUntilDate();
        Preference row = validUntil.createPreference(renderer);
        assertNull(row.getSummary());

        row.performClick((PreferenceScreen) null);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(2030, 0, 31);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The whole day counts.
        assertEquals(new GregorianCalendar(2030, 1, 1).getTimeInMillis() - 1, settings.validUntilDate);
        assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(new GregorianCalendar(2030, 0, 31).getTime()),
                row.getSummary().toString());
    }

    private static boolean isChecked(Preference row) {
        return ((BaseAction.OptionPreference) row).isChecked();
    }

    /**
     * Clicks the row, types the text into its edit dialog and presses OK.
     */
    private static void enterText(Preference row, String text) {
        row.performClick((PreferenceScreen) null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewUtils2.findViewOfType(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The option screen as MyDetailFragment presents it, over this test's settings.
     */
    private class TestRenderer extends IconRenderer {
        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public Bitmap getPreviewIcon(CloneSettings cloneSettings) {
            return null;
        }

        @Override
        public CharSequence addNewOptionIndicator(CharSequence title) {
            return title;
        }

        @Override
        public MyDetailFragment getFragment() {
            return fragment;
        }

        @Override
        public String getName() {
            return "Sample";
        }

        @Override
        public String getPackageName() {
            return "com.example.sample";
        }

        @Override
        public String getApkFilePath() {
            return null;
        }

        @Override
        public Bitmap getCurrentPreviewIcon() {
            return null;
        }

        @Override
        public Bitmap getModifiedPreviewIcon() {
            return null;
        }

        @Override
        public CloneSettings getCloneSettings() {
            return settings;
        }

        @Override
        public String getNewPackageName() {
            return AppSettings.getNewPackageName(context, getPackageName(), settings);
        }

        @Override
        public View getClickedPreferenceView() {
            return null;
        }

        @Override
        public boolean isPremium() {
            return false;
        }

        @Override
        public boolean isDonateSmallPurchased() {
            return false;
        }

        @Override
        public boolean isDonateMediumPurchased() {
            return false;
        }

        @Override
        public boolean isDonateLargePurchased() {
            return false;
        }

        @Override
        public boolean isDonateHugePurchased() {
            return false;
        }
    }
}
