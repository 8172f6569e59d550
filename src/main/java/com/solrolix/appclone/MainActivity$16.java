package com.solrolix.appclone;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;

/**
 * Runnable that refreshes the tab titles and updates the badge on the cloned-apps drawer item. The
 * badge shows the count passed in as index, and a count of zero or less removes it.
 */
public final class MainActivity$16
		   implements Runnable
{
final int index;
final MainActivity mainActivity;

public MainActivity$16(MainActivity mainactivity, int i)
{
    mainActivity = mainactivity;
    index = i;
}

@Override
public final void run()
{
    try
    {
        mainActivity.pagerAdapter.notifyDataSetChanged();
        MenuItem menuitem = mainActivity.navigationView.getMenu().findItem(R.id.dup_0x7f110172);
        // createBadgeBitmap returns null for counts of zero or less, so the action view is cleared
        // instead of showing an empty badge.
        Bitmap bitmap = mainActivity.createBadgeBitmap(index, false);
        if(bitmap == null)
        {
            menuitem.setActionView(null);
        } else
        {
            MainActivity mainactivity = mainActivity;
            ImageView imageview = new ImageView(mainactivity);
            imageview.setImageBitmap(bitmap);
            menuitem.setActionView(imageview);
        }
    }
    catch(Exception exception)
    {
        Log.w(MainActivity.TAG, exception);
    }
}
}
