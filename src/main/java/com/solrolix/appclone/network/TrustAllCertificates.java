/*
 * Boolean clone setting keyed "trustAllCertificates", not a runtime option. Its only behaviour
 * beyond the constructor is isAvailable, which reports false while disableAllNetworking is set.
 */
package com.solrolix.appclone.network;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.Since;

@Since(version = "1.5.14")
@Experimental
@CloneOption
public final class TrustAllCertificates extends BooleanSetting {
    public TrustAllCertificates() {
        super(R.drawable.dup_0x7f0200b3, R.string.dup_0x7f0a04b7, R.string.dup_0x7f0a04b6, "trustAllCertificates");
    }

    @Override
    public final boolean isAvailable() {
        return !settings.disableAllNetworking;
    }
}
