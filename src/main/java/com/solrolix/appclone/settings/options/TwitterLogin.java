package com.solrolix.appclone.settings.options;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;

/**
 * Shares the ic_people_24dp icon with FacebookLogin; otherwise a plain on/off option.
 */
public final class TwitterLogin extends BooleanSetting {

    /**
     * Boolean setting stored under the key "twitterLogin".
     */
    public TwitterLogin() {
        super(R.drawable.ic_people_24dp,
                R.string.option_title_twitter_login,
                R.string.option_summary_twitter_login,
                "twitterLogin");
    }
}
