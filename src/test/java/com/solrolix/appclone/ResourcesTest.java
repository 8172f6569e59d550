package com.solrolix.appclone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The layouts and preference XML hold the views and preferences the code looks up, of the class it
 * casts them to.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /** Hosts a preference XML the way MyDetailFragment (a preference fragment) does. */
    public static class OptionsFragment extends PreferenceFragment {
    }

    @Test
    public void mainLayoutHasTheViewsOfMainActivity() {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // Inflated with a themed context, because the appcompat and design widgets in the layout
        // need the app theme.
        View root = LayoutInflater.from(context).inflate(R.layout.dup_0x7f040021, null);

        // Checked with instanceof, so a missing view fails the same way as a view of the wrong
        // class.
        assertTrue(root.findViewById(R.id.dup_0x7f1100c3) instanceof DrawerLayout);
        assertTrue(root.findViewById(R.id.dup_0x7f1100b5) instanceof Toolbar);
        assertNotNull(root.findViewById(R.id.dup_0x7f1100c4));
        // ListPaddingUpdater looks the tabs and the pager up by number.
        assertTrue(root.findViewById(0x7f1100c6) instanceof TabLayout);
        assertTrue(root.findViewById(0x7f1100c7) instanceof ViewPager);
        // The logo's width and start margin are rewritten through MarginLayoutParams.
        ImageView logo = (ImageView) root.findViewById(R.id.dup_0x7f1100c5);
        assertTrue(logo.getLayoutParams() instanceof ViewGroup.MarginLayoutParams);
        TextView updateButton = (TextView) root.findViewById(R.id.dup_0x7f1100c8);
        // The update button starts hidden. ServicesTest shows it once a config offers a version.
        assertEquals(View.GONE, updateButton.getVisibility());

        NavigationView navigationView = (NavigationView) root.findViewById(R.id.dup_0x7f1100c9);
        // The drawer header is looked up as header 0.
        View header = navigationView.getHeaderView(0);
        // Without a drawable, setAutoMirrored throws and the rest of the drawer setup is skipped.
        assertNotNull(((ImageView) header.findViewById(R.id.dup_0x7f1100fe)).getDrawable());
        assertNotNull(header.findViewById(R.id.dup_0x7f1100fd));
        // Every menu item the drawer code looks up must be in the menu. findItem gives null for a
        // missing one.
        int[] items = { R.id.dup_0x7f110170, R.id.dup_0x7f110171, R.id.dup_0x7f110172, R.id.dup_0x7f110173,
                R.id.dup_0x7f110174, R.id.dup_0x7f110176, R.id.dup_0x7f1100da, R.id.dup_0x7f110177,
                R.id.dup_0x7f110178, R.id.dup_0x7f110179, R.id.dup_0x7f11017a, R.id.dup_0x7f11017b };
        for (int item : items) {
            assertNotNull(navigationView.getMenu().findItem(item));
        }
    }

    @Test
    public void optionScreenHasTheGroupsOfMyDetailFragment() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OptionsFragment fragment = new OptionsFragment();
        // commitNow creates the fragment at once, so it is attached before the XML is added to it.
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitNow();
        fragment.addPreferencesFromResource(R.xml.dup_0x7f080003);

        assertTrue(fragment.findPreference("category_starred_options") instanceof PreferenceCategory);
        assertTrue(fragment.findPreference("category_launcher_icon") instanceof PreferenceCategory);
        assertTrue(fragment.findPreference("category_cloning_options") instanceof PreferenceCategory);
        PreferenceCategory modding = (PreferenceCategory) fragment.findPreference("category_modding");

        // addOption finds the screen of a category by its key with "category_" turned into
        // "screen_", and marks it only when its title comes from a resource.
        String[] groups = { "privacy", "display", "navigation", "storage", "launching", "networking",
                "notification", "automation", "developer" };
        for (String group : groups) {
            // A missing screen passes the cast as null and then throws on getTitleRes. A screen of
            // another class fails the cast.
            PreferenceScreen screen = (PreferenceScreen) fragment.findPreference("screen_" + group + "_options");
            assertNotEquals(0, screen.getTitleRes());
            assertTrue(screen.findPreference("category_" + group + "_options") instanceof PreferenceCategory);
        }
        // This screen holds two categories, so it does not fit the one-category pattern of the
        // loop.
        PreferenceGroup tvWear = (PreferenceGroup) fragment.findPreference("screen_android_tv_wear_os_options");
        assertTrue(tvWear.findPreference("category_android_tv_options") instanceof PreferenceCategory);
        assertTrue(tvWear.findPreference("category_wear_os_options") instanceof PreferenceCategory);

        // Only direct PreferenceScreen children of the modding category open over the detail pane.
        int screens = 0;
        for (int i = 0; i < modding.getPreferenceCount(); i++) {
            if (modding.getPreference(i) instanceof PreferenceScreen) screens++;
        }
        // Ten, counting only direct children. Screens nested deeper do not count.
        assertEquals(10, screens);
    }
}
