package com.solrolix.appclone.settings.items;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrolix.appclone.R;
import com.solrolix.appclone.keystore.KeyStoreInfo;
import com.solrolix.appclone.keystore.KeyStoreStorage;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.ItemMarker;
import com.solrolix.appclone.util.FilePicker;

import java.io.InputStream;
import java.util.Locale;

import org.apache.commons.io.IOUtils;

import util.ToastUtils;
import util.ViewUtils;

/**
 * Signs the clone with a key of the user's own keystore instead of the default key. The keystore
 * (its data, passwords and alias) is kept encrypted in settings.customCertificate through
 * KeyStoreStorage; the last one used is also kept for the next clone (KeyStoreStorage.save) and
 * offered when a clone has none.
 */
@ItemMarker
public final class CustomCertificate extends BaseAction {
    private static final String TAG = "CustomCertificate";

    /**
     * Masked to the low 16 bits, as request codes of a fragment must be.
     */
    public static final int REQUEST_CODE = CustomCertificate.class.hashCode() & 0xFFFF;

    // The keystore being edited in the open dialog; the picked file goes into it.
    private KeyStoreInfo keyStore;
    /**
     * Non-null only while the dialog is shown; updateFileView does nothing when it is null.
     */
    private TextView fileView;

    public CustomCertificate() {
        super(R.drawable.ic_account_balance_black_24dp, R.string.pref_title_custom_certificate);
    }

    /**
     * An empty string counts as unset.
     */
    @Override public final Boolean isValueSet() {
        return !TextUtils.isEmpty(settings.customCertificate);
    }

    /**
     * The alias of the key the clone is signed with.
     */
    @Override public final CharSequence getValueText() {
        if (!isValueSet()) {
            return null;
        }
        // A null result from loading shows no alias rather than failing.
        KeyStoreInfo info = KeyStoreStorage.loadFromSettings(context, settings);
        return info != null ? info.getAlias() : null;
    }

    @Override
    public final void onClick() {
        // An existing setting is edited. Otherwise the last saved keystore is offered as a start,
        // and a blank one when neither exists.
        KeyStoreInfo info = isValueSet() ? KeyStoreStorage.loadFromSettings(context, settings) : KeyStoreStorage.load(context);
        keyStore = info != null ? info : new KeyStoreInfo();

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        ViewUtils.setPaddingHorizontalDp(layout, 20f);
        ViewUtils.setPaddingTopDp(layout, 8f);

        LinearLayout fileRow = new LinearLayout(context);
        fileRow.setOrientation(LinearLayout.HORIZONTAL);
        // Kept in a field so onActivityResult can refresh the label after a file is picked.
        fileView = new AppCompatTextView(context);
        // Width 0 with weight 1 lets the label take whatever room the button leaves.
        fileView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        fileView.setTextAppearance(context, android.R.style.TextAppearance);
        updateFileView();
        fileRow.addView(fileView);
        AppCompatButton choose = new AppCompatButton(context);
        choose.setText(R.string.pref_label_keystore_choose);
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the fragment, whose onActivityResult hands the file to
                // onActivityResult below; the dialog stays open meanwhile.
                FilePicker.pickFile(fragment, REQUEST_CODE, R.string.pref_title_custom_certificate,
                        new String[]{"jks", "keystore", "bks", "p12", "pfx"});
            }
        });
        fileRow.addView(choose);
        layout.addView(fileRow);

        final EditText storePassword = addEdit(layout, R.string.pref_hint_store_password, keyStore.getStorePassword(), true);
        final EditText alias = addEdit(layout, R.string.pref_hint_key_alias, keyStore.getAlias(), false);
        final EditText keyPassword = addEdit(layout, R.string.pref_hint_key_password, keyStore.getKeyPassword(), true);

        new AlertDialog.Builder(context)
                .setTitle(R.string.pref_title_custom_certificate)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passwords are kept exactly as typed; only the alias is trimmed.
                        keyStore.setStorePassword(storePassword.getText().toString());
                        keyStore.setAlias(alias.getText().toString().trim());
                        keyStore.setKeyPassword(keyPassword.getText().toString());
                        // Without a keystore file this clears the setting (KeyStoreStorage).
                        KeyStoreStorage.storeToSettings(context, settings, keyStore);
                        // An empty keystore is never saved, so the last usable one stays on offer
                        // for the next clone.
                        if (!keyStore.isEmpty()) {
                            KeyStoreStorage.save(context, keyStore);
                        }
                        notifyChanged();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setNeutralButton(R.string.dup_0x7f0a0176, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The clone is signed with the default key again.
                        settings.customCertificate = null;
                        notifyChanged();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Clearing the view lets a late file result still fill keyStore without
                        // touching a closed dialog.
                        fileView = null;
                    }
                })
                .show();
    }

    private EditText addEdit(LinearLayout layout, int hint, String value, boolean password) {
        EditText editText = new AppCompatEditText(context);
        // Password fields are masked, and the alias field gets no suggestions.
        editText.setInputType(password ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        editText.setHint(hint);
        editText.setText(value);
        layout.addView(editText);
        return editText;
    }

    /**
     * Reads the picked keystore file into the keystore of the open dialog; the store type follows
     * the file extension (.p12/.pfx PKCS12, .bks BKS, otherwise JKS).
     */
    public final void onActivityResult(Intent data) {
        // No dialog has opened in this instance, so there is no keystore to fill.
        if (keyStore == null) {
            return;
        }
        try {
            InputStream input = FilePicker.openInputStream(context, data);
            try {
                // The stream is closed even when reading throws.
                keyStore.setData(IOUtils.toByteArray(input));
            } finally {
                IOUtils.closeQuietly(input);
            }
            Uri uri = data.getData();
            // Lowercased with Locale.US so ".PFX" matches on any device locale. A missing last
            // segment gives "", which falls through to JKS.
            String name = uri.getLastPathSegment() != null ? uri.getLastPathSegment().toLowerCase(Locale.US) : "";
            if (name.endsWith(".p12") || name.endsWith(".pfx")) {
                keyStore.setStoreType(KeyStoreInfo.StoreType.PKCS12);
            } else if (name.endsWith(".bks")) {
                keyStore.setStoreType(KeyStoreInfo.StoreType.BKS);
            } else {
                keyStore.setStoreType(KeyStoreInfo.StoreType.JKS);
            }
            updateFileView();
        } catch (Exception e) {
            Log.w(TAG, e);
            ToastUtils.showError(R.string.error_import_failed, e);
        }
    }

    private void updateFileView() {
        if (fileView != null) {
            // Once a file is loaded, the label is followed by the store type in brackets, e.g. "
            // (PKCS12)".
            fileView.setText(keyStore.isEmpty() ? context.getString(R.string.pref_label_keystore_none)
                    : context.getString(R.string.pref_label_keystore_file) + " (" + keyStore.getStoreType() + ")");
        }
    }
}
