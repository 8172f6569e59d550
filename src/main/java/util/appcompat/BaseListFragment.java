package util.appcompat;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A support ListFragment whose empty list shows the layout named by getEmptyViewResId().
 */
public class BaseListFragment extends ListFragment {

    /**
     * Layout shown while the list is empty; 0 for none.
     */
    public int getEmptyViewResId() {
        // Subclasses override this to return a layout id.
        return 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int emptyViewResId = getEmptyViewResId();
        if (emptyViewResId != 0) {
            // The empty view goes beside the list in ListFragment's list container, so it is
            // hidden together with the list while loading.
            ListView listView = getListView();
            ViewGroup listContainer = (ViewGroup) listView.getParent();
            // The container is passed so layout params are resolved, but the view is not attached;
            // addView does that next.
            View emptyView = LayoutInflater.from(getContext()).inflate(emptyViewResId, listContainer, false);
            listContainer.addView(emptyView);
            // From here the list and the empty view swap visibility as the adapter becomes empty
            // or not.
            listView.setEmptyView(emptyView);
        }
    }
}
