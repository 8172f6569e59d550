package com.solrolix.appclone;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v7.app.AlertDialog;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solrolix.appclone.fragment.MyDetailFragment;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.IconRenderer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * The option screen of the sample app (SampleApp), opened as the user opens it: MainActivity
 * started, the app clicked in the Original apps tab. Its rows are MyDetailFragment's own, built on
 * the fragment's IconRenderer.
 */
public final class OptionScreen {
    public final MainActivity activity;
    public final MyDetailFragment fragment;

    private OptionScreen(MainActivity activity, MyDetailFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * Starts MainActivity with the sample app installed and clicks the app in the Original apps
     * tab, which opens its option screen.
     */
    public static OptionScreen open() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // CloneSettingsRepository keeps the files folder of the test that first used it, while each
        // test has its own: without this the screen would load another test's default settings.
        Field repository = CloneSettingsRepository.class.getDeclaredField("sInstance");
        // The field is private and static, so it is cleared through reflection with a null target.
        repository.setAccessible(true);
        repository.set(null, null);
        // Without this flag MainActivity would start the onboarding, which the option screen tests
        // do not go through.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("onboarding_shown", true).commit();
        SampleApp.install(context);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.OriginalAppsTab tab = activity.originalAppsTab;
        // The list loads on a background thread and posts its result.
        int position = indexOf(tab.masterFragment.getListAdapter(), SampleApp.LABEL);
        // At most 600 rounds, each 20 ms of real time and 50 ms of looper clock: at least 12 s
        // before giving up.
        for (int i = 0; i < 600 && position < 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            position = indexOf(tab.masterFragment.getListAdapter(), SampleApp.LABEL);
        }
        if (position < 0) {
            throw new AssertionError(SampleApp.LABEL + " is not listed in the Original apps tab");
        }
        ListView list = tab.masterFragment.getListView();
        // The screen is opened as a tap opens it, so the detail fragment is built the same way.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
        return new OptionScreen(activity, tab.detailFragment);
    }

    /**
     * Matches by substring, as a row's text may hold more than the label; the first match wins,
     * and -1 means none or no adapter.
     */
    static int indexOf(ListAdapter adapter, String label) {
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (String.valueOf(adapter.getItem(i)).contains(label)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The settings the screen edits, as its IconRenderer hands them to the options; read anew, as
     * the screen replaces them when it loads others. MyDetailFragment keeps its renderer in a
     * private field and has no accessor for either.
     */
    public CloneSettings settings() throws Exception {
        Field renderer = MyDetailFragment.class.getDeclaredField("mOptionCallback");
        renderer.setAccessible(true);
        return ((IconRenderer) renderer.get(fragment)).getCloneSettings();
    }

    /**
     * The screen's option of this class.
     */
    public <T extends BaseAction> T option(Class<T> type) {
        for (BaseAction option : fragment.getOptions().getAllOptions()) {
            if (type.isInstance(option)) {
                return type.cast(option);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not on the option screen");
    }

    /**
     * The row of the screen's option of this class, in the category it was added to.
     */
    public Preference row(Class<? extends BaseAction> type) {
        BaseAction option = option(type);
        // optionsByGroup is keyed by the key of the category preference each option was added to.
        for (Map.Entry<String, List<BaseAction>> group : fragment.getOptions().optionsByGroup.entrySet()) {
            if (group.getValue().contains(option)) {
                // The row is looked up inside its category, as the same key also appears in the
                // starred category once starred.
                return ((PreferenceGroup) fragment.findPreference(group.getKey())).findPreference(option.getKey());
            }
        }
        throw new AssertionError(type.getSimpleName() + " has no row");
    }

    /**
     * Stars the option in the starred options picker (first row of the starred category) and
     * returns the copy of its row that the starred category then shows.
     */
    public Preference star(Class<? extends BaseAction> type) {
        BaseAction option = option(type);
        PreferenceGroup starred = (PreferenceGroup) fragment.findPreference("category_starred_options");
        // The first row of the starred category opens the picker dialog.
        starred.getPreference(0).performClick((PreferenceScreen) null);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = picker.getListView();
        // Picker rows are found by the option's title as the activity renders it.
        int position = indexOf(list.getAdapter(), activity.getString(option.getTitleResId()));
        // The click only ticks the row; the positive button commits the pick.
        list.performItemClick(null, position, position);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The category is looked up again after the dialog closes, and the copy is found by the
        // option's key.
        return ((PreferenceGroup) fragment.findPreference("category_starred_options")).findPreference(option.getKey());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
