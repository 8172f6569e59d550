package com.solrolix.appclone.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.InputType;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solrolix.appclone.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Edits shared-preference overrides as "key=value" lines. The caller sets title and buttons and
 * stores getEntries() on OK; lines without "=" or with an empty key are dropped.
 */
public final class SharedPreferencesDialog extends AlertDialog.Builder {

    private final EditText edit;

    public SharedPreferencesDialog(Context context, Map<String, String> entries) {
        super(context);

        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());
        layout.setPadding(padding, padding, padding, 0);

        final TextView message = new AppCompatTextView(context);
        message.setText(R.string.dialogs_shared_prefs_message);
        layout.addView(message);

        edit = new AppCompatEditText(context);
        edit.setHint(R.string.dialogs_shared_prefs_hint);
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        edit.setMinLines(3);
        final StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            if (text.length() > 0) text.append('\n');
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        edit.setText(text);
        layout.addView(edit);

        final ScrollView scrollView = new ScrollView(context);
        scrollView.addView(layout);
        setView(scrollView);
    }

    public Map<String, String> getEntries() {
        final Map<String, String> entries = new LinkedHashMap<>();
        for (String line : edit.getText().toString().split("\n")) {
            final int separator = line.indexOf('=');
            if (separator <= 0) continue;
            final String key = line.substring(0, separator).trim();
            if (!key.isEmpty()) entries.put(key, line.substring(separator + 1));
        }
        return entries;
    }
}
