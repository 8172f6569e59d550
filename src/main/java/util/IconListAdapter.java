package util;

import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * Wraps a list adapter and puts an icon (getIcon) beside the text of each row, on the side the
 * gravity names (LEFT, TOP, RIGHT or BOTTOM), with padding pixels between icon and text.
 */
public abstract class IconListAdapter extends BaseAdapter implements WrapperListAdapter {
    private final ListAdapter mWrapped;
    private final int mGravity;
    private final int mPadding;

    public IconListAdapter(ListAdapter wrapped, int gravity, int padding) {
        mWrapped = wrapped;
        mGravity = gravity;
        mPadding = padding;
    }

    /**
     * The icon of the row, or null for none.
     */
    public abstract Drawable getIcon(int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = mWrapped.getView(position, convertView, parent);
        // Only the first TextView in the row gets the icon.
        TextView text = ViewUtils.findViewOfType(view, TextView.class);
        if (text != null) {
            Drawable icon = getIcon(position);
            // Resolves START and END to LEFT and RIGHT for left-to-right layout. A gravity with
            // both a horizontal and a vertical side shows the icon twice.
            int side = Gravity.getAbsoluteGravity(mGravity, View.LAYOUT_DIRECTION_LTR);
            // All four sides are always set, so the null ones clear icons left on a recycled row.
            text.setCompoundDrawablesWithIntrinsicBounds(
                    (side & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT ? icon : null,
                    (side & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? icon : null,
                    (side & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT ? icon : null,
                    (side & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? icon : null);
            // Padding in pixels, not dp.
            text.setCompoundDrawablePadding(mPadding);
        }
        return view;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return mWrapped;
    }

    @Override
    public int getCount() {
        return mWrapped.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mWrapped.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mWrapped.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return mWrapped.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return mWrapped.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return mWrapped.getViewTypeCount();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mWrapped.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mWrapped.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mWrapped.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mWrapped.unregisterDataSetObserver(observer);
    }
}
