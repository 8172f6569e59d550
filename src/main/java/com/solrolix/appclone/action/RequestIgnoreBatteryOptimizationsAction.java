/*
 * Declares an advanced boolean option for the "requestIgnoreBatteryOptimizations" key that
 * declares the matching Android permission. The option can only be turned on from API 23 onward.
 */
package com.solrolix.appclone.action;

import android.os.Build;
import android.support.v7.app.AlertDialog;

import com.solrolix.appclone.R;
import com.solrolix.appclone.action.base.AdvancedOption;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.Permission;
import com.solrolix.appclone.settings.core.Since;

@Since(version = "1.5.13")
@Experimental
@CloneOption
@AdvancedOption
@Permission("android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS")
public final class RequestIgnoreBatteryOptimizationsAction extends BooleanSetting {

	public RequestIgnoreBatteryOptimizationsAction() {
		super(R.drawable.dup_0x7f0200a4, R.string.dup_0x7f0a0491, R.string.dup_0x7f0a0490, "requestIgnoreBatteryOptimizations");
	}

	@Override
	public void perform() {
		// The base perform runs when the setting is already on, or on API 23 and above. Otherwise
		// a message formatted with "6.0" is shown and the base perform is not called.
		if (settings.requestIgnoreBatteryOptimizations || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			super.perform();
			return;
		}

		new AlertDialog.Builder(context)
				.setTitle(R.string.dup_0x7f0a0491)
				.setMessage(context.getString(R.string.dup_0x7f0a01ea, "6.0"))
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
