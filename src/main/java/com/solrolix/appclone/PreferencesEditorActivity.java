/*
 * Lets the user browse and edit the stored key/value preference files of another installed package
 * through a bound remote service. onCreate calls connectService. Its ready callback keeps the
 * service in prefsStore, installs the toolbar menu and calls loadFiles. loadFiles fills the
 * parallel fileNames/fileTitles lists and calls refreshPreferences, which rebuilds the screen,
 * fetches the selected file's entries on a background thread and adds the rows on the UI thread.
 * The add, edit and delete actions end in savePreference and another refresh, and isPremium must
 * be true for any of them to write. The cache map keeps the last entries seen per file, so a
 * refresh can flag values that changed outside this screen.
 */
package com.solrolix.appclone;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import com.solrolix.appclone.service.IRemoteService;
import com.solrolix.appclone.service.RemoteServiceConnector;
import com.solrolix.appclone.purchase.PurchaseManager;
import com.solrolix.appclone.purchase.products.DonateMediumItem;
import com.solrolix.appclone.util.MessageHelper;

import util.OnViewBoundListenerPreference;
import util.DisplayUtils;
import util.IntentUtils;
import util.PackageUtils;
import util.PreferenceHelper;
import util.ToastUtils;
import util.ViewUtils;
import util.appcompat.AppCompatBaseActivity;
import util.appcompat.EditDialogBuilder;
import util.appcompat.SummaryFormatListPreference;

public class PreferencesEditorActivity extends AppCompatBaseActivity {
    /**
     * Tag used by every Log call in this class.
     */
    final static String logTag = "PreferencesEditorActivity";

    /**
     * Current binding; connectService disconnects and replaces it, and onDestroy disconnects the
     * last one.
     */
    private RemoteServiceConnector connector;
    /**
     * Stays null until onServiceReady stores it; the menu whose items reach it is only set up from
     * that same callback.
     */
    IRemoteService prefsStore;
    /**
     * Package whose preferences are edited, read from the "package_name" intent extra; it names
     * the binding target, the file shown first and the app that openClone launches.
     */
    String packageName;

    /**
     * File whose entries are shown; empty until loadFiles or refreshPreferences picks one, and
     * every save and delete writes to it.
     */
    String selectedFile;

    /**
     * Parallel to fileTitles: index i of both lists describes the same file, so loadFiles always
     * adds or inserts into both together.
     */
    final List<String> fileNames = new ArrayList<>();
    final List<String> fileTitles = new ArrayList<>();

    /**
     * Last entries read per file name, compared on the next refresh to flag changed values;
     * savePreference updates it so this screen's own writes are not flagged.
     */
    final Map<String, Map<String, String>> cache = new HashMap<>();

    /**
     * Guards setUpMenu, because onServiceReady runs again after each reconnect and inflating a
     * second time would add every item twice.
     */
    private boolean menuSetUp;

    /**
     * refreshPreferences keeps only keys or values containing this text, ignoring case, and shows
     * all keys when it is empty.
     */
    String searchQuery;

    /**
     * Read once in onCreate; when false, the add, edit and delete actions show a donation message
     * instead of writing.
     */
    boolean isPremium;

