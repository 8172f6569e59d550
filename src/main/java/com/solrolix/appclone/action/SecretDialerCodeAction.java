/*
 * Lets the user set a secret dialer code through DialerCodeDialog, with the settings passed in.
 * The option is active while the stored code is not blank, and the summary shows that code; the
 * option refreshes after the dialog closes.
 */
package com.solrolix.appclone.action;

import android.content.DialogInterface;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.Since;
import com.solrolix.appclone.dialog.DialerCodeDialog;

import org.apache.commons.lang3.StringUtils;

@Since(version = "1.5.17")
@Experimental
@CloneOption
public final class SecretDialerCodeAction extends BaseAction {

	public SecretDialerCodeAction() {
		super(R.drawable.dup_0x7f0200ca, R.string.dup_0x7f0a04a2);
	}

	@Override
	public Boolean isActive() {
		// Null, empty and whitespace-only codes all count as inactive.
		return !StringUtils.isBlank(settings.secretDialerCode);
	}

	@Override
	public CharSequence getSummary() {
		// When a code is set, the summary shows the code itself; otherwise it shows fixed hint
		// text.
		if (isActive()) {
			return settings.secretDialerCode;
		}

		return context.getString(R.string.dup_0x7f0a04a1);
	}

	@Override
	public void perform() {
		new DialerCodeDialog(context, settings)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(final DialogInterface dialog) {
						// Refreshing on dismiss updates the active state and summary from whatever
						// the dialog stored.
						refresh();
					}
				})
				.show();
	}

}
