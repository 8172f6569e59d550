package com.solrolix.appclone.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solrolix.appclone.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Picks a colour from a palette or as a hex value, with an optional extra view below. OK hands the
 * colour to onColorSelected, or null when the field is empty or not a colour; the neutral button
 * hands null, meaning "no colour".
 */
public abstract class ColorPickerDialog extends AlertDialog.Builder {

    private static final int[] PALETTE = {
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5, 0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4,
            0xFF009688, 0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722,
            0xFF795548, 0xFF9E9E9E, 0xFF607D8B, 0xFF000000, 0xFFFFFFFF, 0xFF212121, 0xFF37474F, 0xFF1A237E
    };
    /**
     * 24 colours in 8 columns give three full rows.
     */
    private static final int COLUMNS = 8;

    private final List<View> swatches = new ArrayList<>();
    private final EditText hexEdit;
    private final View preview;

    public ColorPickerDialog(Context context, Integer initialColor) {
        this(context, initialColor, null);
    }

    public ColorPickerDialog(Context context, Integer initialColor, View extraView) {
        super(context);

        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final int padding = dp(20);
        layout.setPadding(padding, dp(16), padding, 0);

        LinearLayout row = null;
        for (int i = 0; i < PALETTE.length; i++) {
            // A new row starts every COLUMNS swatches. At i = 0 this is always true, so row is set
            // before its first use.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                layout.addView(row);
            }
            final int color = PALETTE[i];
            final View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Swatches only fill the field. The preview and OK both read the field, so it
                    // is the one source of the choice.
                    hexEdit.setText(toHex(color));
                }
            });
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp(32), 1F);
            params.setMargins(dp(2), dp(2), dp(2), dp(2));
            row.addView(swatch, params);
            swatches.add(swatch);
        }

        final LinearLayout hexRow = new LinearLayout(context);
        hexEdit = new AppCompatEditText(context);
        hexEdit.setHint("#RRGGBB");
        hexEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Nine characters fit the longest accepted form, "#AARRGGBB".
        hexEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        hexRow.addView(hexEdit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1F));
        preview = new View(context);
        hexRow.addView(preview, new LinearLayout.LayoutParams(dp(48), dp(32)));
        layout.addView(hexRow);
        hexEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                final Integer color = getColor();
                // Text that is not a colour shows a transparent preview.
                preview.setBackgroundColor(color != null ? color : Color.TRANSPARENT);
            }
        });
        // Set after the watcher is added, so the preview shows the initial colour.
        if (initialColor != null) hexEdit.setText(toHex(initialColor));

        if (extraView != null) layout.addView(extraView);

        setView(layout);
        setNegativeButton(android.R.string.cancel, null);
        setNeutralButton(R.string.dup_0x7f0a0176, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onColorSelected(null);
            }
        });
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onColorSelected(getColor());
            }
        });
    }

    /**
     * The chosen colour, or null for none.
     */
    public abstract void onColorSelected(Integer color);

    /**
     * Enables or disables choosing a colour, e.g. while the extra view says another colour is used.
     */
    public void setColorEnabled(boolean enabled) {
        for (View swatch : swatches) {
            swatch.setEnabled(enabled);
            // Dimmed by hand, because a plain coloured View looks the same when disabled.
            swatch.setAlpha(enabled ? 1F : 0.3F);
        }
        hexEdit.setEnabled(enabled);
    }

    /**
     * The field's colour: #RRGGBB is made opaque, #AARRGGBB is taken as is; null otherwise.
     */
    private Integer getColor() {
        String text = hexEdit.getText().toString().trim();
        // The "#" is optional: "FF5722" is read as "#FF5722".
        if (!text.startsWith("#")) text = "#" + text;
        // Only 6 or 8 digits pass; for example, "#F00" gives null.
        if (text.length() != 7 && text.length() != 9) return null;
        try {
            return Color.parseColor(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String toHex(int color) {
        // The unsigned shift yields the alpha as 0..255. Opaque colours get six digits: 0xFFFF5722
        // gives "#FF5722". Others keep the alpha: 0x80FF0000 gives "#80FF0000".
        return (color >>> 24) == 0xFF ? String.format(Locale.US, "#%06X", color & 0xFFFFFF)
                : String.format(Locale.US, "#%08X", color);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
