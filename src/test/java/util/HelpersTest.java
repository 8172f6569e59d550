package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solrolix.appclone.R;
import com.solrolix.appclone.util.FilePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import util.appcompat.DismissibleAlertDialog;
import util.appcompat.EditDialogBuilder;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private Activity activity() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        // The theme is set before setup so it is in place when onCreate runs, because the
        // AppCompat dialog needs an AppCompat theme.
        controller.get().setTheme(R.style.Theme_AppCompat_Light);
        return controller.setup().get();
    }

    private DismissibleAlertDialog dialog(Activity activity, AtomicInteger okClicks) {
        // "test_info" is the default-preferences key that records "don't show again", as checked
        // at the end.
        DismissibleAlertDialog builder = new DismissibleAlertDialog(activity, "test_info", R.string.helpers_icon_image);
        builder.setMessage("Info").setPositiveButton(android.R.string.ok, (d, which) -> okClicks.incrementAndGet());
        return builder;
    }

    @Test
    public void dismissibleAlertDialogStaysAwayOnceDismissedForGood() {
        Activity activity = activity();
        AtomicInteger okClicks = new AtomicInteger();

        // Closed with OK but without the box ticked: it shows again.
        AlertDialog first = dialog(activity, okClicks).show();
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's follow-up work is posted, so it runs only once the main looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog second = dialog(activity, okClicks).show();
        assertNotNull(second);

        // Ticked and closed with OK: from then on nothing shows, but OK's action still runs.
        ViewUtils.findViewOfType(second.getWindow().getDecorView(), CheckBox.class).setChecked(true);
        second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, okClicks.get());
        // Once dismissed for good, show() returns null but still runs OK's listener, which brings
        // the count to 3.
        assertNull(dialog(activity, okClicks).show());
        assertEquals(3, okClicks.get());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("test_info", false));
    }

    @Test
    public void launchIntentOfInstalledPackage() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.clone";
        // This package has only a name; the launcher activity and its filter are added separately
        // below.
        pm.installPackage(info);
        ComponentName main = new ComponentName("com.example.clone", "com.example.clone.Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);

        Intent intent = PackageUtils.getLaunchIntent(context, "com.example.clone");
        assertNotNull(intent);
        assertEquals(main, intent.getComponent());
        assertNull(PackageUtils.getLaunchIntent(context, "com.example.missing"));
        // A missing package gives -1 rather than throwing.
        assertEquals(-1, PackageUtils.getVersionCode(context, "com.example.missing"));
    }

    @Test
    public void formatting() {
        Context context = RuntimeEnvironment.getApplication();
        // "- " and "* " become bullets only at the start of a line, so the mid-line " - " stays as
        // written.
        assertEquals("\u2022 one\n\u2022 two\nplain - text",
                TextFormatUtils.formatText("- one\n* two\nplain - text").toString());
        assertEquals("Icon of Maps", TextFormatUtils.formatText(context, R.string.helpers_icon_of_app, "Maps").toString());

        // The span covers all of "Warning", which is characters 0 to 7.
        Spanned colored = (Spanned) SpanUtils.colored("Warning", 0xFFFF0000, 0);
        assertEquals(0xFFFF0000, colored.getSpans(0, 7, ForegroundColorSpan.class)[0].getForegroundColor());

        Spanned withIcon = (Spanned) SpanUtils.withIcon("Paid", context, android.R.drawable.ic_menu_info_details, 2);
        // A space is put in front for the icon, and the single ImageSpan sits on that first
        // character.
        assertEquals(" Paid", withIcon.toString());
        assertEquals(1, withIcon.getSpans(0, 1, ImageSpan.class).length);
    }

    @Test
    public void validNames() {
        assertTrue(TextFormatUtils.isValidName("Work profile"));
        // A leading space, a slash and an empty name are each rejected.
        assertFalse(TextFormatUtils.isValidName(" Work"));
        assertFalse(TextFormatUtils.isValidName("a/b"));
        assertFalse(TextFormatUtils.isValidName(""));
    }

    @Test
    public void selectedFileOfPickerResult() {
        File storage = Environment.getExternalStorageDirectory();
        // A tree URI on the primary volume maps to a path under external storage
        // ("Download/apks").
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADownload%2Fapks");
        assertEquals(new File(storage, "Download/apks"), FilePicker.getSelectedFile(new Intent().setData(tree)));
        Uri sdCard = Uri.parse("content://com.android.externalstorage.documents/document/1234-5678%3Aa.apk");
        // A document on any other volume, here 1234-5678, gives null.
        assertNull(FilePicker.getSelectedFile(new Intent().setData(sdCard)));
        assertEquals(new File("/x/a.apk"), FilePicker.getSelectedFile(new Intent().setData(Uri.parse("file:///x/a.apk"))));
    }

    @Test
    public void runWithRetriesRetriesWhileItThrows() {
        AtomicInteger runs = new AtomicInteger();
        new ImageLoader().runWithRetries(() -> {
            // The task throws on its first two runs and succeeds on the third, after which no more
            // retries happen.
            if (runs.incrementAndGet() < 3) throw new IllegalStateException("not ready");
        }, 100, 100, 10);
        // Advancing the main looper's clock by 2 s lets the delayed retries run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(3, runs.get());
    }

    @Test
    public void removePreferenceFindsNestedParent() {
        Activity activity = activity();
        PreferenceScreen screen = new PreferenceManager(activity, 0).createPreferenceScreen(activity);
        PreferenceCategory category = new PreferenceCategory(activity);
        screen.addPreference(category);
        Preference row = new Preference(activity);
        category.addPreference(row);
        // The parent found is the nested category, not the screen, and removal takes the row out
        // of that category.
        assertEquals(category, PreferenceHelper.findParent(screen, row));
        PreferenceHelper.removePreference(screen, row);
        assertEquals(0, category.getPreferenceCount());
    }

    @Test
    public void editDialogBuildsItsFieldWhenShown() {
        Activity activity = activity();
        EditDialogBuilder builder = new EditDialogBuilder(activity) {
            @Override
            public EditText createEditText() {
                EditText editText = super.createEditText();
                editText.setText("42");
                return editText;
            }
        };
        // The field is built only on show(), so before that the input text is empty.
        assertEquals("", builder.getInputText().toString());
        builder.setTitle("Value").show();
        assertEquals("42", builder.getInputText().toString());
    }
}
