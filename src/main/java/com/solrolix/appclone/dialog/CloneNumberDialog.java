package com.solrolix.appclone.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;

/**
 * Picks the clone number (1..maxClones) and whether this clone number keeps its own settings.
 * Batch cloning (a from..to range, stored in settings here) is offered only when purchased. OK
 * calls onCloneNumberSelected with the number and the per-clone-settings choice.
 */
public abstract class CloneNumberDialog extends AlertDialog.Builder {

    public CloneNumberDialog(Context context, final CloneSettings settings, boolean highlighted, boolean purchased,
                             int maxClones, String packageName) {
        super(context);

        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final int padding = dp(20);
        layout.setPadding(padding, dp(16), padding, 0);

        // The stored number is clamped into 1..maxClones by createPicker.
        final NumberPicker number = createPicker(maxClones, settings.cloneNumber);
        layout.addView(number);

        final CheckBox individual = new AppCompatCheckBox(context);
        individual.setText(R.string.dialogs_clone_individual_settings);
        individual.setChecked(highlighted);
        layout.addView(individual);

        final CheckBox batch = new AppCompatCheckBox(context);
        batch.setText(R.string.dialogs_clone_batch);
        batch.setEnabled(purchased);
        // Without a purchase the box is always unchecked, so OK stores enableBatchCloning as
        // false.
        batch.setChecked(purchased && settings.enableBatchCloning);
        layout.addView(batch);

        final LinearLayout range = new LinearLayout(context);
        final NumberPicker from = createPicker(maxClones, settings.fromCloneNumber);
        final NumberPicker to = createPicker(maxClones, settings.toCloneNumber);
        range.addView(from, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1F));
        final TextView dash = new AppCompatTextView(context);
        dash.setText(" \u2013 ");
        range.addView(dash);
        range.addView(to, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1F));
        layout.addView(range);

        // The range replaces the single number while batch cloning is chosen.
        final CompoundButton.OnCheckedChangeListener batchListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                number.setEnabled(!isChecked);
                from.setEnabled(isChecked);
                to.setEnabled(isChecked);
            }
        };
        batch.setOnCheckedChangeListener(batchListener);
        // Called once by hand to set the initial enabled states, because the listener fires only
        // on later changes.
        batchListener.onCheckedChanged(batch, batch.isChecked());

        final ScrollView scrollView = new ScrollView(context);
        scrollView.addView(layout);
        setTitle(R.string.dup_0x7f0a0087);
        setView(scrollView);
        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                settings.enableBatchCloning = batch.isChecked();
                if (settings.enableBatchCloning) {
                    // From and to may be picked in either order and are stored sorted. For
                    // example, from 5 and to 2 stores 2..5. When batch cloning is off, the old
                    // range is left as it was.
                    settings.fromCloneNumber = Math.min(from.getValue(), to.getValue());
                    settings.toCloneNumber = Math.max(from.getValue(), to.getValue());
                }
                // The single number is passed even while batch cloning is chosen and its picker is
                // disabled.
                onCloneNumberSelected(number.getValue(), individual.isChecked());
            }
        });
    }

    /**
     * individualSettings is the "own settings for this clone number" choice.
     */
    public abstract void onCloneNumberSelected(int cloneNumber, boolean individualSettings);

    private NumberPicker createPicker(int maxClones, int value) {
        final NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(1);
        // A maxClones below 1 still gives the range 1..1.
        picker.setMaxValue(Math.max(1, maxClones));
        // For example, with maxClones 10 a stored 0 shows 1 and a stored 12 shows 10.
        picker.setValue(Math.max(1, Math.min(value, maxClones)));
        picker.setWrapSelectorWheel(false);
        return picker;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
