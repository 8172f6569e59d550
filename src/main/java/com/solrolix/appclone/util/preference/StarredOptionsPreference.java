package com.solrolix.appclone.util.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

import com.solrolix.appclone.AppSettings;
import com.solrolix.appclone.OptionRegistry;
import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BaseAction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import util.SharedPreferencesWrapper;

/**
 * The row that opens the choice of starred options: a list of every option of the screen with a
 * check box each. OK stores the checked ones (AppSettings.setStarredOptions, by option key) and
 * calls onStarredOptionsChanged.
 */
public abstract class StarredOptionsPreference extends Preference {
    /**
     * Source of the options listed; each key and title comes from its BaseAction.
     */
    private final OptionRegistry mOptions;

    public StarredOptionsPreference(Context context, OptionRegistry options) {
        super(context);
        mOptions = options;
        setTitle(R.string.helpers_starred_options_title);
        setSummary(R.string.helpers_starred_options_summary);
        // The row stores nothing under its own key; the choice is saved through
        // AppSettings.setStarredOptions.
        setPersistent(false);
    }

    /**
     * Called only after OK, once the new set is stored.
     */
    public abstract void onStarredOptionsChanged();

    @Override
    protected void onClick() {
        final Context context = getContext();
        final SharedPreferencesWrapper preferences =
                new SharedPreferencesWrapper(PreferenceManager.getDefaultSharedPreferences(context));
        // A copy, so the check box taps are saved only on OK; Cancel drops it. Starred keys of
        // options not on this screen stay in the set and are written back unchanged.
        final Set<String> starred = new LinkedHashSet<>(AppSettings.getStarredOptions(preferences));

        // One entry per key, in screen order.
        Map<String, BaseAction> byKey = new LinkedHashMap<>();
        for (BaseAction option : mOptions.getAllOptions()) {
            // With duplicate keys the first option's title is shown.
            if (!byKey.containsKey(option.getKey())) {
                byKey.put(option.getKey(), option);
            }
        }
        // The index of a key here is the dialog's item index ("which"), matching titles and
        // checked.
        final List<String> keys = new ArrayList<>(byKey.keySet());
        CharSequence[] titles = new CharSequence[keys.size()];
        boolean[] checked = new boolean[keys.size()];
        for (int i = 0; i < keys.size(); i++) {
            titles[i] = context.getText(byKey.get(keys.get(i)).getTitleResId());
            checked[i] = starred.contains(keys.get(i));
        }

        new AlertDialog.Builder(context)
                .setTitle(R.string.helpers_starred_options_title)
                .setMultiChoiceItems(titles, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if (isChecked) {
                            starred.add(keys.get(which));
                        } else {
                            starred.remove(keys.get(which));
                        }
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppSettings.setStarredOptions(preferences, starred);
                        onStarredOptionsChanged();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
