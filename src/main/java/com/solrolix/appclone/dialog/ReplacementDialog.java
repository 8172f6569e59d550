package com.solrolix.appclone.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solrolix.appclone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Edits a list of "replace X with Y" rules. The rules are listed on top; one of them, currentItem,
 * is edited below, or the EMPTY_ENTRY placeholder while none is selected. Subclasses add widgets
 * for their extra flags in inflate(), which runs once when the dialog is created, and show
 * currentItem in bind(), which runs whenever it changes. The caller sets the buttons and reads
 * getItems() on OK.
 */
public class ReplacementDialog extends AlertDialog.Builder {

    /**
     * One rule; flags holds the subclass's extra settings by name.
     */
    public static class ReplacementEntry {
        public String replace;
        public String with;
        public boolean ignoreCase;
        public Map<String, Object> flags = new HashMap<>();
    }

    protected static final ReplacementEntry EMPTY_ENTRY = new ReplacementEntry();

    protected ReplacementEntry currentItem = EMPTY_ENTRY;

    private final List<ReplacementEntry> items;
    private final LinearLayout list;
    private final Button removeButton;
    private final EditText replaceEdit;
    private final EditText withEdit;
    private final CheckBox ignoreCaseCheck;
    private final LinearLayout extras;
    private boolean inflated;
    // Set while bind() fills the fields, so their listeners do not write back.
    private boolean binding;

    public ReplacementDialog(Context context, List<ReplacementEntry> items) {
        super(context);
        this.items = new ArrayList<>(items);

        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final int padding = dp(20);
        layout.setPadding(padding, dp(16), padding, 0);

        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        layout.addView(list);

        final LinearLayout buttons = new LinearLayout(context);
        final Button addButton = new AppCompatButton(context);
        addButton.setText(R.string.dialogs_replace_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReplacementEntry item = createItem();
                ReplacementDialog.this.items.add(item);
                select(item);
                replaceEdit.requestFocus();
            }
        });
        buttons.addView(addButton);
        removeButton = new AppCompatButton(context);
        removeButton.setText(R.string.dialogs_replace_remove);
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReplacementDialog.this.items.remove(currentItem);
                select(EMPTY_ENTRY);
            }
        });
        buttons.addView(removeButton);
        layout.addView(buttons);

        replaceEdit = createEdit(R.string.dialogs_replace_hint);
        layout.addView(replaceEdit);
        withEdit = createEdit(R.string.dialogs_replace_with_hint);
        layout.addView(withEdit);
        ignoreCaseCheck = new AppCompatCheckBox(context);
        ignoreCaseCheck.setText(R.string.dialogs_replace_ignore_case);
        ignoreCaseCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!binding) currentItem.ignoreCase = isChecked;
            }
        });
        layout.addView(ignoreCaseCheck);

        extras = new LinearLayout(context);
        extras.setOrientation(LinearLayout.VERTICAL);
        layout.addView(extras);

        final ScrollView scrollView = new ScrollView(context);
        scrollView.addView(layout);
        setView(scrollView);
    }

    private EditText createEdit(int hintRes) {
        final EditText edit = new AppCompatEditText(getContext());
        edit.setHint(hintRes);
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (binding) return;
                if (edit == replaceEdit) currentItem.replace = s.toString();
                else currentItem.with = s.toString();
                refreshList();
            }
        });
        return edit;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    /**
     * A new, empty rule for "add"; subclasses set their flag defaults.
     */
    @NonNull
    public ReplacementEntry createItem() {
        return new ReplacementEntry();
    }

    /**
     * Adds the subclass's widgets to parent; runs once, when the dialog is created.
     */
    public void inflate(ViewGroup parent) {
    }

    /**
     * Shows currentItem in the fields; the fields are disabled while it is EMPTY_ENTRY.
     */
    public void bind() {
        binding = true;
        try {
            final boolean editable = currentItem != EMPTY_ENTRY;
            replaceEdit.setText(currentItem.replace);
            withEdit.setText(currentItem.with);
            ignoreCaseCheck.setChecked(currentItem.ignoreCase);
            replaceEdit.setEnabled(editable);
            withEdit.setEnabled(editable);
            ignoreCaseCheck.setEnabled(editable);
            removeButton.setEnabled(editable);
        } finally {
            binding = false;
        }
    }

    /**
     * The edited rules; the placeholder and rules with nothing to replace are left out.
     */
    public List<ReplacementEntry> getItems() {
        final List<ReplacementEntry> result = new ArrayList<>();
        for (ReplacementEntry item : items) {
            if (item != EMPTY_ENTRY && !TextUtils.isEmpty(item.replace)) result.add(item);
        }
        return result;
    }

    @Override
    public AlertDialog create() {
        if (!inflated) {
            inflated = true;
            inflate(extras);
        }
        refreshList();
        bind();
        return super.create();
    }

    private void select(ReplacementEntry item) {
        currentItem = item;
        bind();
        refreshList();
    }

    private void refreshList() {
        list.removeAllViews();
        for (final ReplacementEntry item : items) {
            final TextView row = new AppCompatTextView(getContext());
            row.setText(getContext().getString(R.string.dialogs_replace_row,
                    item.replace != null ? item.replace : "", item.with != null ? item.with : ""));
            row.setPadding(dp(4), dp(8), dp(4), dp(8));
            row.setBackgroundColor(item == currentItem ? 0x33808080 : Color.TRANSPARENT);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(item);
                }
            });
            list.addView(row);
        }
    }
}
