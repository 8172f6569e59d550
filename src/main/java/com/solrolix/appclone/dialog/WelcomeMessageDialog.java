package com.solrolix.appclone.dialog;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;
import com.solrolix.appclone.fragment.MyDetailFragment;

/**
 * Edits the HTML message the clone shows on start. The text lives in value.html until OK writes it
 * to welcomeMessageHtml (empty stores null); MyDetailFragment also puts an HTML result for
 * WelcomeMessageItem.REQUEST_CODE there.
 */
public final class WelcomeMessageDialog extends AlertDialog.Builder {

    public static final class WelcomeMessageValue {
        public String html;
    }

    public final WelcomeMessageValue value = new WelcomeMessageValue();

    public WelcomeMessageDialog(MyDetailFragment fragment, final CloneSettings settings) {
        super(fragment.getContext());
        value.html = settings.welcomeMessageHtml;

        final EditText edit = new AppCompatEditText(getContext());
        edit.setHint(R.string.dialogs_welcome_message_hint);
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        edit.setMinLines(3);
        edit.setText(value.html);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                value.html = s.toString();
            }
        });
        final FrameLayout container = new FrameLayout(getContext());
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getContext().getResources().getDisplayMetrics());
        container.setPadding(padding, padding / 2, padding, 0);
        container.addView(edit);

        setTitle(R.string.dup_0x7f0a0274);
        setView(container);
        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                settings.welcomeMessageHtml = TextUtils.isEmpty(value.html) ? null : value.html;
            }
        });
    }
}
