package util.appcompat;

import android.content.Context;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.support.annotation.NonNull;

import util.PreferenceBuilder;

/**
 * Builds a text preference with the given title, also used as its dialog title.
 */
public class TitledEditTextPreferenceBuilder extends PreferenceBuilder {
    /**
     * String resource id, used for both the title and the dialog title.
     */
    private final int mTitleRes;

    public TitledEditTextPreferenceBuilder(Context context, int titleRes) {
        super(context);
        mTitleRes = titleRes;
    }

    @NonNull
    @Override
    public EditTextPreference createPreference() {
        return new EditTextPreference(context);
    }

    @Override
    public Preference build() {
        // The titles are set after super.build(), so they replace any title given while building.
        Preference preference = super.build();
        preference.setTitle(mTitleRes);
        // Only a text preference has a dialog title. Any other preference gets just the title.
        if (preference instanceof EditTextPreference) {
            ((EditTextPreference) preference).setDialogTitle(mTitleRes);
        }
        return preference;
    }
}
