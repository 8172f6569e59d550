package com.solrolix.appclone.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.MainActivity;
import com.solrolix.appclone.R;
import com.solrolix.appclone.fragment.MyDetailFragment;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.display.WelcomeMessageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void boundToastDialogShowsTheSettingsAndWritesTheEditsBackOnOk() {
        // Options open their dialogs on the main activity, which has an AppCompat theme.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        CloneSettings settings = new CloneSettings();
        settings.toastFilter = "ads";
        AlertDialog dialog = new ToastDialog(context, settings).show();
        CheckBox blockAll = dialog.findViewById(R.id.block_all_toasts_check);
        EditText filter = dialog.findViewById(R.id.toast_filter_edit);
        // Binding values reach the views only once pending bindings run, so this must come before
        // the field is read.
        DataBindingUtil.findBinding(blockAll).executePendingBindings();
        assertEquals("ads", filter.getText().toString());
        assertFalse(blockAll.isChecked());

        filter.setText("promo");
        blockAll.performClick();
        // Without this, the enabled state would still reflect the old blockAll value.
        DataBindingUtil.findBinding(blockAll).executePendingBindings();
        // enabled="@{!data.blockAll}"
        assertFalse(filter.isEnabled());

        // The settings object stays unchanged until OK is pressed, and both edits land together.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(settings.blockAllToasts);
        assertEquals("promo", settings.toastFilter);
    }

    @Test
    public void timeoutDialogKeepsTheSettingOnAnEmptyOrTooLargeValue() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        CloneSettings settings = new CloneSettings();
        settings.notificationTimeout = 120;
        // The same settings object is reused on each pass. The second pass therefore also proves
        // the first one left 120 in place.
        for (String value : new String[] {"60000000", ""}) {
            AlertDialog dialog = new TimeoutDialog(context, settings, R.string.dup_0x7f0a01d2, "notificationTimeout").show();
            EditText number = dialog.findViewById(R.id.timeout_value_edit);
            DataBindingUtil.findBinding(number).executePendingBindings();
            // The field shows 120 as "2", so it works in units of 60. At that scale 60000000 would
            // be 3,600,000,000, which is past Integer.MAX_VALUE.
            assertEquals("2", number.getText().toString());
            number.setText(value);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(120, settings.notificationTimeout);
        }
    }

    @Test
    public void welcomeMessageResultIsRoutedByTheDetailFragmentIntoTheOpenDialog() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This is committed before the activity is built, so the flag is already set when the
        // activity starts.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("onboarding_shown", true).commit();
        installSampleApp(context);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int position = -1;
        ListView apps = null;
        // The app list fills in asynchronously. The loop polls for up to 200 × 25 ms, about 5 s,
        // and stops once "Notes" is found. If it never appears, position stays -1 and the click
        // below fails.
        for (int i = 0; i < 200 && position < 0; i++) {
            idle();
            Thread.sleep(25);
            if (activity.originalAppsTab.masterFragment.getView() == null) continue;
            apps = activity.originalAppsTab.masterFragment.getListView();
            for (int j = 0; j < apps.getCount(); j++) {
                // Items are matched by their toString, which has to equal the label set in
                // installSampleApp.
                if ("Notes".equals(String.valueOf(apps.getItemAtPosition(j)))) position = j;
            }
        }
        apps.performItemClick(apps.getAdapter().getView(position, null, apps), position, position);
        idle();
        MyDetailFragment detail = activity.originalAppsTab.detailFragment;
        Preference row = detail.findPreference("WelcomeMessageItem");
        row.performClick((PreferenceScreen) null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        // What an HTML editor started for WelcomeMessageItem.REQUEST_CODE returns.
        detail.onActivityResult(WelcomeMessageItem.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("html", "<b>Welcome</b>"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Active only when welcomeMessageHtml is set.
        assertTrue(((BaseAction.OptionPreference) row).isChecked());
    }

    private static void installSampleApp(Context context) throws Exception {
        File apk = new File(context.getCacheDir(), "sample-app.apk");
        try (InputStream in = DialogsTest.class.getResourceAsStream("/sample-app.apk")) {
            // The resource is copied to a file because the archive parser and sourceDir need a
            // path. REPLACE_EXISTING lets a rerun overwrite the earlier copy.
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
        // The label is set here by hand, and the list lookup above depends on it.
        info.applicationInfo.nonLocalizedLabel = "Notes";
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
