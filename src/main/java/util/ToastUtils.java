package util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts without a Context: they use the application context (see IntentUtils) and may be shown
 * from any thread, since they are posted to the main thread.
 */
public class ToastUtils {

    /**
     * Bound to the main looper, so the toast is always made on the main thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void show(int messageRes) {
        Context context = IntentUtils.getAppContext();
        // The text is read on the calling thread. Only the toast itself is posted.
        show(context.getText(messageRes), Toast.LENGTH_SHORT);
    }

    /**
     * Long toast "message: exception message" (just the message when the exception has none).
     */
    public static void showError(int messageRes, Throwable e) {
        showError(IntentUtils.getAppContext().getString(messageRes), e);
    }

    public static void showError(String message, Throwable e) {
        show(errorText(message, e), Toast.LENGTH_LONG);
    }

    static String errorText(String message, Throwable e) {
        String detail = e != null ? e.getMessage() : null;
        // A null exception or an empty message gives the bare message. For example, "Save failed"
        // with "disk full" gives "Save failed: disk full".
        return TextUtils.isEmpty(detail) ? message : message + ": " + detail;
    }

    private static void show(final CharSequence text, final int duration) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(IntentUtils.getAppContext(), text, duration).show();
            }
        });
    }
}
