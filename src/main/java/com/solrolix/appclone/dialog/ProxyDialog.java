/*
 * Builds a dialog for editing SOCKS proxy settings, with a neutral Test button that checks the
 * entered values without saving them. The constructor copies the settings into a ProxyData holder
 * that the layout binds to. show() rewires the Test button so it starts a ProxyTestThread instead
 * of closing the dialog. That thread reads the package-private data, handler and testButton fields
 * to run the test and re-enable the button afterwards.
 */
package com.solrolix.appclone.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;
import com.solrolix.appclone.databinding.ProxyDialogBinding;

import org.apache.commons.lang3.StringUtils;
import util.ToastUtils;

public class ProxyDialog extends AlertDialog.Builder {

    static final String TAG = "ProxyDialog";

    /**
     * Shared with ProxyTestThread, which tests whatever the user has entered so far, saved or not.
     */
    final ProxyData data = new ProxyData();
    Button testButton;
    /**
     * Created on the thread that builds the dialog, so the test thread's posts run back on that
     * thread.
     */
    final Handler handler = new Handler();

    public static final class ProxyData {
        public String host;
        public String port;
        public String username;
        public ObservableField<String> password = new ObservableField<>();
        public ObservableBoolean proxyEnabled = new ObservableBoolean();
    }

    public ProxyDialog(Context context, final CloneSettings settings) {
        super(context);

        data.host = settings.socksProxyHost;
        // The port is held as text for editing, so 1080 becomes "1080"; OK parses it back.
        data.port = Integer.toString(settings.socksProxyPort);
        data.username = settings.socksProxyUsername;
        data.password.set(settings.socksProxyPassword);
        // The dialog is opened to switch the proxy on, so its switch starts on.
        data.proxyEnabled.set(true);

        final ProxyDialogBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.socks_proxy_dialog, null, false);
        binding.setData(data);

        setTitle(R.string.spsp_summary);
        setView(binding.root);
        // The null listener is replaced in show(), which keeps the dialog open when Test is
        // pressed.
        setNeutralButton(R.string.spsp_test, null);
        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A blank host leaves settings unchanged. The port is parsed first, so one that
                // will not parse saves nothing and is reported.
                if (!StringUtils.isBlank(data.host)) {
                    // A port that will not parse throws before any field is assigned, so the
                    // settings stay unchanged and an error toast is shown.
                    try {
                        final int port = Integer.parseInt(data.port);
                        settings.socksProxyHost = data.host;
                        settings.socksProxyPort = port;
                        settings.socksProxyUsername = data.username;
                        settings.socksProxyPassword = data.password.get();
                        // The switch is saved along with the rest, so turning it off here disables
                        // the proxy.
                        settings.socksProxy = data.proxyEnabled.get();
                    } catch (Exception e) {
                        ToastUtils.showError(R.string.invalid_value, e);
                    }
                }
            }
        });
    }

    @Override
    public AlertDialog show() {
        final AlertDialog dialog = super.show();
        // The neutral button exists only after super.show().
        testButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until the test thread finishes, so only one test runs at a time from
                // this button.
                testButton.setEnabled(false);
                new ProxyTestThread(ProxyDialog.this).start();
            }
        });
        return dialog;
    }
}
