package com.solrolix.appclone.settings.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ListView;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.OptionRegistry;
import com.solrolix.appclone.R;
import com.solrolix.appclone.fragment.MyDetailFragment;
import com.solrolix.appclone.fragment.OriginalAppsDetailFragment;
import com.solrolix.appclone.keyaction.ConfirmExit;
import com.solrolix.appclone.keyaction.FingerprintTapAction;
import com.solrolix.appclone.keyaction.PressBackAgainToExit;
import com.solrolix.appclone.network.HostsBlocker;
import com.solrolix.appclone.settings.clone.AllowBackupSetting;
import com.solrolix.appclone.settings.items.ShowTouchesItem;
import com.solrolix.appclone.settings.toggle.MarkAsGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OptionFrameworkTest {

    private Context context;
    private CloneSettings settings;
    private MyDetailFragment fragment;
    private IconRenderer renderer;

    @Before
    public void setUp() {
        // Options run on the main activity, which has an AppCompat theme.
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
    public void booleanRowTogglesItsFieldAndRedraws() {
        Preference row = new MarkAsGame().createPreference(renderer);
        assertEquals(context.getText(R.string.dup_0x7f0a01a7), row.getTitle().toString());
        assertFalse(((BaseAction.OptionPreference) row).isChecked());

        row.performClick((PreferenceScreen) null);
        assertTrue(settings.markAsGame);
        assertTrue(((BaseAction.OptionPreference) row).isChecked());

        row.performClick((PreferenceScreen) null);
        assertFalse(settings.markAsGame);
        assertFalse(((BaseAction.OptionPreference) row).isChecked());
    }

    @Test
    public void choiceRowWritesTheChosenValue() {
        Preference row = new AllowBackupSetting().createPreference(renderer);
        row.performClick((PreferenceScreen) null);

        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, 1, 1);

        assertEquals(CloneSettings.AllowBackup.ENABLE, settings.allowBackup);
        assertEquals(context.getResources().getTextArray(R.array.allow_backup_settings)[1], row.getSummary());
        assertTrue(((BaseAction.OptionPreference) row).isChecked());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void linkedPairUpdatesTogether() {
        // Linked both ways, as MyDetailFragment links them.
        PressBackAgainToExit pressBackAgain = new PressBackAgainToExit();
        ConfirmExit confirmExit = new ConfirmExit();
        pressBackAgain.addLinkedOptions(confirmExit);
        confirmExit.addLinkedOptions(pressBackAgain);
        Preference pressBackAgainRow = pressBackAgain.createPreference(renderer);
        Preference confirmExitRow = confirmExit.createPreference(renderer);
        // The starred copy is redrawn as well.
        Preference confirmExitStarred = confirmExit.createPreference(renderer);

        confirmExitRow.performClick((PreferenceScreen) null);
        assertTrue(settings.confirmExit);
        assertTrue(((BaseAction.OptionPreference) confirmExitStarred).isChecked());

        pressBackAgainRow.performClick((PreferenceScreen) null);
        assertTrue(settings.pressBackAgainToExit);
        assertFalse(settings.confirmExit);
        assertTrue(((BaseAction.OptionPreference) pressBackAgainRow).isChecked());
        assertFalse(((BaseAction.OptionPreference) confirmExitRow).isChecked());
        assertFalse(((BaseAction.OptionPreference) confirmExitStarred).isChecked());
    }

    @Test
    public void permissionsAndReceiversOfTheSwitchedOnOptionsAreCollected() throws Exception {
        settings.hostsBlocker = true;
        settings.fingerprintTapAction = CloneSettings.Action.EXECUTE_TASKER_TASK;
        List<BaseAction> options = new ArrayList<>();
        options.add(new HostsBlocker());
        options.add(new FingerprintTapAction());
        // Switched off: its permission is left out.
        options.add(new ShowTouchesItem());
        OptionRegistry registry = new OptionRegistry();
        registry.optionsByGroup.put("category_test", options);
        for (BaseAction option : registry.getAllOptions()) {
            option.createPreference(renderer);
        }

        Field optionsField = MyDetailFragment.class.getDeclaredField("mOptions");
        optionsField.setAccessible(true);
        optionsField.set(fragment, registry);
        Method collect = MyDetailFragment.class.getDeclaredMethod("updatePermissionsReceiversActivities", CloneSettings.class);
        collect.setAccessible(true);
        collect.invoke(fragment, settings);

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
            return "com.example.sample1";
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
