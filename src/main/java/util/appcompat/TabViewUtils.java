package util.appcompat;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;

public class TabViewUtils {

    /**
     * The view that shows the tab in its TabLayout; null when the tab is not attached.
     */
    public static View getTabView(TabLayout.Tab tab) {
        // tab.parent is the TabLayout. Its first child is taken as the strip holding one view per
        // tab, in tab order.
        if (tab == null || tab.parent == null || tab.parent.getChildCount() == 0) {
            return null;
        }
        ViewGroup strip = (ViewGroup) tab.parent.getChildAt(0);
        // getChildAt gives null when the position is past the strip's last child.
        return strip.getChildAt(tab.getPosition());
    }
}
