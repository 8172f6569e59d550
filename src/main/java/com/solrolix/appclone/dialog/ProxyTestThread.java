/*
 * Tests the proxy values currently entered in a ProxyDialog and reports the result with a toast.
 * It opens a socket through the SOCKS proxy to a fixed host on port 80. It runs off the UI thread
 * and re-enables the Test button through the dialog's handler when done.
 */
package com.solrolix.appclone.dialog;

import android.util.Log;

import com.solrolix.appclone.R;

import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.Socket;

import org.apache.commons.lang3.StringUtils;
import util.ToastUtils;

final class ProxyTestThread extends Thread {

    final ProxyDialog dialog;

    ProxyTestThread(ProxyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        try {
            // A credentials provider is installed as the process-wide default only when a username
            // is given, and the finally block clears it again.
            if (!StringUtils.isBlank(dialog.data.username)) {
                Authenticator.setDefault(new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        String password = dialog.data.password.get();
                        // A null password becomes an empty one, because the char array is built
                        // from the string.
                        if (password == null) password = "";
                        return new PasswordAuthentication(dialog.data.username, password.toCharArray());
                    }
                });
            }

            // Open a test connection through the configured SOCKS proxy
            Proxy proxy = new Proxy(Proxy.Type.SOCKS,
                    new InetSocketAddress(dialog.data.host, Integer.parseInt(dialog.data.port)));
            Socket socket = new Socket(proxy);

            // Both the connect and any read give up after 10 seconds. A port that does not parse
            // fails earlier and also ends in the failure toast.
            socket.setSoTimeout(10000);
            socket.connect(new InetSocketAddress("www.google.com", 80), 10000);
            socket.close();

            ToastUtils.show(R.string.spsp_success);
        } catch (Exception e) {
            Log.w(ProxyDialog.TAG, e);
            // The exception text is searched for an authentication failure so the more specific
            // toast can be chosen.
            if (e.toString().contains("authentication failed"))
                ToastUtils.show(R.string.spsp_auth_failed);
            else
                ToastUtils.show(R.string.spsp_failure);
        } finally {
            Authenticator.setDefault(null);

            // The button belongs to the UI, so it is re-enabled through the dialog's handler,
            // whether the test passed or not.
            dialog.handler.post(new Runnable() {
                @Override
                public void run() {
                    dialog.testButton.setEnabled(true);
                }
            });
        }
    }
}
