package util;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

/**
 * A preference that hands its row view to a listener each time it is bound, so widgets inside
 * the row (e.g. an edit or info button) can be wired.
 */
public class OnViewBoundListenerPreference extends Preference {

    public interface OnViewBoundListener {
        void onViewBound(View view);
    }

    /**
     * Called after the default binding each time a row view is bound, so the wiring must cope with
     * repeated calls; null means no listener.
     */
    public OnViewBoundListener onViewBoundListener;

    public OnViewBoundListenerPreference(Context context) {
        super(context);
    }

    public OnViewBoundListenerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        if (onViewBoundListener != null) {
            onViewBoundListener.onViewBound(view);
        }
    }
}
