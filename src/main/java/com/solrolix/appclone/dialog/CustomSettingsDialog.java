/*
 * Builds a dialog that lets the user pick a clone settings profile: the first-clone default, the
 * plain default, a saved custom profile, or a new custom name typed in. Every option row shares
 * one selection state, selectedCheck and selectedSetting, so only one radio button is checked at a
 * time. Picking the row without a key reveals a text field instead. The OK button starts disabled
 * in show(), and updateOkButton() re-checks it on each row click or text edit. The chosen key
 * reaches the subclass through onSettingChosen().
 */
package com.solrolix.appclone.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solrolix.appclone.CloneSettingsRepository;
import com.solrolix.appclone.R;
import util.TextFormatUtils;
import util.ViewUtils;

import org.apache.commons.lang3.StringUtils;

public abstract class CustomSettingsDialog extends AlertDialog.Builder {

    private static final String TAG = "CustomSettingsDialog";

    /**
     * Supplies the custom profile list, tells which keys have stored settings, and performs
     * deletions.
     */
    private final CloneSettingsRepository repository;

    private EditText customInput;
    /**
     * The radio button of the last clicked row, unchecked by hand when another row is clicked.
     */
    private CompoundButton selectedCheck;
    /**
     * Null before any row is clicked and after the new-name row is clicked; OK and updateOkButton
     * then fall back to the typed name.
     */
    private String selectedSetting;

    /**
     * Both are set in show(); until then okButton is null and updateOkButton does nothing.
     */
    private AlertDialog dialog;
    private Button okButton;

    public CustomSettingsDialog(final Context context, final CloneSettingsRepository repository, String defaultSetting) {
        super(context);

        this.repository = repository;

        setTitle(R.string.spes_select_profile);

        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        ViewUtils.setPaddingHorizontalDp(layout, 24F);
        // The first-clone key is DEFAULT_ followed by the given setting, so defaultSetting X gives
        // DEFAULT_X.
        layout.addView(createOptionRow("DEFAULT_" + defaultSetting, context.getString(R.string.spes_first_clone_profile), false));
        layout.addView(createOptionRow("DEFAULT", context.getString(R.string.spes_default_profile), false));

        final TextView customHeader = new AppCompatTextView(context);
        customHeader.setText(R.string.spcs_custom_profiles);
        customHeader.setTextAppearance(context, R.style.SectionHeaderText);
        layout.addView(customHeader);
        ViewUtils.setTopMarginDp(customHeader, 8F);

        // Custom profiles live under keys with the CUSTOM_ prefix. Each row shows the name without
        // the prefix but selects the full key, so CUSTOM_Work shows Work.
        for (String customSetting : repository.listCloneSettings("CUSTOM_")) {
            final String customName = StringUtils.removeStart(customSetting, "CUSTOM_");
            layout.addView(createOptionRow(customSetting, customName, true));
        }

        // Row without a setting: lets the user type a new custom name
        layout.addView(createOptionRow(null, context.getString(R.string.spcs_custom_profile), false));

        // Hidden until the new-name row is clicked.
        customInput = new AppCompatEditText(context);
        customInput.setHint(R.string.spes_setting_name_hint);
        customInput.setVisibility(View.GONE);
        customInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        customInput.setSelectAllOnFocus(true);
        // Every edit re-checks whether the typed name lets OK be enabled.
        customInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateOkButton();
            }
        });
        layout.addView(customInput);

        // Wrapping the rows in a scroll view lets a long list of custom profiles fit.
        ScrollView scrollView = new ScrollView(context);
        ViewUtils.setPaddingTopDp(scrollView, 16F);
        scrollView.addView(layout);

        setView(scrollView);
    }

    /**
     * Receives the full key: a listed key as it is, or CUSTOM_ plus the typed name.
     */
    protected abstract void onSettingChosen(String name);

    /**
     * Builds one option row and wires its click into the shared selection state. It adds a delete
     * button when settings are stored for the key, and it also registers the dialog's OK and
     * Cancel buttons.
     */
    private View createOptionRow(final String setting, String name, final boolean custom) {
        final Context context = getContext();

        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);

        final LinearLayout row = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.settings_option_row, null);
        final RadioButton radioButton = (RadioButton) row.findViewById(R.id.radio_button);
        TextView nameText = (TextView) row.findViewById(R.id.name_text);
        final ImageView deleteButton = (ImageView) row.findViewById(R.id.delete_buton);

        // The rows are plain layouts rather than a RadioGroup, so the previous radio button is
        // unchecked here before this row's key is recorded.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedCheck != null) {
                    selectedCheck.setChecked(false);
                }
                selectedCheck = radioButton;
                selectedCheck.setChecked(true);
                selectedSetting = setting;

                // A null key marks the new-name row, which shows and focuses the text field; any
                // other row hides it.
                customInput.setVisibility(setting != null ? View.GONE : View.VISIBLE);
                if (setting == null) {
                    ViewUtils.focusAndShowKeyboard(customInput);
                }

                updateOkButton();
            }
        });

        nameText.setText(name);

        layout.addView(row, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1F));

        // Only keys with stored settings get a working delete button. Other rows keep an INVISIBLE
        // one, which still takes up its space.
        if (setting != null && repository.hasCloneSettings(setting)) {
            if (custom) deleteButton.setImageResource(R.drawable.ic_delete);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Saving null for the key serves as the delete. On success the button
                        // hides and a custom row disappears; a failure is only logged and leaves
                        // the row as it was.
                        repository.saveCloneSettings(setting, null);
                        v.setVisibility(View.INVISIBLE);
                        if (custom) ViewUtils.hide(row);
                    } catch (Exception e) {
                        Log.w(TAG, e);
                    }
                }
            });
        } else
            deleteButton.setVisibility(View.INVISIBLE);

        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A selected key takes precedence. Otherwise the typed name gets the CUSTOM_
                // prefix, and an empty name chooses nothing.
                if (!TextUtils.isEmpty(selectedSetting))
                    onSettingChosen(selectedSetting);
                else {
                    String name = customInput.getText().toString();
                    if (!TextUtils.isEmpty(name))
                        onSettingChosen("CUSTOM_" + name);
                }
            }
        });
        setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CustomSettingsDialog.this.dialog.dismiss();
            }
        });
        // With cancelling off, the dialog closes only through its buttons.
        setCancelable(false);

        return layout;
    }

    /**
     * OK is enabled when a listed row is selected, or when the typed name is non-empty and passes
     * TextFormatUtils.isValidName.
     */
    protected final void updateOkButton() {
        if (okButton != null) {
            okButton.setEnabled(!TextUtils.isEmpty(selectedSetting) || (customInput != null &&
                    !TextUtils.isEmpty(customInput.getText().toString()) &&
                    TextFormatUtils.isValidName(customInput.getText().toString())));
        }
    }

    @Override
    public AlertDialog show() {
        dialog = super.show();
        // The button exists only after super.show(), and it starts disabled because nothing is
        // selected yet.
        okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setEnabled(false);
        return dialog;
    }
}
