package util;

import android.view.View;
import android.view.ViewGroup;

public class ViewStateUtils {

    /**
     * Sets the enabled state of the view and of every view under it.
     */
    public static void setEnabledState(View view, boolean enabled) {
        // The view itself is set first, then each descendant recursively, so the whole subtree
        // ends in one state.
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabledState(group.getChildAt(i), enabled);
            }
        }
    }
}
