package util.appcompat;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

public class ToolbarUtils {

    /**
     * {width, start offset} in pixels of the toolbar's navigation button; null while it has none.
     */
    public static int[] getNavigationButtonMetrics(Toolbar toolbar) {
        // Without an icon there is no button to find. This check also keeps an ImageButton with no
        // drawable from matching a null icon.
        if (toolbar.getNavigationIcon() == null) {
            return null;
        }
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            // The navigation button is taken to be the child image button showing the very same
            // drawable instance.
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                boolean rtl = ViewCompat.getLayoutDirection(toolbar) == ViewCompat.LAYOUT_DIRECTION_RTL;
                // Offset from the toolbar's start edge, which is the right edge in RTL. E.g.
                // toolbar width 400 and button right at 400 give 0.
                int start = rtl ? toolbar.getWidth() - child.getRight() : child.getLeft();
                return new int[]{child.getWidth(), start};
            }
        }
        return null;
    }
}
