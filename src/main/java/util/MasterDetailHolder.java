package util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrolix.appclone.R;

/**
 * A fragment that shows a master list and the details of the item selected there: side by side
 * in dual pane (LayoutUtils.isDualPane), otherwise one pane at a time.
 */
public abstract class MasterDetailHolder<M extends Fragment> extends Fragment {
    /**
     * The master (list) fragment; null until created.
     */
    public M masterFragment;
    /**
     * The item whose details are shown, or were shown last.
     */
    public Object selectedItem;

    protected boolean mDualPane;
    protected View mMasterPane;
    protected View mDetailPane;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Decided once per instance, before onCreateView reads it; it is not checked again.
        mDualPane = LayoutUtils.isDualPane(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tabs_master_detail, container, false);
        mMasterPane = view.findViewById(R.id.tabs_master_pane);
        mDetailPane = view.findViewById(R.id.tabs_detail_pane);
        // In single pane the detail pane shows only while an item is open (see setMasterVisible).
        mDetailPane.setVisibility(mDualPane ? View.VISIBLE : View.GONE);
        return view;
    }

    public boolean isDualPane() {
        return mDualPane;
    }

    /**
     * Always true in dual pane; in single pane true unless an item's details replace the list.
     */
    public boolean isMasterVisible() {
        // Before the view exists (mMasterPane null), the master counts as visible.
        return mDualPane || mMasterPane == null || mMasterPane.getVisibility() == View.VISIBLE;
    }

    /**
     * Single pane only: shows either the list or the details.
     */
    protected void setMasterVisible(boolean visible) {
        // Dual pane keeps both panes shown, and before onCreateView there are no views to change.
        if (mDualPane || mMasterPane == null) return;
        mMasterPane.setVisibility(visible ? View.VISIBLE : View.GONE);
        // In single pane the two panes always get opposite visibility.
        mDetailPane.setVisibility(visible ? View.GONE : View.VISIBLE);
    }
}
