package util;

import android.content.Context;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Builds a preference bound to a String field of an object: the row shows the field's value (or
 * the default value when the field is empty), and a new value entered by the user is written back
 * into the field.
 */
public abstract class PreferenceBuilder {
    public static final String TAG = "PreferenceBuilder";

    protected final Context context;
    /**
     * When true the row's summary shows the current value.
     */
    public boolean showValueAsSummary;

    private Object mTarget;
    private Field mField;
    private String mDefaultValue;
    private int mIconRes;
    private int mInputType;
    private int mOrder = Preference.DEFAULT_ORDER;

    protected PreferenceBuilder(Context context) {
        this.context = context;
    }

    /**
     * The preference to fill in; build() sets it up.
     */
    public abstract Preference createPreference();

    /**
     * Binds the value to target's public String field named fieldName.
     */
    public PreferenceBuilder bind(Object target, String fieldName) {
        try {
            mTarget = target;
            // getField finds public fields only, inherited ones included; a wrong name fails here,
            // not in build().
            mField = target.getClass().getField(fieldName);
        } catch (NoSuchFieldException e) {
            // Unchecked, so builder chains need no try.
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public PreferenceBuilder defaultValue(String defaultValue) {
        mDefaultValue = defaultValue;
        return this;
    }

    public PreferenceBuilder icon(int iconRes) {
        mIconRes = iconRes;
        return this;
    }

    /**
     * Input type of the edit field, for text preferences.
     */
    public PreferenceBuilder inputType(int inputType) {
        mInputType = inputType;
        return this;
    }

    public PreferenceBuilder order(int order) {
        mOrder = order;
        return this;
    }

    public Preference build() {
        final Preference preference = createPreference();
        // Not persistent: the value lives in the bound field, not in SharedPreferences.
        preference.setPersistent(false);
        preference.setOrder(mOrder);
        if (mIconRes != 0) {
            preference.setIcon(mIconRes);
        }
        // Read once here; later the shown value follows the field only through changes made in
        // this preference.
        String value = readValue();
        if (preference instanceof EditTextPreference) {
            EditTextPreference editTextPreference = (EditTextPreference) preference;
            if (mInputType != 0) {
                // 0 keeps the edit field's default input type.
                editTextPreference.getEditText().setInputType(mInputType);
            }
            editTextPreference.setText(value);
        }
        if (showValueAsSummary) {
            preference.setSummary(value);
        }
        // Runs before the preference takes newValue; returning true lets it do so.
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference changedPreference, Object newValue) {
                // null is written as null, and the next read then shows the default value.
                writeValue(newValue != null ? newValue.toString() : null);
                if (showValueAsSummary) {
                    // Read back through readValue, so an emptied field shows the default value in
                    // the summary.
                    changedPreference.setSummary(readValue());
                }
                return true;
            }
        });
        return preference;
    }

    private String readValue() {
        String value = null;
        try {
            if (mField != null) {
                // Only String fields work; any other type fails this cast.
                value = (String) mField.get(mTarget);
            }
        } catch (IllegalAccessException e) {
            Log.w(TAG, e);
        }
        // Both empty and null fall back to the default value, which may itself be null.
        return TextUtils.isEmpty(value) ? mDefaultValue : value;
    }

    private void writeValue(String value) {
        try {
            if (mField != null) {
                mField.set(mTarget, value);
            }
        } catch (IllegalAccessException e) {
            Log.w(TAG, e);
        }
    }
}
