package com.solrolix.appclone;

import static com.solrolix.appclone.ServicesTest.find;
import static com.solrolix.appclone.ServicesTest.idle;
import static com.solrolix.appclone.ServicesTest.latestDialog;
import static com.solrolix.appclone.ServicesTest.shows;
import static com.solrolix.appclone.ServicesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.solrolix.appclone.billing.PlayBilling;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * The preferences editor on the stand-in clone (StandInClone): listing and opening the clone
 * unpaid, editing behind the medium donation recorded in the billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesEditorTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Every test starts from the clone installed at version 7. Its prefs must hold user_name
        // "Ann" and launch_count 3, which the first test reads back.
        StandInClone.install(app, 7);
    }

    @Test
    public void listsTheClonesPreferencesRefusesEditsUnpaidAndOpensTheClone() throws Exception {
        PreferencesEditorActivity editor = open();
        assertEquals("Ann", row(editor, "user_name").getSummary().toString());
        assertEquals("3", row(editor, "launch_count").getSummary().toString());
        // The file chooser is the first row of the screen, ahead of the key categories that row()
        // walks. It starts on the clone's prefs file.
        ListPreference files = (ListPreference) editor.getPreferenceScreen().getPreference(0);
        assertEquals(StandInClone.PREFS_FILE, files.getValue());
        assertEquals(editor.getString(R.string.this_app_name), files.getEntries()[0].toString());

        Preference name = row(editor, "user_name");
        // Unpaid, a click shows the donation rationale instead of an editor, and the stored value
        // stays "Ann".
        name.getOnPreferenceClickListener().onPreferenceClick(name);
        idle();
        assertTrue(shows(editor.getWindow().getDecorView(), editor.getString(R.string.donate_rationale)));
        assertEquals("Ann", StandInClone.readPrefs(app).get("user_name"));

        find(editor.getWindow().getDecorView(), Toolbar.class).getMenu().performIdentifierAction(R.id.action_bar_open_clone, 0);
        Intent launch = shadowOf(editor).getNextStartedActivity();
        assertEquals(StandInClone.PACKAGE_NAME, launch.getComponent().getPackageName());
        // Masked, so other flags set on the launch intent do not matter. Only the new-task bit is
        // required.
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void editsAddsDeletesAndFormatsWithTheDonation() throws Exception {
        // Recorded before open(), so the editor is built with the donation already in place.
        PlayBilling.getInstance(app).recordPurchase(null, "donate_medium", System.currentTimeMillis());
        PreferencesEditorActivity editor = open();

        AlertDialog dialog = edit(editor, "user_name");
        find(dialog.getWindow().getDecorView(), EditText.class).setText("Bob");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Bob", StandInClone.readPrefs(app).get("user_name"));

        dialog = edit(editor, "launch_count");
        EditText value = find(dialog.getWindow().getDecorView(), EditText.class);
        // A value that is not a number keeps Save disabled for this key.
        value.setText("many");
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        value.setText("42");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The saved "42" comes back as the integer 42, not the string, so the key keeps its type.
        assertEquals(42, StandInClone.readPrefs(app).get("launch_count"));

        dialog = edit(editor, "settings_json");
        value = find(dialog.getWindow().getDecorView(), EditText.class);
        // The neutral button reformats the JSON in place with four-space indents, and the dialog
        // stays usable afterwards.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals("{\n    \"theme\": \"dark\",\n    \"size\": 2\n}", value.getText().toString());
        value.setText("{broken");
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        // Broken JSON is refused with a toast that starts with invalid_value. The dialog is then
        // dismissed by hand, since nothing is saved.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(editor.getString(R.string.invalid_value)));
        dialog.dismiss();

        Toolbar toolbar = find(editor.getWindow().getDecorView(), Toolbar.class);
        // Adding takes two dialogs in turn, first the key and then its value. Each is picked up as
        // the latest dialog after the previous Save.
        toolbar.getMenu().performIdentifierAction(R.id.action_bar_add_new_preference, 0);
        idle();
        dialog = latestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText("theme_color");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        dialog = latestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText("blue");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("blue", StandInClone.readPrefs(app).get("theme_color"));

        // The new row appears only after the rows are rebuilt off the main thread.
        waitFor(() -> row(editor, "theme_color") != null);
        // The row's view is built just to reach its edit button. The first popup item deletes the
        // key.
        row(editor, "theme_color").getView(null, editor.getListView()).findViewById(R.id.edit_button).performClick();
        PopupMenu popupMenu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popupMenu).getOnMenuItemClickListener().onMenuItemClick(popupMenu.getMenu().getItem(0));
        assertFalse(StandInClone.readPrefs(app).containsKey("theme_color"));
    }

    private PreferencesEditorActivity open() {
        PreferencesEditorActivity editor = Robolectric.buildActivity(PreferencesEditorActivity.class,
                new Intent().putExtra("package_name", StandInClone.PACKAGE_NAME)).setup().get();
        // The rows load off the main thread, so setup() alone does not make them present.
        waitFor(() -> row(editor, "user_name") != null);
        return editor;
    }

    private static AlertDialog edit(PreferencesEditorActivity editor, String key) {
        // after a save the rows are built again on another thread
        waitFor(() -> row(editor, key) != null);
        Preference row = row(editor, key);
        row.getOnPreferenceClickListener().onPreferenceClick(row);
        idle();
        // Null if the click opened no AlertDialog.
        return latestDialog();
    }

    /**
     * The row of a key: rows carry the key as title, under the "preferences" category.
     */
    private static Preference row(PreferencesEditorActivity editor, String key) {
        // Null before the screen is built. waitFor relies on getting null then rather than an
        // exception.
        PreferenceGroup screen = editor.getPreferenceScreen();
        for (int i = 0; screen != null && i < screen.getPreferenceCount(); i++) {
            // Rows that are not groups, such as the file chooser, are skipped.
            if (!(screen.getPreference(i) instanceof PreferenceGroup))
                continue;
            PreferenceGroup category = (PreferenceGroup) screen.getPreference(i);
            for (int j = 0; j < category.getPreferenceCount(); j++) {
                // String.valueOf compares an untitled row as "null" instead of throwing.
                if (key.equals(String.valueOf(category.getPreference(j).getTitle())))
                    return category.getPreference(j);
            }
        }
        return null;
    }
}
