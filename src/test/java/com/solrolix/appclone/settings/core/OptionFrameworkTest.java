package com.solrolix.appclone.settings.core;

import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.OptionScreen;
import com.solrolix.appclone.R;
import com.solrolix.appclone.fragment.MyDetailFragment;
import com.solrolix.appclone.keyaction.ConfirmExit;
import com.solrolix.appclone.keyaction.PressBackAgainToExit;
import com.solrolix.appclone.settings.clone.AllowBackupSetting;
import com.solrolix.appclone.settings.toggle.MarkAsGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The option framework (BaseAction and its rows) on the sample app's option screen, opened as the
 * user opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionFrameworkTest {

    private OptionScreen screen;
    private CloneSettings settings;

    @Before
    public void setUp() throws Exception {
        // Each test opens a fresh screen. settings is the same object the rows write to, so field
        // checks see their clicks directly.
        screen = OptionScreen.open();
        settings = screen.settings();
    }

    @Test
    public void booleanRowTogglesItsFieldAndRedraws() {
        Preference row = screen.row(MarkAsGame.class);
        assertEquals(screen.activity.getText(R.string.dup_0x7f0a01a7), row.getTitle().toString());
        assertFalse(isChecked(row));

        row.performClick((PreferenceScreen) null);
        assertTrue(settings.markAsGame);
        assertTrue(isChecked(row));

        row.performClick((PreferenceScreen) null);
        assertFalse(settings.markAsGame);
        assertFalse(isChecked(row));
    }

    @Test
    public void choiceRowWritesTheChosenValue() {
        Preference row = screen.row(AllowBackupSetting.class);
        row.performClick((PreferenceScreen) null);

        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // A null view is enough for the item listener. Position 1 has to line up with index 1 of
        // allow_backup_settings, which is checked below.
        list.performItemClick(null, 1, 1);

        assertEquals(CloneSettings.AllowBackup.ENABLE, settings.allowBackup);
        assertEquals(screen.activity.getResources().getTextArray(R.array.allow_backup_settings)[1], row.getSummary());
        assertTrue(isChecked(row));
        // Picking an item also closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void linkedPairUpdatesTogether() {
        // Linked both ways by MyDetailFragment; the starred copy is redrawn as well.
        Preference confirmExitStarred = screen.star(ConfirmExit.class);
        Preference pressBackAgainRow = screen.row(PressBackAgainToExit.class);
        Preference confirmExitRow = screen.row(ConfirmExit.class);

        confirmExitRow.performClick((PreferenceScreen) null);
        assertTrue(settings.confirmExit);
        assertTrue(isChecked(confirmExitStarred));

        // Switching pressBackAgainToExit on turns confirmExit off, and all three rows must redraw.
        pressBackAgainRow.performClick((PreferenceScreen) null);
        assertTrue(settings.pressBackAgainToExit);
        assertFalse(settings.confirmExit);
        assertTrue(isChecked(pressBackAgainRow));
        assertFalse(isChecked(confirmExitRow));
        assertFalse(isChecked(confirmExitStarred));
    }

    @Test
    public void permissionsAndReceiversOfTheSwitchedOnOptionsAreCollected() throws Exception {
        // Every other option of the screen is off, ShowTouchesItem (which has a permission) too.
        settings.hostsBlocker = true;
        settings.fingerprintTapAction = CloneSettings.Action.EXECUTE_TASKER_TASK;

        // The clone button collects them at clone time, past a premium check that stops there
        // for these (premium) options; the collecting step itself is private.
        Method collect = MyDetailFragment.class.getDeclaredMethod("updatePermissionsReceiversActivities", CloneSettings.class);
        collect.setAccessible(true);
        collect.invoke(screen.fragment, settings);

        // The sets are compared whole: order does not matter, but an extra or missing entry fails.
        assertEquals(new HashSet<>(Arrays.asList("android.permission.USE_FINGERPRINT", "android.permission.VIBRATE",
                "net.dinglisch.android.tasker.PERMISSION_RUN_TASKS")), settings.addPermissions);
        assertEquals(new HashSet<>(Arrays.asList(
                "com.solrolix.appclone.classes.HostsBlocker$ContentReceiver",
                "com.solrolix.appclone.classes.HostsBlocker$AllowReceiver",
                "com.solrolix.appclone.classes.HostsBlocker$BlockReceiver",
                "com.solrolix.appclone.classes.HostsBlocker$IgnoreReceiver",
                "com.solrolix.appclone.classes.HostsBlocker$CancelReceiver")), settings.addReceivers);
        assertEquals(new HashSet<>(Arrays.asList("com.solrolix.appclone.classes.HostsBlocker$HostsBlockerActivity")),
                settings.addActivities);
    }

    private static boolean isChecked(Preference row) {
        return ((BaseAction.OptionPreference) row).isChecked();
    }
}
