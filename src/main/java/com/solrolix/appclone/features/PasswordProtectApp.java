package com.solrolix.appclone.features;

import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.FeatureMarker;

import util.ToastUtils;
import util.ViewUtils;
import util.appcompat.EditDialogBuilder;

/**
 * Entry unavailable while the fake calculator is on, as FakeCalculatorSetting is while this is on.
 */
@Experimental
@FeatureMarker
public final class PasswordProtectApp extends BooleanSetting {

    public PasswordProtectApp() {
        super(R.drawable.dup_0x7f020139, R.string.option_title_password_protect_app, 0, "passwordProtectApp");
    }

    @Override
    public final boolean isAvailable() {
        return !settings.fakeCalculator;
    }

    /**
     * Turning on asks for the password first and sets the flag only once one is entered; turning
     * off flips the flag directly and keeps the password for the next time.
     */
    @Override
    public final void toggle() {
        if (settings.passwordProtectApp) {
            super.toggle();
            return;
        }
        final EditDialogBuilder builder = new EditDialogBuilder(context) {
            @Override
            public EditText createEditText() {
                EditText editText = super.createEditText();
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                editText.setText(settings.password);
                editText.setSelectAllOnFocus(true);
                return editText;
            }

            @Override
            public void addDescription(LinearLayout layout) {
                TextView description = new TextView(context);
                description.setText(R.string.option_message_password);
                ViewUtils.setPaddingTopDp(description, 16f);
                ViewUtils.setPaddingHorizontalDp(description, 4f);
                description.setTextAppearance(context, android.R.style.TextAppearance_Small);
                layout.addView(description);
            }
        };
        builder.setTitle(R.string.option_title_password_protect_app)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String password = builder.getInputText().toString();
                        // An empty password would lock nothing, so the flag stays off.
                        if (TextUtils.isEmpty(password)) {
                            ToastUtils.show(R.string.option_error_password_empty);
                            return;
                        }
                        settings.password = password;
                        settings.passwordProtectApp = true;
                        notifyChanged();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
