package com.solrolix.appclone.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.solrolix.appclone.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Multi-choice list of the platform notification categories (Notification.CATEGORY_* values,
 * labelled by R.array.dialogs_notification_categories in this order). The caller sets title and
 * buttons and stores getSelectedCategories() on OK; stored values not in the list are kept.
 */
public final class CategoriesDialog extends AlertDialog.Builder {

    /**
     * The order must match R.array.dialogs_notification_categories, since a clicked index picks
     * the value here. Reordering only one of them would store the wrong categories.
     */
    private static final List<String> CATEGORIES = Arrays.asList("alarm", "call", "email", "err", "event", "msg",
            "navigation", "progress", "promo", "recommendation", "reminder", "service", "social", "status", "sys",
            "transport");

    private final Set<String> selected;

    public CategoriesDialog(Context context, Set<String> categories) {
        super(context);
        // A copy, so the caller's set stays unchanged until it stores the result. Values not in
        // CATEGORIES stay in the copy and are returned.
        selected = new HashSet<>(categories);

        final boolean[] checked = new boolean[CATEGORIES.size()];
        for (int i = 0; i < checked.length; i++) {
            checked[i] = selected.contains(CATEGORIES.get(i));
        }
        setMultiChoiceItems(R.array.dialogs_notification_categories, checked,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if (isChecked) selected.add(CATEGORIES.get(which));
                        else selected.remove(CATEGORIES.get(which));
                    }
                });
    }

    public Set<String> getSelectedCategories() {
        // A copy, so later clicks do not change a set the caller already holds.
        return new HashSet<>(selected);
    }
}
