package com.solrolix.appclone;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;

/**
 * Same as MainActivity$16, but for the cloned-APKs drawer item. The count in index sets the badge,
 * and a count of zero or less clears it.
 */
public final class MainActivity$17
		   implements Runnable
{
final int index;
final MainActivity mainActivity;

public MainActivity$17(MainActivity mainactivity, int i)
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
        MenuItem menuitem = mainActivity.navigationView.getMenu().findItem(R.id.dup_0x7f110173);
        // A null bitmap means no badge, so the action view is removed.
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
