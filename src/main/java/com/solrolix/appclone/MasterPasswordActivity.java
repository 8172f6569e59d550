package com.solrolix.appclone;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The lock shown over the main screen while a master password is set or fingerprint unlock is on
 * (settings "master_password", "unlock_using_fingerprint"). The right password or fingerprint
 * closes it; leaving it without one leaves the app.
 */
public class MasterPasswordActivity extends BaseActivity {
    private static final String TAG = "MasterPasswordActivity";

    private String password;
    private boolean fingerprint;
    private EditText passwordText;
    private CancellationSignal cancellationSignal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabs_master_password);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Null when no password is set.
        password = prefs.getString("master_password", null);
        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(this);
        // Fingerprint counts only when it is enabled, the device has a sensor and at least one
        // finger is enrolled.
        fingerprint = prefs.getBoolean("unlock_using_fingerprint", false)
                && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();

        passwordText = (EditText) findViewById(R.id.tabs_password);
        View unlockButton = findViewById(R.id.tabs_unlock);
        // Fingerprint only: the password field and button are hidden.
        if (TextUtils.isEmpty(password)) {
            if (!fingerprint) {
                // Nothing could open the lock.
                unlock();
                // Returns before any listener is set, since the lock is already closing.
                return;
            }
            passwordText.setVisibility(View.GONE);
            unlockButton.setVisibility(View.GONE);
        }
        findViewById(R.id.tabs_fingerprint_hint).setVisibility(fingerprint ? View.VISIBLE : View.GONE);
        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPassword();
            }
        });
        passwordText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done key checks; other actions go on to the keyboard's default.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkPassword();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fingerprint) {
            // A new signal on each resume, since a cancelled signal stays cancelled.
            cancellationSignal = new CancellationSignal();
            // Only success is handled; failed or cancelled scans leave the password way open.
            FingerprintManagerCompat.from(this).authenticate(null, 0, cancellationSignal,
                    new FingerprintManagerCompat.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                            unlock();
                        }
                    }, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cancellationSignal != null) {
            // The sensor is only listened to while the lock is in front.
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    private void checkPassword() {
        // With no password set, nothing typed unlocks.
        if (password != null && password.equals(passwordText.getText().toString())) {
            unlock();
        } else {
            // The typed text is not logged.
            Log.i(TAG, "checkPassword; wrong password");
            passwordText.setError(getString(R.string.tabs_wrong_password));
            // Selected so the next typing replaces the wrong entry.
            passwordText.selectAll();
        }
    }

    private void unlock() {
        // RESULT_OK tells the caller the lock was passed.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Leaving the lock without the password leaves the app.
     */
    @Override
    public void onBackPressed() {
        // Finishes this lock and the activities below it in the task.
        finishAffinity();
    }
}
