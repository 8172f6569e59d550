package com.solrolix.appclone.util.preference;

import android.content.Context;
import android.preference.Preference;
import android.view.View;
import android.widget.TextView;

/**
 * Row for a product or a clone-number choice: title and summary wrap instead of being cut, since
 * product titles carry a price note and summaries a feature hint or purchase date.
 */
public class ProductPreference extends Preference {

    public ProductPreference(Context context) {
        super(context);
    }

    /**
     * Rows are rebound, so the limits are lifted again on every bind.
     */
    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        TextView title = (TextView) view.findViewById(android.R.id.title);
        // A layout without a title or summary view is left as it is.
        if (title != null)
            title.setSingleLine(false);
        TextView summary = (TextView) view.findViewById(android.R.id.summary);
        if (summary != null)
            summary.setMaxLines(Integer.MAX_VALUE);
    }
}
