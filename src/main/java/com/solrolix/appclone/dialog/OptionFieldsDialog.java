package com.solrolix.appclone.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrolix.appclone.CloneSettings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the option dialogs built in code: each row edits one public CloneSettings field, named
 * by string and reached by reflection as BooleanSetting and TimeoutDialog do. Rows show the
 * current value; OK writes every row back and then calls onApply(), Cancel leaves settings as
 * they were.
 */
abstract class OptionFieldsDialog extends AlertDialog.Builder {

    /**
     * One edited field: apply() copies the view's value into settings.
     */
    private interface Row {
        void apply() throws Exception;
    }

    protected final CloneSettings settings;
    protected final LinearLayout layout;
    /**
     * Rows are kept in the order they were added, and OK applies them in that order.
     */
    private final List<Row> rows = new ArrayList<>();

    OptionFieldsDialog(Context context, final CloneSettings settings, int titleRes) {
        super(context);
        this.settings = settings;

        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final int padding = dp(20);
        layout.setPadding(padding, dp(16), padding, 0);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(layout);

        setTitle(titleRes);
        setView(scrollView);
        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // A failing row stops here as a RuntimeException. Rows before it are already
                    // written, while later rows and onApply are not.
                    for (Row row : rows) row.apply();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                // onApply runs last, so a subclass sees the row values already stored and may
                // override them.
                onApply();
            }
        });
    }

    /**
     * Runs on OK after the rows are written.
     */
    protected void onApply() {
    }

    /**
     * The result is truncated to whole pixels: 20dp at density 1.5 gives 30, and 8dp at 1.33 gives
     * 10 rather than 10.64.
     */
    protected final int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    protected final TextView addMessage(int textRes) {
        final TextView text = new AppCompatTextView(getContext());
        text.setText(textRes);
        text.setPadding(0, 0, 0, dp(8));
        layout.addView(text);
        return text;
    }

    /**
     * A check box for a boolean or Boolean field; a null Boolean shows unchecked.
     */
    protected final CheckBox addCheck(String fieldName, int labelRes) {
        final Field field = getField(fieldName);
        final CheckBox check = new AppCompatCheckBox(getContext());
        check.setText(labelRes);
        check.setChecked(Boolean.TRUE.equals(get(field)));
        layout.addView(check);
        rows.add(new Row() {
            @Override
            public void apply() throws Exception {
                // The state is stored autoboxed, which suits both boolean and Boolean fields. A
                // null Boolean becomes false once OK is pressed.
                field.set(settings, check.isChecked());
            }
        });
        return check;
    }

    /**
     * Radio buttons for a nullable Boolean field: not set (null), on (true) and off (false).
     */
    protected final RadioGroup addTriState(String fieldName, int unsetRes, int onRes, int offRes) {
        final Field field = getField(fieldName);
        final Object value = get(field);
        final RadioGroup group = new RadioGroup(getContext());
        // At most one button starts checked. A value that is neither null, TRUE nor FALSE checks
        // none, and OK then stores false.
        final RadioButton unset = addRadio(group, unsetRes, value == null);
        final RadioButton on = addRadio(group, onRes, Boolean.TRUE.equals(value));
        addRadio(group, offRes, Boolean.FALSE.equals(value));
        layout.addView(group);
        rows.add(new Row() {
            @Override
            public void apply() throws Exception {
                field.set(settings, unset.isChecked() ? null : Boolean.valueOf(on.isChecked()));
            }
        });
        return group;
    }

    private RadioButton addRadio(RadioGroup group, int textRes, boolean checked) {
        final RadioButton button = new AppCompatRadioButton(getContext());
        button.setText(textRes);
        group.addView(button);
        button.setChecked(checked);
        return button;
    }

    /**
     * A label and a spinner for an enum field, labelled by entriesRes in the order of values.
     */
    protected final Spinner addChoice(String fieldName, int labelRes, final Enum<?>[] values, int entriesRes) {
        final Field field = getField(fieldName);
        final TextView label = new AppCompatTextView(getContext());
        label.setText(labelRes);
        label.setPadding(0, dp(8), 0, 0);
        layout.addView(label);

        final Spinner spinner = new AppCompatSpinner(getContext());
        // entriesRes must hold exactly one label per value, in the same order, because the
        // selected position indexes values on OK.
        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), entriesRes,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        final Object value = get(field);
        // Identity comparison is enough for enum constants. A null or unlisted value leaves
        // position 0 selected, so OK then stores values[0].
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) spinner.setSelection(i);
        }
        layout.addView(spinner);
        rows.add(new Row() {
            @Override
            public void apply() throws Exception {
                field.set(settings, values[spinner.getSelectedItemPosition()]);
            }
        });
        return spinner;
    }

    /**
     * A text field for a String field; the text is stored as entered.
     */
    protected final EditText addText(String fieldName, int hintRes) {
        final Field field = getField(fieldName);
        final EditText edit = new AppCompatEditText(getContext());
        edit.setHint(hintRes);
        edit.setInputType(InputType.TYPE_CLASS_TEXT);
        // A null String field shows empty, and OK then stores an empty string, not null.
        edit.setText((String) get(field));
        layout.addView(edit);
        rows.add(new Row() {
            @Override
            public void apply() throws Exception {
                field.set(settings, edit.getText().toString());
            }
        });
        return edit;
    }

    /**
     * A multi-line text field for a List&lt;String&gt; field, one entry per line; blank lines are
     * dropped and a null list shows empty.
     */
    protected final EditText addLines(String fieldName, int hintRes) {
        final Field field = getField(fieldName);
        final EditText edit = createLinesEdit(hintRes);
        @SuppressWarnings("unchecked")
        final List<String> value = (List<String>) get(field);
        if (value != null) edit.setText(joinLines(value));
        layout.addView(edit);
        rows.add(new Row() {
            @Override
            public void apply() throws Exception {
                // This always stores a new list, never null; it is empty when every line is blank.
                field.set(settings, splitLines(edit.getText().toString()));
            }
        });
        return edit;
    }

    protected final EditText createLinesEdit(int hintRes) {
        final EditText edit = new AppCompatEditText(getContext());
        edit.setHint(hintRes);
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        edit.setMinLines(3);
        return edit;
    }

    /**
     * No trailing newline is added: ["a","b"] gives "a\nb", and an empty list gives "".
     */
    static String joinLines(List<String> lines) {
        final StringBuilder text = new StringBuilder();
        for (String line : lines) {
            if (text.length() > 0) text.append('\n');
            text.append(line);
        }
        return text.toString();
    }

    /**
     * Each line is trimmed and blank ones are dropped, so " a \r\n\n b" gives ["a","b"] and an
     * empty string gives an empty list.
     */
    static List<String> splitLines(String text) {
        final List<String> lines = new ArrayList<>();
        for (String line : text.split("\n")) {
            if (!line.trim().isEmpty()) lines.add(line.trim());
        }
        return lines;
    }

    /**
     * Enables the dependent views only while the check box is in the given state.
     */
    protected static void enableWhen(final CheckBox check, final boolean checked, final View... views) {
        final CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (View view : views) view.setEnabled(isChecked == checked);
            }
        };
        // This replaces any listener set earlier on the same box.
        check.setOnCheckedChangeListener(listener);
        // The current state is applied once, so the views start enabled or disabled to match the
        // stored value.
        listener.onCheckedChanged(check, check.isChecked());
    }

    private static Field getField(String name) {
        try {
            // Only public fields are found, inherited ones included. A wrong name fails while the
            // dialog is built, not on OK.
            return CloneSettings.class.getField(name);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

    private Object get(Field field) {
        try {
            return field.get(settings);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
