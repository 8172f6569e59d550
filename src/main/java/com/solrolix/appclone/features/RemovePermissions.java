package com.solrolix.appclone.features;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.FeatureMarker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Permissions of the app that the clone's manifest leaves out, picked from those the APK requests.
 */
@Experimental
@FeatureMarker
public final class RemovePermissions extends BaseAction {

    public RemovePermissions() {
        super(R.drawable.dup_0x7f020163, R.string.option_title_remove_permissions);
    }

    @Override
    public final Boolean isActive() {
        // Null and empty both mean nothing is removed; the neutral button stores an empty set, not
        // null.
        return settings.removePermissions != null && !settings.removePermissions.isEmpty();
    }

    /**
     * The removed permissions by their last name part (CAMERA for android.permission.CAMERA).
     */
    @Override
    public final CharSequence getSummary() {
        if (!isActive()) {
            return null;
        }
        List<String> names = new ArrayList<>();
        // A sorted copy keeps the summary order stable whatever set type is stored. For example,
        // {android.permission.INTERNET, android.permission.CAMERA} reads "CAMERA, INTERNET". A
        // name without a dot stays whole, since lastIndexOf gives -1 and the substring starts at
        // 0.
        for (String permission : new TreeSet<>(settings.removePermissions)) {
            names.add(permission.substring(permission.lastIndexOf('.') + 1));
        }
        return TextUtils.join(", ", names);
    }

    @Override
    public final void onClick() {
        // The APK's requested permissions, plus removed ones it no longer requests so they can be
        // unchecked.
        Set<String> available = new TreeSet<>();
        // Null when the APK cannot be parsed; requestedPermissions is null when it requests none.
        // Either case leaves only the stored set.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(renderer.getApkFilePath(), PackageManager.GET_PERMISSIONS);
        if (info != null && info.requestedPermissions != null) {
            Collections.addAll(available, info.requestedPermissions);
        }
        if (settings.removePermissions != null) {
            available.addAll(settings.removePermissions);
        }
        // Nothing requested and nothing removed: a message instead of an empty choice list.
        if (available.isEmpty()) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.option_title_remove_permissions)
                    .setMessage(R.string.option_error_no_permissions)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            return;
        }

        // In the TreeSet's sorted order. Index i of permissions and of checked refers to the same
        // permission, which both listeners rely on.
        final String[] permissions = available.toArray(new String[0]);
        final boolean[] checked = new boolean[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            checked[i] = settings.removePermissions != null && settings.removePermissions.contains(permissions[i]);
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.option_title_remove_permissions)
                .setMultiChoiceItems(permissions, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Only the local array changes while the dialog is open; settings are
                        // untouched until OK.
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only OK stores the checked permissions; cancel keeps the old set.
                        Set<String> removed = new HashSet<>();
                        for (int i = 0; i < permissions.length; i++) {
                            if (checked[i]) {
                                removed.add(permissions[i]);
                            }
                        }
                        settings.removePermissions = removed;
                        notifyChanged();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setNeutralButton(R.string.dup_0x7f0a0176, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears every removal at once, without going through the checkboxes or
                        // OK.
                        settings.removePermissions = new HashSet<>();
                        notifyChanged();
                    }
                })
                .show();
    }
}
