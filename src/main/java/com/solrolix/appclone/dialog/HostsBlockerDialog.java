package com.solrolix.appclone.dialog;

import android.content.Context;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;
import com.solrolix.appclone.asset.AssetProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * Turns the hosts blocker on or off and edits the blocked host names, one per line. The list is kept
 * as the clone asset HOSTS_BLOCKER, written on OK (deleted when empty).
 */
public final class HostsBlockerDialog extends OptionFieldsDialog {

    private static final String TAG = "HostsBlockerDialog";

    private final AssetProvider assetProvider;
    private final EditText hosts;

    public HostsBlockerDialog(Context context, CloneSettings settings, AssetProvider assetProvider) {
        super(context, settings, R.string.dup_0x7f0a0426);
        this.assetProvider = assetProvider;
        addMessage(R.string.dup_0x7f0a0425);
        final CheckBox enabled = addCheck("hostsBlocker", R.string.dup_0x7f0a0426);
        hosts = createLinesEdit(R.string.dialogs_hosts_hint);
        layout.addView(hosts);
        enableWhen(enabled, true, hosts);

        // A null stream means no list is stored yet, so the field starts empty. A read failure is
        // only logged and also leaves it empty.
        InputStream input = assetProvider.getInputStream(AssetProvider.AssetKey.HOSTS_BLOCKER);
        if (input != null) {
            try {
                hosts.setText(IOUtils.toString(input, "UTF-8"));
            } catch (IOException e) {
                Log.w(TAG, e);
            } finally {
                IOUtils.closeQuietly(input);
            }
        }
    }

    @Override
    protected void onApply() {
        // This runs whether or not the blocker is checked, so the list is kept while the blocker
        // is off.
        final List<String> lines = splitLines(hosts.getText().toString());
        // An all-blank field removes the asset instead of writing an empty file.
        if (lines.isEmpty()) {
            assetProvider.deleteAsset(AssetProvider.AssetKey.HOSTS_BLOCKER);
            return;
        }
        OutputStream output = null;
        try {
            output = assetProvider.getOutputStream(AssetProvider.AssetKey.HOSTS_BLOCKER);
            // Lines are already trimmed and blank ones dropped, and a trailing newline is added,
            // so " a \n\nb" is stored as "a\nb\n".
            IOUtils.write(joinLines(lines) + "\n", output, "UTF-8");
        } catch (IOException e) {
            Log.w(TAG, e);
        } finally {
            IOUtils.closeQuietly(output);
        }
    }
}
