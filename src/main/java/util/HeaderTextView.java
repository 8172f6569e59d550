package util;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;

/**
 * A section header: small bold text in the given colour.
 */
public class HeaderTextView extends AppCompatTextView {

    public HeaderTextView(Context context, int colorRes) {
        super(context);
        setTextColor(context.getResources().getColor(colorRes));
        // sp units follow the user's font size setting.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
