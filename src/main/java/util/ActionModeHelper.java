package util;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Multi-select over the items of an ArrayAdapter in a support action mode. The action mode's
 * title shows the number of selected items; deselecting the last one ends it.
 */
public abstract class ActionModeHelper<T> {
    /**
     * Insertion order is the order the items were selected. Membership uses T's equals and
     * hashCode.
     */
    public final Set<T> selectedItems = new LinkedHashSet<>();

    private ActionMode mActionMode;
    private ArrayAdapter<T> mAdapter;

    private final ActionMode.Callback mCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return ActionModeHelper.this.onCreateActionMode(mode.getMenuInflater(), menu);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false means the menu is never updated after creation.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return ActionModeHelper.this.onActionItemClicked(item);
        }

        // Runs for every end of the mode (back, done, finish()), so the selection is always empty
        // once no mode runs.
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mActionMode = null;
            selectedItems.clear();
            onSelectionChanged();
            onActionModeDestroyed();
        }
    };

    public abstract boolean onCreateActionMode(MenuInflater inflater, Menu menu);

    public abstract boolean onActionItemClicked(MenuItem item);

    /**
     * Items for which this returns false (e.g. section headers) are never selected.
     */
    public boolean isSelectable(T item) {
        return true;
    }

    /**
     * Called after the selection changed, also when the action mode ended.
     */
    public void onSelectionChanged() {
    }

    public void onActionModeDestroyed() {
    }

    /**
     * Starts the action mode (if not running) with the given item selected.
     */
    public void startActionMode(AppCompatActivity activity, ArrayAdapter<T> adapter, T first) {
        mAdapter = adapter;
        if (mActionMode == null) {
            mActionMode = activity.startSupportActionMode(mCallback);
        }
        if (first != null) toggleSelection(first);
    }

    /**
     * Selects or deselects the item while the action mode runs.
     *
     * @return false when no action mode runs (the tap is then not handled here)
     */
    public boolean toggleSelection(T item) {
        if (mActionMode == null) return false;
        // remove() returning false means the item was not selected, so it is added. An item that
        // is not selectable changes nothing.
        if (isSelectable(item) && !selectedItems.remove(item)) {
            selectedItems.add(item);
        }
        // This also ends the mode when a non-selectable item is tapped while nothing is selected.
        if (selectedItems.isEmpty()) {
            finish();
        } else {
            selectionChanged();
        }
        return true;
    }

    /**
     * Does nothing before startActionMode has given an adapter. Null items are skipped. The title
     * is set only while a mode runs.
     */
    public void selectAll() {
        if (mAdapter == null) return;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            T item = mAdapter.getItem(i);
            if (item != null && isSelectable(item)) selectedItems.add(item);
        }
        selectionChanged();
    }

    /**
     * Deselects everything and ends the action mode.
     */
    public void clearSelection() {
        selectedItems.clear();
        // Ending the mode triggers onDestroyActionMode, which also calls onSelectionChanged.
        // Without a running mode only the set is cleared.
        finish();
    }

    /**
     * Ends the action mode, which clears the selection.
     */
    public void finish() {
        if (mActionMode != null) mActionMode.finish();
    }

    private void selectionChanged() {
        // The title is just the count, e.g. "3".
        if (mActionMode != null) mActionMode.setTitle(String.valueOf(selectedItems.size()));
        onSelectionChanged();
    }
}
