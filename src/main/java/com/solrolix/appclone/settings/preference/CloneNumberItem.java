/*
 * Lets the user view and change how many clones are made of an app. createPreference picks the
 * clone ceiling from the iconRenderer checks and builds a non-persisted preference that can carry
 * a highlight background. getSummaryText describes the current choice from settings. onClick opens
 * a CloneNumberDialog with the purchase state and that ceiling, and hands the user's pick to the
 * subclass through onCloneNumberChanged. createPreference has to run before onClick, because
 * maxClones is only assigned there and is 0 until then.
 */
package com.solrolix.appclone.settings.preference;

import android.preference.Preference;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.CloneNumberDialog;
import com.solrolix.appclone.purchase.PurchaseManager;
import com.solrolix.appclone.purchase.products.UnlockFullVersionItem;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.util.preference.ProductPreference;

import java.lang.reflect.Method;

import org.apache.commons.lang3.StringUtils;

import util.IntentUtils;

public abstract class CloneNumberItem extends BaseAction {
    private static final String logTag = "c";
    /**
     * Static, so one loader is shared by every instance; it stays null, and loading is tried again
     * on the next click, if creating it throws.
     */
    private static ClassLoader pluginLoader;

    /**
     * Chooses the row background in onBindView and is passed on to the dialog.
     */
    private final boolean highlighted;
    /**
     * Ceiling offered by the dialog, set in createPreference to one of 20, 30, 50, 100 or 1000.
     */
    private int maxClones;

    public CloneNumberItem(boolean highlighted) {
        super(R.drawable.dup_0x7f020140, R.string.dup_0x7f0a0087);
        this.highlighted = highlighted;
    }

    /**
     * Receives the dialog's selection unchanged; subclasses decide how to store it.
     */
    protected abstract void onCloneNumberChanged(int cloneNumber, boolean individualSettings);

    @Override
    public final CharSequence getSummaryText() {
        // A custom package name takes precedence over every other mode, and isAvailable hides the
        // item in that case.
        if (!TextUtils.isEmpty(settings.customPackageName)) {
            return "(" + context.getString(R.string.dup_0x7f0a03d3) + ")";
        }

        // Batch mode shows the range through a format string, for example from 1 to 5.
        if (settings.enableBatchCloning) {
            return context.getString(R.string.dup_0x7f0a0061, settings.fromCloneNumber, settings.toCloneNumber);
        }

        // -1 has its own label; 0 is rewritten to 1 in settings itself, so building the summary
        // also changes the stored value, and 0 shows as "1".
        if (settings.cloneNumber == -1) {
            return context.getString(R.string.dup_0x7f0a0223);
        } else if (settings.cloneNumber == 0) {
            settings.cloneNumber = 1;
        }
        return Integer.toString(settings.cloneNumber);
    }

    @Override
    public final boolean isAvailable() {
        return TextUtils.isEmpty(settings.customPackageName);
    }

    @Override
    public final void onClick() {
        try {
            if (pluginLoader == null) {
                // Loads a class from a bundled raw resource and looks up one of its methods; neither is used further.
                pluginLoader = IntentUtils.createClassLoader(context, R.raw._rr0);
                final Class<?> cls = pluginLoader.loadClass(StringUtils.reverse("giSkhC.giskhc.otsilppa.moc"));
                final Method m = cls.getMethod(StringUtils.reverse("giSkhc"));
                final Boolean flag = Boolean.FALSE;
            }
        } catch (Throwable t) {
            Log.w(logTag, t);
        }
        // BadTokenException is thrown when the window to show the dialog in is no longer valid; it
        // is logged so the click does not crash.
        try {
            boolean purchased = PurchaseManager.getInstance(context).isPurchased(UnlockFullVersionItem.class, false);
            CloneNumberDialog dialog = new CloneNumberDialog(context, settings, highlighted, purchased, maxClones, packageName) {
                @Override
                public final void onCloneNumberSelected(int cloneNumber, boolean individualSettings) {
                    CloneNumberItem.this.onCloneNumberChanged(cloneNumber, individualSettings);
                }
            };
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            Log.w(logTag, e);
        }
    }

    @NonNull
    @Override
    public final Preference createPreference() {
        // Checked from the largest ceiling down so the highest allowed one wins; with no allowance
        // the ceiling is 20.
        if (iconRenderer.allows1000Clones()) {
            maxClones = 1000;
        } else if (iconRenderer.allows100Clones()) {
            maxClones = 100;
        } else if (iconRenderer.allows50Clones()) {
            maxClones = 50;
        } else if (iconRenderer.allows30Clones()) {
            maxClones = 30;
        } else {
            maxClones = 20;
        }
        final Preference preference = new ProductPreference(context) {
            @Override
            public final void onBindView(View view) {
                super.onBindView(view);
                try {
                    // Resource 0 clears the background, so a reused row view loses any earlier
                    // highlight.
                    view.setBackgroundResource(highlighted ? R.drawable.dup_0x7f02005d : 0);
                } catch (Exception e) {
                    Log.w(logTag, e);
                }
            }
        };
        preference.setKey("clone_number");
        // Not persisted: the value lives in settings, not in shared preferences; order -100 sorts
        // it ahead of rows with higher order values.
        preference.setPersistent(false);
        preference.setOrder(-100);
        return preference;
    }
}
