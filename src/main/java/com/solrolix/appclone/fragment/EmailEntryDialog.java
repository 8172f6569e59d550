/*
 * Input dialog that collects an account for accountType: when shown it first tries the fragment's
 * account picker, and a submitted address starts code verification.
 */
package com.solrolix.appclone.fragment;

import android.content.Context;
import android.content.DialogInterface;

import com.solrolix.appclone.dialog.InputDialog;

final class EmailEntryDialog extends InputDialog {

    final PreferencesFragment fragment;
    final String accountType;

    EmailEntryDialog(PreferencesFragment PreferencesFragment, Context context, String s, String s1) {
        super(context, s);
        fragment = PreferencesFragment;
        accountType = s1;
    }

    @Override
    public final void onShow(DialogInterface dialoginterface) {
        // The dialog closes only when the picker actually launched; otherwise it stays open so the
        // user can type an address.
        if (fragment.pickAccount(accountType))
            dialoginterface.dismiss();
    }

    @Override
    public final void onSubmit(DialogInterface dialoginterface, String s) {
        fragment.startVerification(accountType, s);
        dialoginterface.dismiss();
    }
}
