package com.solrolix.appclone.settings.options;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;

/**
 * Shares the ic_people_24dp icon with TwitterLogin; only its title, summary and key set it apart.
 */
public final class FacebookLogin extends BooleanSetting {

    /**
     * Boolean setting stored under the key "facebookLogin".
     */
    public FacebookLogin() {
        super(R.drawable.ic_people_24dp,
                R.string.option_title_facebook_login,
                R.string.option_summary_facebook_login,
                "facebookLogin");
    }
}
