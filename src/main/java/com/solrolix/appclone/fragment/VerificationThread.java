/*
 * Background thread that mails a verification code and then, back on the fragment's handler, shows
 * a dialog for entering it. Confirming stores the account type and email through
 * onAccountSelected; if sending throws, an error message is shown instead.
 */
package com.solrolix.appclone.fragment;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.solrolix.appclone.dialog.VerificationCodeDialog;
import com.solrolix.appclone.purchase.verification.PurchaseVerifier;
import com.solrolix.appclone.util.MessageHelper;

final class VerificationThread extends Thread {

    final PreferencesFragment fragment;
    final Activity activity;
    final String email;
    final String displayCode;
    final String code;
    final String accountType;

    VerificationThread(PreferencesFragment PreferencesFragment, Activity activity1, String s, String s1, String s2, String s3) {
        super();
        fragment = PreferencesFragment;
        activity = activity1;
        email = s;
        displayCode = s1;
        code = s2;
        accountType = s3;
    }

    @Override
    public final void run() {
        try {
            // The send runs on this thread; only the dialog steps are posted to the fragment's
            // handler.
            PurchaseVerifier.sendVerificationCode(activity, email, displayCode);
            fragment.handler.post(new Runnable() {
                @Override
                public final void run() {
                    FragmentActivity fragmentactivity = fragment.getActivity();
                    // Skipped if the fragment lost its activity while the code was being sent.
                    if (fragmentactivity != null)
                        (new VerificationCodeDialog(fragmentactivity, code) {
                            @Override
                            public final void onConfirmed() {
                                fragment.onAccountSelected(accountType, email);
                            }
                        }).show();
                }
            });
        } catch (Exception exception) {
            Log.w(PreferencesFragment.TAG, exception);
            fragment.handler.post(new Runnable() {
                @Override
                public final void run() {
                    // Uses the activity captured at construction, not the fragment's current one.
                    MessageHelper.showMessage(activity, 0x7f0a04c0, true);
                }
            });
        }
    }
}