    /**
     * Runs from onServiceReady, so the item handlers can already use prefsStore. The search setup
     * and the launch-item check each have their own try, so a failure in one still lets the other
     * run.
     */
    static void setUpMenu(final PreferencesEditorActivity activity) {
        if (activity.menuSetUp)
            return;

        activity.menuSetUp = true;

        final Toolbar toolbar = activity.toolbar;
        Menu menu = toolbar.getMenu();
        activity.getMenuInflater().inflate(R.menu.action_bar_view_preferences, menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Refresh rereads the file list from the service, which also redraws the current
                // file.
                switch (item.getItemId()) {
                    case R.id.action_bar_refresh:
                        loadFiles(activity);
                        return true;
                    case R.id.action_bar_add_new_preference:
                        showNewPreferenceDialog(activity);
                        return true;
                    case R.id.action_bar_open_clone:
                        openClone(activity);
                        return true;
                }
                return false;
            }
        });

        try {
            // The search widget is the menu item's action view; if it is missing or of another
            // class, this throws and the catch skips only the search setup.
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_bar_search));
            searchView.setQueryHint(activity.getString(R.string.search_hint));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    try {
                        activity.searchQuery = query;
                        activity.refreshPreferences();
                    } catch (Exception e) {
                        Log.w(logTag, e);
                    }
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Every keystroke sets the query and runs a full refresh, which fetches the
                    // selected file from the service again.
                    try {
                        activity.searchQuery = newText;
                        activity.refreshPreferences();
                    } catch (Exception e) {
                        Log.w(logTag, e);
                    }
                    return true;
                }
            });

            int colorWhite = Color.WHITE;
            // White with alpha 0x80, about half transparent, so the hint reads dimmer than typed
            // text.
            int colorWhiteAlpha = 0x80ffffff;

            EditText editText = searchView.findViewById(R.id.search_src_text);
            editText.setTextColor(colorWhite);
            editText.setHintTextColor(colorWhiteAlpha);
            ViewUtils.setTintColor(editText, colorWhite);
            // Clears the background drawn behind the query text, leaving only the white, tinted
            // text on the toolbar.
            searchView.findViewById(R.id.search_plate).setBackgroundDrawable(null);

        } catch (Exception e) {
            Log.w(logTag, e);
        }

        try {
            // Without a launch intent openClone would do nothing, so the item is hidden.
            if (PackageUtils.getLaunchIntent(activity, activity.packageName) == null)
                menu.findItem(R.id.action_bar_open_clone).setVisible(false);
        } catch (Exception e) {
            Log.w(logTag, e);
        }
    }

    final void connectService() {
        // A reconnect from loadFiles releases the previous binding first.
        if (connector != null)
            connector.disconnect();

        // The anonymous connector handles the three outcomes of connect(): ready, connection error
        // and interface version error.
        connector = new RemoteServiceConnector(this, packageName, 1) {
            @Override
            public final void onServiceReady() {
                // service comes from the connector; it is stored before loadFiles, which reads
                // prefsStore right away.
                prefsStore = service;
                setUpMenu(PreferencesEditorActivity.this);
                loadFiles(PreferencesEditorActivity.this);
            }

            @Override
            public final void onConnectError() {
                Log.i(logTag, "onConnectError; ");

                // Neither error leaves a usable service, so confirming the message closes the
                // screen.
                MessageHelper.showMessageWithAction(PreferencesEditorActivity.this, R.string.service_not_ready, android.R.string.ok, new Runnable() {
                    @Override
                    public void run() {
                        PreferencesEditorActivity.this.finish();
                    }
                });
            }

            @Override
            public final void onInterfaceVersionError() {
                Log.i(logTag, "onInterfaceVersionError; ");

                MessageHelper.showMessageWithAction(PreferencesEditorActivity.this, R.string.installation_error, android.R.string.ok, new Runnable() {
                    @Override
                    public void run() {
                        PreferencesEditorActivity.this.finish();
                    }
                });
            }
        };

        connector.connect();
    }

    /**
     * Rebuilds both file lists from the service, then the screen. Any exception while reading the
     * list is logged and triggers a reconnect, whose ready callback runs loadFiles again.
     */
    static void loadFiles(final PreferencesEditorActivity activity) {
        try {
            activity.fileNames.clear();
            activity.fileTitles.clear();
            for (String fileName : activity.prefsStore.getPreferenceFiles()) {
                // Example: "com.example.app_preferences.xml" becomes "com.example.app" and
                // "settings.xml" becomes "settings"; replace strips every occurrence, not just a
                // suffix.
                String name = fileName.replace("_preferences.xml", "").replace(".xml", "");
                // The package's own file goes to the front with the app-name title and becomes the
                // selection only when none exists, so a file picked before a reload stays
                // selected.
                if (activity.packageName.equals(name)) {
                    activity.fileNames.add(0, fileName);
                    activity.fileTitles.add(0, activity.getString(R.string.this_app_name));
                    if (StringUtils.isEmpty(activity.selectedFile))
                        activity.selectedFile = fileName;
                } else {
                    activity.fileNames.add(fileName);
                    activity.fileTitles.add(name);
                }
            }

            activity.refreshPreferences();
        } catch (Exception e) {
            Log.w(logTag, e);
            activity.connectService();
        }
    }

    /**
     * Clears the screen and rebuilds it in two steps: the file picker and an empty category are
     * added at once, and the entries are fetched on a new thread and added to that category later.
     * It runs after each file change, search change, save and delete, and every call starts its
     * own fetch.
     */
    final void refreshPreferences() {
        try {
            final PreferenceGroup preferenceScreen = getPreferenceScreen();
            preferenceScreen.removeAll();

            //region select file preferences

            {
                // Entry values are file names and entries are titles; because the lists are
                // parallel, each title maps to its file, and the "%s" summary is the
                // ListPreference placeholder for the chosen title.
                SummaryFormatListPreference filePreference = new SummaryFormatListPreference(this);
                filePreference.setTitle(R.string.clone);
                filePreference.setDialogTitle(R.string.clone);
                filePreference.setEntryValues(fileNames.toArray(new String[]{}));
                filePreference.setEntries(fileTitles.toArray(new String[]{}));
                filePreference.setSummary("%s");
                // Falls back to the first file, which is the package's own file when it exists,
                // since loadFiles puts that file at index 0.
                if (StringUtils.isEmpty(selectedFile) && !fileNames.isEmpty())
                    selectedFile = fileNames.get(0);
                filePreference.setValue(selectedFile);
                filePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // Picking another file redraws the screen for it; returning true lets the
                        // list keep the new value.
                        selectedFile = (String) newValue;
                        refreshPreferences();
                        return true;
                    }
                });

                PreferenceHelper.addPreference(filePreference, preferenceScreen);
            }

            //endregion

            final PreferenceCategory preferencesCategory = new PreferenceCategory(this);
            preferencesCategory.setTitle(R.string.preferences);
            PreferenceHelper.addPreference(preferencesCategory, preferenceScreen);

            if (!TextUtils.isEmpty(selectedFile)) {
                // The file is kept for this load, so another file picked meanwhile can't take
                // its entries.
                final String file = selectedFile;
                // The service call runs off the UI thread; the rows are then built back on it
                // through runOnUiThread.
                new Thread() {
                    @Override
                    public void run() {
                        final Map<String, String> entries;
                        try {
                            entries = prefsStore.getConfig(file);

                            final ArrayList<String> keys = new ArrayList<>(entries.keySet());
                            // Case-insensitive order, so "alpha", "Beta" and "gamma" keep that
                            // order instead of uppercase keys sorting first.
                            Collections.sort(keys, String.CASE_INSENSITIVE_ORDER);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Set when any shown key differs from the cached copy, so a
                                    // single message covers the whole file.
                                    boolean modified = false;
                                    for (final String key : keys) {
                                        try {
                                            final OnViewBoundListenerPreference preference = new OnViewBoundListenerPreference(PreferencesEditorActivity.this);
                                            preference.setTitle(key);
                                            String entry = entries.get(key);

                                            boolean modifiedPref = false;
                                            // With no cached copy, as on a file's first load,
                                            // nothing is flagged. A key that is new, or whose
                                            // stored text changed since the last refresh, is
                                            // flagged. A key that disappeared is not, because only
                                            // current keys are checked.
                                            Map<String, String> oldPrefs = cache.get(file);
                                            if (oldPrefs != null && !TextUtils.equals(entry, oldPrefs.get(key))) {
                                                modifiedPref = true;
                                            }

                                            // entries are stored as "<type>:<value>"
                                            String[] parts = entry.split(":", 2);
                                            // The split limit of 2 keeps colons inside the value,
                                            // so "String:a:b" gives type "String" and value "a:b";
                                            // an entry without a colon makes parts[1] throw, and
                                            // the catch below skips that key.
                                            final String type = parts[0];
                                            final String value = parts[1];

                                            // This filter comes after the change check but before
                                            // modified is set, so a changed key hidden by the
                                            // search does not raise the message.
                                            if (!TextUtils.isEmpty(searchQuery) && !StringUtils.containsIgnoreCase(key, searchQuery) && !StringUtils.containsIgnoreCase(value, searchQuery))
                                                continue;

                                            preference.setSummary(value);
                                            // Changed keys get a red title and summary.
                                            if (modifiedPref) {
                                                modified = true;
                                                PreferenceHelper.setTitleColor(preference, Color.RED);
                                                PreferenceHelper.setSummaryColor(preference, Color.RED);
                                            }

                                            // Each row gets an edit button as its widget. The
                                            // button is looked up in the view handed to
                                            // onViewBound, so its click listener is attached
                                            // there.
                                            preference.setWidgetLayoutResource(R.layout.edit_button);
                                            preference.onViewBoundListener = new OnViewBoundListenerPreference.OnViewBoundListener() {
                                                @Override
                                                public void onViewBound(View view) {
                                                    View editButton = view.findViewById(R.id.edit_button);
                                                    if (editButton != null) {
                                                        editButton.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                PopupMenu popupMenu = new PopupMenu(PreferencesEditorActivity.this, v);
                                                                // The popup holds a single Delete item, compared by
                                                                // reference in the click handler.
                                                                final MenuItem delete = popupMenu.getMenu().add(R.string.delete);
                                                                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                                                    @Override
                                                                    public boolean onMenuItemClick(MenuItem item) {
                                                                        if (item == delete) {
                                                                            if (isPremium) {
                                                                                // Passes null as the value to the service, and
                                                                                // savePreference drops the key from the cache.
                                                                                savePreference(PreferencesEditorActivity.this, key, null);
                                                                                refreshPreferences();
                                                                            } else {
                                                                                MessageHelper.showMessage(PreferencesEditorActivity.this, R.string.donate_rationale);
                                                                            }
                                                                        }
                                                                        return true;
                                                                    }
                                                                });
                                                                popupMenu.show();
                                                            }
                                                        });
                                                    }
                                                }
                                            };

                                            preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                                                @Override
                                                public boolean onPreferenceClick(Preference preference) {
                                                    // Clicking the row opens the editor with the split
                                                    // type and value, so the spinner starts on the
                                                    // stored type.
                                                    showEditDialog(PreferencesEditorActivity.this, key, value, type);
                                                    return true;
                                                }
                                            });

                                            PreferenceHelper.addPreference(preference, preferencesCategory);
                                        } catch (Exception e) {
                                            Log.w(logTag, e);
                                        }
                                    }

                                    // Shown once per refresh, and only when a visible key was
                                    // flagged.
                                    if (modified)
                                        MessageHelper.showMessage(PreferencesEditorActivity.this, R.string.preferences_modified_by_app);

                                    // The new entries replace the cached ones only after all rows
                                    // are built, so every comparison above used the previous
                                    // refresh.
                                    cache.put(file, entries);
                                }
                            });
                        } catch (Exception e) {
                            // A failed fetch leaves the category empty and is only logged.
                            Log.w(logTag, e);
                        }
                    }
                }.start();
            }

        } catch (Exception e) {
            Log.w(logTag, e);
        }
    }

    /**
     * Writes one entry of the shown file through the service. preference is the full stored text,
     * "<type>:<value>" such as "Integer:42", or null from the delete action. The cached copy is
     * changed the same way, so the next refresh does not flag this screen's own change. On failure
     * it shows the service-not-ready error.
     */
    static void savePreference(PreferencesEditorActivity activity, String key, String preference) {
        Log.i(logTag, "setPreference; key: " + key + ", preference: " + preference);
        try {
            activity.prefsStore.saveEntry(activity.selectedFile, key, preference);
            Map<String, String> cachedEntries = activity.cache.get(activity.selectedFile);
            if (cachedEntries != null) {
                if (preference != null)
                    cachedEntries.put(key, preference);
                else
                    cachedEntries.remove(key);
            }
        } catch (Exception e) {
            Log.w(logTag, e);
            MessageHelper.showErrorMessage(activity, R.string.service_not_ready, true);
        }
    }

    /**
     * Asks for a key name, then passes it to showEditDialog with an empty String value; nothing is
     * saved until that second dialog is confirmed.
     */
    static void showNewPreferenceDialog(final PreferencesEditorActivity activity) {
        if (!activity.isPremium) {
            MessageHelper.showMessage(activity, R.string.donate_rationale);
            return;
        }

        // The OK button exists only after show(), but the text watcher is created earlier, so the
        // watcher reads the button through this holder and skips while it is still empty.
        final AtomicReference<Button> reference = new AtomicReference<>();

        final EditDialogBuilder dialogBuilder = new EditDialogBuilder(activity) {
            @Override
            public EditText createEditText() {
                final EditText input = super.createEditText();
                input.setHint(R.string.key);
                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        Button button = reference.get();
                        if (button != null)
                            button.setEnabled(s.length() > 0);
                    }

                });
                return input;
            }
        };

        final AlertDialog alertDialog = dialogBuilder
                .setTitle(R.string.new_preference)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String key = dialogBuilder.getInputText().toString();
                        showEditDialog(activity, key, "", "String");
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();

        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        reference.set(positiveButton);
        // Starts disabled so an empty key cannot be confirmed; the first typed character enables
        // it, and clearing the text disables it again.
        positiveButton.setEnabled(false);
    }

    /**
     * Edits the value and type of key, saves "<type>:<value>" on OK, and refreshes the list. The
     * spinner and the text field stay in step: changing either re-checks the value, and changing
     * the type also switches the keyboard.
     */
    static void showEditDialog(final PreferencesEditorActivity activity, final String key, final String currentValue, final String type) {
        if (!activity.isPremium) {
            MessageHelper.showMessage(activity, R.string.donate_rationale);
            return;
        }

        final AtomicReference<Button> reference = new AtomicReference<>();

        // The selected label is saved as the prefix before the value, and indexOf matches the
        // stored prefix against these labels to preselect the spinner.
        List<String> types = Arrays.asList("String", "Integer", "Long", "Float", "Boolean", "String set");

        final AppCompatSpinner spinner = new AppCompatSpinner(activity);
        spinner.setAdapter(new ArrayAdapter(activity, R.layout.view_spinner_item, new ArrayList<>(types)));
        spinner.setSelection(types.indexOf(type));

        final EditDialogBuilder editDialogBuilder = new EditDialogBuilder(activity) {
            private void applyInputType(String selectedType) {
                // Integer and Long get a digit keyboard, Float also allows a decimal point,
                // Boolean gets text without suggestions, and both string types get multi-line
                // text.
                if ("Integer".equals(selectedType) || "Long".equals(selectedType)) {
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else if ("Float".equals(selectedType)) {
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                } else if ("Boolean".equals(selectedType)) {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                } else {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                }
            }

            // Checks that newValue parses as the chosen type. For Integer, "42" passes while "4.2"
            // and "3000000000" fail, but Long accepts "3000000000". Boolean needs exactly "true"
            // or "false", so "True" fails. Empty text fails the three number types, while String
            // and String set accept any text.
            private boolean isValidValue(String newValue, String selectedType) {
                try {
                    if ("Integer".equals(selectedType)) {
                        Integer.parseInt(newValue);
                    } else if ("Long".equals(selectedType)) {
                        Long.parseLong(newValue);
                    } else if ("Float".equals(selectedType)) {
                        Float.parseFloat(newValue);
                    } else if ("Boolean".equals(selectedType)) {
                        return "true".equals(newValue) || "false".equals(newValue);
                    }
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            public EditText createEditText() {
                // Assigned to the builder's editText field so applyInputType and the listeners
                // below work on the view being returned.
                editText = super.createEditText();
                editText.setHint(R.string.value);
                editText.setVerticalScrollBarEnabled(true);

                // The current value is set before the watcher is added, so loading it does not
                // trigger the check.
                applyInputType(type);
                editText.setText(currentValue);
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        Button button = reference.get();
                        if (button != null) {
                            // Validates against the spinner's current type, so typing "1.5"
                            // disables OK under Integer but not under Float.
                            button.setEnabled(isValidValue(s.toString(), (String) spinner.getSelectedItem()));
                        }
                    }
                });

                // Changing the type reapplies the keyboard and re-checks the existing text; for
                // example, "abc" becomes invalid when switching from String to Long.
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        String selectedType = (String) spinner.getItemAtPosition(pos);
                        applyInputType(selectedType);
                        Button button = reference.get();
                        if (button != null)
                            button.setEnabled(isValidValue(editText.getText().toString(), selectedType));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
                return editText;
            }

            @Override
            public void addExtraViews(LinearLayout layout) {
                // Puts the type spinner into the dialog's layout at its natural size.
                layout.addView(spinner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ViewUtils.setTopMarginDp(spinner, 4f);
                ViewUtils.setMarginLeft(spinner, -4f);
            }
        };
        // The Format button is added only when the current value parses as a JSON object; the click handler
        // is attached after show(), because the button does not exist before then.
        JSONObject parsedJson = null;
        try {
            // Used only as a test: the parsed object is never read, only checked for null below,
            // and an empty or non-JSON value leaves out the Format button.
            parsedJson = new JSONObject(currentValue);
            editDialogBuilder.setNeutralButton(R.string.format, null);
        } catch (Exception e) {
        }

        final AlertDialog alertDialog = editDialogBuilder
                .setTitle(key)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String preferenceValue = editDialogBuilder.getInputText().toString();
                        PreferencesEditorActivity.savePreference(activity, key, spinner.getSelectedItem() + ":" + preferenceValue);
                        activity.refreshPreferences();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();

        if (ViewUtils.isTablet(activity) || ViewUtils.isLandscape(activity)) {
            // On tablets or in landscape the dialog is widened. String types with a value over 30
            // characters get 80% of the screen width, everything else gets 40%, and the width
            // never drops below 240dp. On a 2000px-wide screen, a 50-character String gives 1600px
            // and an Integer gives 800px.
            float ratio = !type.equals("String") && !type.equals("String set") ? 0.4f : currentValue.length() > 30 ? 0.8f : 0.4f;
            int width = (int) (DisplayUtils.getScreenSize(activity).x * ratio);
            int minWidth = ViewUtils.dpToPx(activity, 240f);
            if (width < minWidth)
                width = minWidth;
            alertDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // The button exists only from here on, so the watchers above start enabling or disabling
        // it after this point.
        reference.set(alertDialog.getButton(AlertDialog.BUTTON_POSITIVE));

        if (parsedJson != null) {
            // Set on the button itself rather than through the builder, so clicking Format
            // reformats the text without closing the dialog.
            alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        EditText editText = editDialogBuilder.getEditText();
                        String value = editText.getText()
                                .toString();
                        // Parses the text as it is now, so edits that break the JSON show an error
                        // instead; toString(4) re-indents it with four spaces per level.
                        JSONObject json = new JSONObject(value);
                        editText.setText(json.toString(4));
                    } catch (Exception e) {
                        Log.w(logTag, e);
                        ToastUtils.showError(R.string.invalid_value, e);
                    }
                }
            });
        }
    }

    /**
     * Clears the service session, ignoring any failure so the launch still happens, then starts
     * the package's launch activity in a new task. A package without a launch intent does nothing,
     * and an exception while launching shows the not-installed message.
     */
    static void openClone(PreferencesEditorActivity activity) {
        try {
            activity.prefsStore.clearSession();
        } catch (Exception ignored) {
        }

        try {
            Intent launchIntent = PackageUtils.getLaunchIntent(activity, activity.packageName);
            if (launchIntent != null) {
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(launchIntent);
            }
        } catch (Exception e) {
            Log.w(logTag, e);
            MessageHelper.showMessage(activity, R.string.is_not_installed);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before connectService, which binds using this package.
        packageName = getIntent().getStringExtra("package_name");

        // Checked once, so a purchase made while this screen is open takes effect only on the next
        // onCreate.
        isPremium = PurchaseManager.getInstance(this).isPurchased(DonateMediumItem.class, false);

        IntentUtils.init(this);

        // The preference screen is loaded before connecting, so refreshPreferences has a screen to
        // clear and refill.
        addPreferencesFromResource(R.xml.preferences);
        connectService();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        toolbar.setTitle(R.string.title_activity_preferences_editor);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The connector is created in onCreate through connectService, so it is non-null here; a
        // reconnect in loadFiles disconnects the one it replaces.
        connector.disconnect();
    }
}
