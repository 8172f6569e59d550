/*
 * Declares an experimental, advanced boolean clone option bound to the "requestAllPermissions"
 * setting key, with an icon, title and summary resource.
 */
package com.solrolix.appclone.action;

import com.solrolix.appclone.R;
import com.solrolix.appclone.action.base.AdvancedOption;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;

@Experimental
@CloneOption
@AdvancedOption
public final class RequestAllPermissionsAction extends BooleanSetting {

	public RequestAllPermissionsAction() {
		super(R.drawable.dup_0x7f020157, R.string.dup_0x7f0a0225, R.string.dup_0x7f0a0224, "requestAllPermissions");
	}
}
