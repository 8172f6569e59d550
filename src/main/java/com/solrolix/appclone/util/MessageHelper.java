package com.solrolix.appclone.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import util.SpanUtils;
import util.ViewUtils;

/**
 * In-app messages shown at the bottom of an activity (snackbars), with or without an action,
 * error dialogs, the "new" mark of titles, and the storage permission request.
 * <p>
 * A short message goes away by itself after a few seconds. A long one stays until the user
 * touches the screen: the activity reports each input event through onUserInteraction, and the
 * message is dismissed that long after. A null activity (e.g. none on screen) shows nothing.
 */
public class MessageHelper {
    private static final int ERROR_TEXT_COLOR = 0xFFFF8A80;

    /**
     * Posts to the main thread, where snackbars are shown and dismissed.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * The long message still on screen, if any. It is null after a short message or once
     * dismissed.
     */
    private static Snackbar sLongMessage;
    private static final Runnable sDismissLongMessage = new Runnable() {
        @Override
        public void run() {
            // Clears the reference so later input events stop rescheduling a dismissal.
            if (sLongMessage != null) {
                sLongMessage.dismiss();
                sLongMessage = null;
            }
        }
    };

    public static void showMessage(Activity activity, int messageRes) {
        showMessage(activity, messageRes, false);
    }

    public static void showMessage(Activity activity, int messageRes, boolean isLong) {
        if (activity != null) {
            showMessage(activity, activity.getText(messageRes), isLong);
        }
    }

    public static void showMessage(Activity activity, CharSequence message, boolean isLong) {
        show(activity, message, isLong, false, 0, null);
    }

    /**
     * A long message in the error colour.
     */
    public static void showErrorMessage(Activity activity, int messageRes, boolean isLong) {
        if (activity != null) {
            show(activity, activity.getText(messageRes), isLong, true, 0, null);
        }
    }

    /**
     * A long error message: the text, then the exception's message when it has one.
     */
    public static void showError(Activity activity, int messageRes, Exception e) {
        if (activity != null) {
            show(activity, withDetail(activity.getString(messageRes), e), true, true, 0, null);
        }
    }

    /**
     * An alert with the title, the message and the exception's message.
     */
    public static void showErrorDialog(Context context, int titleRes, int messageRes, Exception e) {
        if (context != null) {
            new AlertDialog.Builder(context)
                    .setTitle(titleRes)
                    .setMessage(withDetail(context.getString(messageRes), e))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    /**
     * A long message whose action button runs the action.
     */
    public static void showMessageWithAction(Activity activity, int messageRes, int actionRes, Runnable action) {
        if (activity != null) {
            showMessageWithAction(activity, activity.getText(messageRes), actionRes, action, true);
        }
    }

    public static void showMessageWithAction(Activity activity, CharSequence message, int actionRes, Runnable action, boolean isLong) {
        show(activity, message, isLong, false, actionRes, action);
    }

    /**
     * Dismisses a shown long message delayMs from now.
     */
    public static void onUserInteraction(int delayMs) {
        // Only a long message is dismissed this way. Each event restarts the delay, so it goes
        // away delayMs after the last touch.
        if (sLongMessage != null) {
            sHandler.removeCallbacks(sDismissLongMessage);
            sHandler.postDelayed(sDismissLongMessage, delayMs);
        }
    }

    /**
     * Marks a title as new: the title followed by a dot in the theme's accent colour.
     */
    public static CharSequence highlightTitle(Context context, CharSequence title) {
        TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        // Falls back to a fixed pink when the theme defines no accent.
        int accent = attributes.getColor(0, 0xFFFF4081);
        attributes.recycle();
        return TextUtils.concat(title, " ", SpanUtils.colored("\u25CF", accent, 0));
    }

    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Runs onGranted once the app may read and write shared storage: at once when it already may,
     * else after the user grants the request (nothing runs when it is denied).
     */
    public static void requestStoragePermissions(Activity activity, Runnable onGranted) {
        boolean granted = true;
        for (String permission : STORAGE_PERMISSIONS) {
            // All permissions must be granted. A single missing one leads to the request.
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            onGranted.run();
            return;
        }
        PermissionRequestFragment fragment = new PermissionRequestFragment();
        // The callback is held in a plain field. A fragment rebuilt by the system has none, so
        // nothing runs for it.
        fragment.onGranted = onGranted;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, "MessageHelper.permissions").commitNow();
    }

    /**
     * Asks for the storage permissions and runs onGranted when they are granted, then removes
     * itself.
     */
    public static class PermissionRequestFragment extends Fragment {
        Runnable onGranted;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The request is made only on first creation. A fragment restored from saved state
            // does not ask again.
            if (savedInstanceState == null) {
                requestPermissions(STORAGE_PERMISSIONS, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // An empty result, as when the request is interrupted, counts as denied.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted && onGranted != null) {
                onGranted.run();
            }
            if (getFragmentManager() != null) {
                // The result can arrive after the activity saved its state. Allowing state loss
                // keeps the removal from throwing then.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }

    private static CharSequence withDetail(String message, Exception e) {
        String detail = e != null ? e.getMessage() : null;
        // E.g. "Failed" and an exception with "No such file" give "Failed\nNo such file". A null
        // or empty detail leaves the text alone.
        return TextUtils.isEmpty(detail) ? message : message + "\n" + detail;
    }

    private static void show(final Activity activity, final CharSequence message, final boolean isLong,
                             final boolean isError, final int actionRes, final Runnable action) {
        if (activity == null) {
            return;
        }
        // Callers may be on any thread. The snackbar and the shared static state are touched only
        // on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View root = activity.findViewById(android.R.id.content);
                // No content view: nothing is shown.
                if (root == null) {
                    return;
                }
                final Snackbar snackbar = Snackbar.make(root, message,
                        isLong ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_LONG);
                TextView text = ViewUtils.findViewOfType(snackbar.getView(), TextView.class);
                if (text != null) {
                    // Six lines leave room for an exception detail under the text.
                    text.setMaxLines(6);
                    if (isError) {
                        text.setTextColor(ERROR_TEXT_COLOR);
                    }
                }
                if (action != null) {
                    snackbar.setAction(actionRes, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            action.run();
                        }
                    });
                }
                // The pending timer is cancelled first, so an old dismissal cannot close the new
                // message early.
                sHandler.removeCallbacks(sDismissLongMessage);
                if (sLongMessage != null) {
                    sLongMessage.dismiss();
                }
                // A short message clears the slot, so onUserInteraction then does nothing.
                sLongMessage = isLong ? snackbar : null;
                snackbar.show();
            }
        });
    }
}
