package util.appcompat;

import android.content.Context;
import android.preference.ListPreference;

/**
 * A list preference whose summary may hold "%s" for the chosen entry; it is kept up to date when
 * the value changes, and shows as empty while nothing is chosen.
 */
public class SummaryFormatListPreference extends ListPreference {

    public SummaryFormatListPreference(Context context) {
        super(context);
    }

    @Override
    public CharSequence getSummary() {
        CharSequence summary = super.getSummary();
        // With no entry chosen, the "%s" is removed rather than shown. With an entry chosen,
        // ListPreference fills it in.
        if (getEntry() == null && summary != null) {
            return summary.toString().replace("%s", "");
        }
        return summary;
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        // Notifies listeners, so the shown summary follows the new value at once.
        notifyChanged();
    }
}
