package com.solrolix.appclone.features;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.ChoiceSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.FeatureMarker;

/**
 * Tri-state entry for webViewSafeBrowsing: default, forced on or forced off. ChoiceSetting shows
 * its own fixed icon, title and summary, which are the ones passed here.
 */
@Experimental
@FeatureMarker
public final class WebViewSafeBrowsing extends ChoiceSetting {

    public WebViewSafeBrowsing() {
        // Icon, title and summary resources, then the key webViewSafeBrowsing named in the class
        // comment.
        super(R.drawable.dup_0x7f020157, R.string.dup_0x7f0a04c6, R.string.dup_0x7f0a04c5, "webViewSafeBrowsing");
    }
}
