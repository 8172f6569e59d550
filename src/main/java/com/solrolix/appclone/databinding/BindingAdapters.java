package com.solrolix.appclone.databinding;

import android.databinding.InverseBindingListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The few setters and change listeners of the data-binding adapters library (android.databinding.adapters)
 * that the bindings in this package use. A value is set only when it differs from what the view shows,
 * so a view change written back into the model does not loop.
 */
final class BindingAdapters {

    private BindingAdapters() {
    }

    static void setChecked(CompoundButton view, boolean checked) {
        // Setting an equal value would fire the listener again and write back into the model.
        if (view.isChecked() != checked) view.setChecked(checked);
    }

    /** A null text and an empty view count as equal, so a null model value stays null. */
    static void setText(TextView view, CharSequence text) {
        final CharSequence oldText = view.getText();
        // Checks identity first, then treats a null model value as equal to an empty view.
        if (text == oldText || (text == null && oldText.length() == 0)) return;
        // An equal text is not set again, since setText would reset the cursor and fire the
        // watcher.
        if (text != null && TextUtils.equals(text, oldText)) return;
        view.setText(text);
    }

    static void setSelection(AdapterView<?> view, int position) {
        // An unchanged position would otherwise report a selection again.
        if (view.getSelectedItemPosition() != position) view.setSelection(position);
    }

    static void setProgress(SeekBar view, int progress) {
        // The progress listener fires on changes from code too, so equal values are skipped.
        if (view.getProgress() != progress) view.setProgress(progress);
    }

    static void setListener(CompoundButton view, final InverseBindingListener checkedChanged) {
        // A view holds one such listener; this replaces any earlier one.
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkedChanged.onChange();
            }
        });
    }

    static void setListener(TextView view, final InverseBindingListener textChanged) {
        // Watchers are added, not replaced, so calling this twice on one view reports each change
        // twice.
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reported once per edit, after the text has changed.
                textChanged.onChange();
            }
        });
    }

    static void setListener(AdapterView<?> view, final InverseBindingListener selectionChanged) {
        view.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                selectionChanged.onChange();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Also reported, so the model can pick up that no item is selected.
                selectionChanged.onChange();
            }
        });
    }

    static void setListener(SeekBar view, final InverseBindingListener progressChanged) {
        view.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes from code are reported as well; the check in setProgress keeps this from
                // looping.
                progressChanged.onChange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
