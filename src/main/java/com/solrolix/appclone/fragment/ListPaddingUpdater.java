/*
 * Centers the fragment's list on wide screens by giving it equal side padding, so its content is
 * at most 720 dp wide, measured against the on-screen width of a pager view in the activity.
 */
package com.solrolix.appclone.fragment;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import util.ViewUtils;

final class ListPaddingUpdater
    implements Runnable {

    final PreferencesFragment fragment;

    ListPaddingUpdater(PreferencesFragment preferencesFragment) {
        fragment = preferencesFragment;
    }

    @Override
    public final void run() {
        try {
            ListView listView = fragment.getListView();
            View tabs = fragment.getActivity().findViewById(0x7f1100c6);
            View pager = fragment.getActivity().findViewById(0x7f1100c7);
            int[] location = new int[2];
            pager.getLocationOnScreen(location);
            // Only the rectangle's width is used, and it equals the pager width; for example, an
            // 1800 px pager at density 2 gives a 1440 px maximum and 180 px padding on each side.
            Rect rect = new Rect(location[0], location[1] - tabs.getHeight(), location[0] + pager.getWidth(), location[1] - tabs.getHeight() + pager.getHeight() + tabs.getHeight());
            // center the list content at a maximum width of 720
            int maxWidth = ViewUtils.dpToPx(listView.getContext(), 720.0F);
            int sidePadding = (rect.width() - maxWidth) / 2;
            // A pager narrower than the limit gives negative padding, which is clamped to zero.
            if (sidePadding < 0)
                sidePadding = 0;
            listView.setPadding(sidePadding, 0, sidePadding, 0);
            listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        } catch (Exception e) {
            // Any failure, such as a view lookup returning null, is only logged.
            Log.w(PreferencesFragment.TAG, e);
        }
    }
}
