package com.solrolix.appclone.purchase.verification;

import android.app.Activity;

import com.solrolix.appclone.R;
import com.solrolix.appclone.mail.MailServer;

/**
 * Proves that the user owns the e-mail of a credit-card account: the code is mailed there and
 * the user types it back.
 */
public class PurchaseVerifier {

    /**
     * Blocks while the mail is sent, so it must not run on the main thread; throws when the mail
     * cannot be sent.
     */
    public static void sendVerificationCode(Activity activity, String email, String displayCode) throws Exception {
        String appName = activity.getString(R.string.dup_0x7f0a04d7);
        // Only the address is trimmed, so spaces typed around it never reach the recipient field;
        // the code is mailed exactly as passed.
        MailServer.send(email.trim(),
                activity.getString(R.string.verification_mail_subject, appName),
                activity.getString(R.string.verification_mail_body, displayCode, appName));
    }
}
