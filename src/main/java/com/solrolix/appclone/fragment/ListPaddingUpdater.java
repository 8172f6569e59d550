package com.solrolix.appclone.fragment;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import util.ViewUtils;

/**
 * Centers the list under a width cap, measured from the on-screen position of two activity views.
 */
final class ListPaddingUpdater
    implements Runnable {

    final PreferencesFragment fragment;

    ListPaddingUpdater(PreferencesFragment PreferencesFragment) {
        fragment = PreferencesFragment;
    }

    @Override
    public final void run() {
        try {
            ListView listview = fragment.getListView();
            View view = fragment.getActivity().findViewById(0x7f1100c6);
            View view1 = fragment.getActivity().findViewById(0x7f1100c7);
            int ai[] = new int[2];
            view1.getLocationOnScreen(ai);
            Rect rect = new Rect(ai[0], ai[1] - view.getHeight(), ai[0] + view1.getWidth(), ai[1] - view.getHeight() + view1.getHeight() + view.getHeight());
            // center the list content at a maximum width of 720
            int k = ViewUtils.dpToPx(listview.getContext(), 720.0F);
            // For example, a width of 1000 px with a 720 dp cap of 900 px gives 50 px on each
            // side. Narrower screens get 0.
            int l = (rect.width() - k) / 2;
            if (l < 0)
                l = 0;
            listview.setPadding(l, 0, l, 0);
            listview.setScrollBarStyle(0x3000000);
        } catch (Exception exception) {
            Log.w(PreferencesFragment.TAG, exception);
        }
    }
}
