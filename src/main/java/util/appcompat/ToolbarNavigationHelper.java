package util.appcompat;

import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Holds what a temporary screen changes on the toolbar and drawers (navigation icon, title,
 * navigation click listener, drawer lock modes), so it can be put back; close() closes that
 * screen.
 */
public class ToolbarNavigationHelper {
    public static final String TAG = "ToolbarNavigationHelper";

    public final Toolbar toolbar;
    public final DrawerLayout drawerLayout;
    /**
     * The saved* fields are plain storage. This class neither fills them nor puts them back.
     */
    public Drawable savedNavigationIcon;
    public CharSequence savedTitle;
    public View.OnClickListener savedNavigationClickListener;
    /**
     * DrawerLayout lock modes, one for each side. They are kept apart because the two drawers may
     * be locked differently.
     */
    public int savedLeftLockMode;
    public int savedRightLockMode;

    public ToolbarNavigationHelper(Toolbar toolbar, DrawerLayout drawerLayout) {
        this.toolbar = toolbar;
        this.drawerLayout = drawerLayout;
    }

    /**
     * Closes the temporary screen; nothing by default.
     */
    public void close() {
    }
}
