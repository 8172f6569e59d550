package com.solrolix.appclone.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;

import com.solrolix.appclone.AppSettings;
import com.solrolix.appclone.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists installed apps by label; a tap calls onAppSelected with the package name. With an original
 * package only the installed clones of that package are listed (by the original package name in
 * their meta-data), and "show all" calls onShowAllClicked. System apps are listed only when asked.
 */
public abstract class InstalledAppPickerDialog extends AlertDialog.Builder {

    public InstalledAppPickerDialog(Context context, boolean showSystemApps) {
        this(context, showSystemApps, null);
    }

    public InstalledAppPickerDialog(Context context, boolean showSystemApps, String originalPackage) {
        super(context);

        final PackageManager packageManager = context.getPackageManager();
        // Each entry is {label, package name}, sorted by label.
        final List<String[]> entries = new ArrayList<>();
        // GET_META_DATA is needed so that the original package name can be read from each clone's
        // meta-data.
        for (ApplicationInfo app : packageManager.getInstalledApplications(PackageManager.GET_META_DATA)) {
            if (!showSystemApps && (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
            // In clone mode the original itself is skipped, as is any app whose recorded original
            // differs, including apps that record none.
            if (originalPackage != null && (app.packageName.equals(originalPackage)
                    || !originalPackage.equals(AppSettings.getOriginalPackageName(app)))) continue;
            entries.add(new String[]{String.valueOf(app.loadLabel(packageManager)), app.packageName});
        }
        // The Collator orders labels by the device locale rather than by raw character codes.
        final Collator collator = Collator.getInstance();
        Collections.sort(entries, new Comparator<String[]>() {
            @Override
            public int compare(String[] a, String[] b) {
                return collator.compare(a[0], b[0]);
            }
        });
        // These arrays are parallel: the index setItems reports selects from packageNames, so both
        // must keep the sorted order.
        final CharSequence[] labels = new CharSequence[entries.size()];
        final String[] packageNames = new String[entries.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = entries.get(i)[0];
            packageNames[i] = entries.get(i)[1];
        }

        setTitle(R.string.dialogs_select_installed_app);
        // An empty list shows a message instead of items, and in clone mode the neutral button
        // still offers all apps.
        if (packageNames.length == 0) setMessage(R.string.dialogs_no_installed_apps);
        else setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onAppSelected(packageNames[which]);
            }
        });
        if (originalPackage != null) {
            setNeutralButton(R.string.dialogs_show_all_apps, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onShowAllClicked();
                }
            });
        }
        setNegativeButton(android.R.string.cancel, null);
    }

    /**
     * The default does nothing. The button that calls it exists only when an original package was
     * given.
     */
    public void onShowAllClicked() {
    }

    public abstract void onAppSelected(String packageName);
}
