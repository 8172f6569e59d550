/*
 * Serves as the base list fragment for the master side of each tab. onCreate picks the tab's
 * MasterDetailHelper from MainActivity by the prefix of the fragment tag, builds an ArrayAdapter
 * of AppInfoHolder rows, and posts a first call to the subclass's updateData, which fills that
 * adapter. When a subclass returns an IntentFilter, matching local broadcasts are merged over 500
 * ms and passed through onUpdateData to updateData. A row click goes to the helper's selectItem,
 * unless the action mode helper takes it as a selection toggle. Search text is fed to the adapter
 * filter and kept in mQuery. Most methods use mAdapter and mMasterDetailFragment without a null
 * check, so they need a completed onCreate.
 */
package com.solrolix.appclone.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageItemInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.solrolix.appclone.AppInfoHolder;
import com.solrolix.appclone.AppSettings;
import com.solrolix.appclone.MainActivity;
import com.solrolix.appclone.R;
import com.solrolix.appclone.util.ProgressButton;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import util.ActionModeHelper;
import util.IconLoader;
import util.LayoutUtils;
import util.PackageUtils;
import util.ViewUtils;
import util.appcompat.BaseListFragment;

/**
 * Subclasses supply updateData, which is expected to refill mAdapter; rows come from AppInfoHolder
 * items, and items that carry no PackageItemInfo are drawn as section headers.
 */
public abstract class MyMasterFragment extends BaseListFragment {
    private static final String TAG = MyMasterFragment.class.getSimpleName();
    /**
     * Icon edge in pixels, set in onCreate to 48 dp; it is used for the list row icons and by
     * getApplicationIcon, and it is 0 until onCreate runs.
     */
    protected int mIconSize;
    /**
     * Only read here, through isUpdating.
     */
    protected boolean mUpdating;
    /**
     * Taken from MainActivity in onCreate by tag prefix; it stays null when the tag is empty or
     * matches none of the four prefixes.
     */
    protected MasterDetailHelper<?, ?> mMasterDetailFragment;
    /**
     * Set in onCreate over a list that belongs to the adapter, so rows are changed only through
     * adapter calls.
     */
    protected ArrayAdapter<AppInfoHolder> mAdapter;
    protected ActionModeHelper<AppInfoHolder> mActionModeHelper;
    /**
     * Holds the latest search text from either the change callback or the submit callback of the
     * search view.
     */
    protected String mQuery;
    /**
     * Posts updateDataDelayed work to the looper of the thread that constructed the fragment.
     */
    protected Handler mHandler = new Handler();
    /**
     * Saved before a selection or a reload hides the list; recallScrollPosition restores it.
     */
    protected ViewUtils.ScrollPosition mScrollPosition = new ViewUtils.ScrollPosition(this);

    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Registered in onCreate only when getUpdateReceiverIntentFilter returns a filter, and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        /**
         * Collapses broadcasts received in quick succession into a single update.
         */
        private Handler aggregationHandler = new Handler();

        @Override
        public final void onReceive(Context context, final Intent intent) {
            try {
                Log.i(TAG, "onReceive; updateReceiver triggered; getTag(): " +
                        MyMasterFragment.this.getTag());
                // Dropping all pending callbacks before posting again means only the last intent
                // of a burst reaches onUpdateData. For example, three broadcasts 100 ms apart give
                // one update, 500 ms after the third.
                aggregationHandler.removeCallbacksAndMessages(null);
                aggregationHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onUpdateData(intent);
                    }
                }, 500);
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }
    };

    /**
     * Keeps the first item for each package name and removes later ones in place, so the
     * collection's iterator must support remove. For example, packages a, b, a become a, b. A null
     * name counts as one key, so only the first null is kept. If an exception occurs, it is logged
     * and the removals made so far remain.
     */
    protected static void removeDuplicates(Collection<AppInfoHolder> items) {
        try {
            Set<String> seenPackageNames = new HashSet<>();
            for (Iterator<AppInfoHolder> iterator = items.iterator(); iterator.hasNext(); ) {
                String packageName = iterator.next().packageName;
                if (seenPackageNames.contains(packageName)) {
                    iterator.remove();
                } else {
                    seenPackageNames.add(packageName);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Replaces the ListFragment progress container with a LinearLayout that holds a 48 dp animated
     * indicator, so setListShown toggles that indicator instead.
     */
    private void replaceProgressBar(View rootView) {
        try {
            // 16711682 (0x00ff0002) is the id of ListFragment's internal progress container
            View progressView = rootView.findViewById(16711682);
            if (progressView != null) {
                Context context = getContext();
                final AVLoadingIndicatorView indicator = new AVLoadingIndicatorView(context);
                indicator.setIndicator("LineScaleIndicator");
                indicator.setIndicatorColor(context.getResources().getColor(R.color.dup_0x7f100019));
                // The overridden animation calls do nothing, which turns ListFragment's show and
                // hide fades into no-ops. Each visibility change also shows or hides the
                // indicator.
                LinearLayout progressBar = new LinearLayout(context) {
                    @Override
                    public void clearAnimation() {
                    }

                    @Override
                    public void startAnimation(Animation animation) {
                    }

                    @Override
                    public void setVisibility(int visibility) {
                        super.setVisibility(visibility);
                        if (visibility == VISIBLE) {
                            indicator.show();
                        } else {
                            indicator.hide();
                        }
                    }
                };
                // Reusing the same id lets ListFragment find this view when it looks up its
                // progress container.
                progressBar.setId(16711682);
                progressBar.setOrientation(LinearLayout.VERTICAL);
                // Starts hidden, like the view it replaces, until setListShown(false) or
                // setListShownNoAnimation(false) shows it.
                progressBar.setVisibility(View.GONE);
                progressBar.setGravity(Gravity.CENTER);
                int progressBarSize = ViewUtils.dpToPx(context, 48);
                progressBar.addView(indicator, new LinearLayout.LayoutParams(progressBarSize, progressBarSize));
                ViewUtils.replaceView(progressView, progressBar);
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Delegates to IconLoader at the current mIconSize, so a call made before onCreate requests
     * size 0.
     */
    public Drawable getApplicationIcon(String packageName) {
        return IconLoader.getInstance(getContext()).load(packageName, mIconSize);
    }

    /**
     * Returns a new mutable list on every call; if reading preferences throws, the exception is
     * logged and the list may be empty.
     */
    protected List<String> getRecentlyClonedPackageNames(Context context) {
        List<String> packageNames = new ArrayList<>();
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            packageNames.addAll(AppSettings.getRecentlyClonedPackages(preferences));
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return packageNames;
    }

    /**
     * Works like getRecentlyClonedPackageNames, but reads the starred packages.
     */
    protected List<String> getStarredPackageNames(Context context) {
        List<String> packageNames = new ArrayList<>();
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            packageNames.addAll(AppSettings.getStarredPackages(preferences));
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return packageNames;
    }

    /**
     * Returning null, as here, registers no receiver, so broadcast-driven updates happen only in
     * subclasses that return a filter.
     */
    protected IntentFilter getUpdateReceiverIntentFilter() {
        return null;
    }

    public boolean isUpdating() {
        return mUpdating;
    }

    /**
     * Refreshes the ListView after items of the adapter were changed in place.
     */
    public void notifyDataSetChanged() {
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tag = getTag();
        // With an empty tag, onCreate returns before the adapter is set, no receiver is registered
        // and updateData is never scheduled.
        if (TextUtils.isEmpty(tag)) {
            Log.w(TAG, "onCreate; tag not available");
            return;
        }
        // Matches by prefix, so a tag only has to start with the simple name of one of the four
        // master classes.
        if (tag.startsWith(OriginalAppsMasterFragment.class.getSimpleName())) {
            mMasterDetailFragment = ((MainActivity) getActivity()).originalAppsTab;
        } else if (tag.startsWith(OriginalApksMasterFragment.class.getSimpleName())) {
            mMasterDetailFragment = ((MainActivity) getActivity()).originalApksTab;
        } else if (tag.startsWith(ClonedAppsMasterFragment.class.getSimpleName())) {
            mMasterDetailFragment = ((MainActivity) getActivity()).clonedAppsTab;
        } else if (tag.startsWith(ClonedApksMasterFragment.class.getSimpleName())) {
            mMasterDetailFragment = ((MainActivity) getActivity()).clonedApksTab;
        }
        // The host activity must be a MainActivity, or this cast throws.
        final MainActivity activity = (MainActivity) getActivity();
        mIconSize = ViewUtils.dpToPx(activity, 48);
        final Typeface headerTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        // Read once at creation; areAllItemsEnabled keeps reporting this value even after a later
        // layout change.
        final boolean singlePane = !LayoutUtils.isDualPane(getContext());
        ArrayList<AppInfoHolder> items = new ArrayList<>();
        mAdapter = new ArrayAdapter<AppInfoHolder>(activity, R.layout.dup_0x7f040028, R.id.dup_0x7f1100d8, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view;
                try {
                    // The super call writes the item's toString into the text view; the code below
                    // then overwrites the text, the icons and the style.
                    view = super.getView(position, convertView, parent);
                    final TextView txtText = (TextView) view.findViewById(R.id.dup_0x7f1100d8);
                    txtText.setAllCaps(false);
                    txtText.setGravity(Gravity.CENTER_VERTICAL);
                    txtText.setBackgroundDrawable(null); // transparent background - abandon row selector background drawable 
                    final AppInfoHolder item = getItem(position);
                    final PackageItemInfo info = item.getPackageItemInfo(getContext());
                    // A null PackageItemInfo marks a header row, which the else branch draws in
                    // small text with the header typeface and no icon.
                    if (info != null) {
                        CharSequence line1 = info.name;
                        // A positive badge is added after a bullet; for example, name "Maps" with
                        // badge 3 shows "Maps • 3".
                        if (item.badgeNumber != null && item.badgeNumber > 0) {
                            line1 = line1 + " \u2022 " + item.badgeNumber;
                        }
                        CharSequence text = line1;
                        // Html.escapeHtml needs API 16, so older devices show only the first line.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            String packageName = item.secondaryName;
                            // The secondary name goes on a second line, in small type and in
                            // parentheses, only when it differs from the primary name.
                            if (packageName != null && !info.name.equals(packageName)) {
                                text = TextUtils.concat(line1, "\n",
                                        Html.fromHtml("(<small>" + Html.escapeHtml(packageName) + "</small>)"));
                            }
                        }
                        txtText.setText(text);
                        try {
                            // If loading fails, the exception is logged and the icon is cleared,
                            // so a recycled row does not keep the previous item's icon.
                            Drawable icon = item.loadIcon(activity, mIconSize);
                            icon = PackageUtils.normalizeIcon(activity, icon, mIconSize);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                txtText.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
                            } else {
                                txtText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                            }
                        } catch (Exception e) {
                            Log.w(TAG, e);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                txtText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                            } else {
                                txtText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            }
                        }
                        txtText.setCompoundDrawablePadding(ViewUtils.dpToPx(activity, 16));
                        txtText.setTextAppearance(activity, android.R.style.TextAppearance);
                        // Lets the tab helper decorate the row; this is called only for non-header
                        // rows.
                        mMasterDetailFragment.bindItem(item, view, false);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            txtText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                        }
                        txtText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        txtText.setTextAppearance(activity, android.R.style.TextAppearance_Small);
                        txtText.setTextColor(getResources().getColor(R.color.dup_0x7f10001a));
                        txtText.setTypeface(headerTypeface, Typeface.NORMAL);
                        view.setBackgroundDrawable(null);
                    }
                    // Rows whose package name starts with this fixed prefix are struck through.
                    // The flag is cleared on every other row because views are recycled.
                    boolean shellApp = item.packageName != null &&
                            item.packageName.startsWith("com.solrolix.appclone.appshell");
                    if (shellApp) {
                        txtText.setPaintFlags(txtText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        txtText.setPaintFlags(txtText.getPaintFlags() &
                                (~Paint.STRIKE_THRU_TEXT_FLAG));
                    }
                    ProgressButton btnAction = (ProgressButton) view.findViewById(R.id.dup_0x7f1100d9);
                    // The button is shown only when the item reports one and its text is non-null;
                    // the item itself handles the click.
                    String actionText = item.hasButton() ? item.getButtonText() : null;
                    if (actionText != null) {
                        btnAction.setVisibility(View.VISIBLE);
                        btnAction.setText(actionText);
                        btnAction.setOnClickListener(item);
                        btnAction.setPrimaryButton(item.isPrimaryAction());
                    } else {
                        btnAction.setVisibility(View.GONE);
                    }
                    // The first options view is always hidden; the second one carries the item's
                    // popup menu.
                    View imgOptions = view.findViewById(R.id.dup_0x7f1100da);
                    imgOptions.setVisibility(View.GONE);
                    imgOptions = view.findViewById(R.id.dup_0x7f1100db);
                    float alpha = (item instanceof AppInfoHolder.HeaderItem) ? 0 : 8;
                    ViewUtils.setMenuAlpha(imgOptions, alpha);
                    // With no menu the options view gets width 0 and takes no space; WRAP_CONTENT
                    // restores the width when a recycled row does have a menu.
                    final PopupMenu menu = item.createPopupMenu(imgOptions, activity);
                    if (menu != null) {
                        imgOptions.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        imgOptions.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    menu.show();
                                    if (mActionModeHelper != null) {
                                        // Opening a row menu ends any multi-selection, so menu
                                        // actions apply to one item.
                                        mActionModeHelper.clearSelection();
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                    } else {
                        imgOptions.getLayoutParams().width = 0;
                    }
                    // Items selected in action mode get the highlight background.
                    if (mActionModeHelper != null && mActionModeHelper.selectedItems.contains(item)) {
                        view.setBackgroundResource(R.color.dup_0x7f10001b);
                    }
                } catch (Exception e) {
                    Log.w(TAG, e);
                    // On any failure an empty View is returned, so the list can still draw the
                    // other rows.
                    view = new View(getContext());
                }
                return view;
            }

            @Override
            public boolean areAllItemsEnabled() {
                // ListView uses this value to decide whether to draw dividers between all items.
                return singlePane;
            }

            @Override
            public boolean isEnabled(int position) {
                try {
                    // Header rows cannot be clicked; if the lookup fails, the position is treated
                    // as disabled.
                    return !(getItem(position) instanceof AppInfoHolder.HeaderItem);
                } catch (Exception e) {
                    Log.w(TAG, e);
                    return false;
                }
            }
        };
        setListAdapter(mAdapter);
        IntentFilter intentFilter = getUpdateReceiverIntentFilter();
        if (intentFilter != null) {
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(activity);
            // Registered here and unregistered in onDestroy, so it outlives a re-created view.
            mLocalBroadcastManager.registerReceiver(mUpdateReceiver, intentFilter);
        }
        final String fragmentName = getClass().getSimpleName();
        Log.i(TAG, "onCreate; calling updateDataDelayed(); fragment: " + fragmentName);
        // Posted rather than called directly, so the first load runs after onCreate returns and
        // only while the fragment is still added.
        updateDataDelayed();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.dup_0x7f130007, menu);
        try {
            MenuItem menuSearch = menu.findItem(R.id.dup_0x7f11017e);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuSearch);
            searchView.setQueryHint(getString(R.string.dup_0x7f0a017b));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    try {
                        mQuery = newText;
                        // ArrayAdapter filtering runs asynchronously, so the immediate
                        // notifyDataSetChanged redraws the current rows before the filtered
                        // results arrive.
                        mAdapter.getFilter().filter(newText);
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.w(TAG, e);
                    }
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    try {
                        // Submitting does the same as typing; both return true, so the search view
                        // does no default handling.
                        mQuery = query;
                        mAdapter.getFilter().filter(mQuery);
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.w(TAG, e);
                    }
                    return true;
                }
            });
            EditText editText = (EditText) searchView.findViewById(R.id.search_src_text);
            // Opaque white. 0x80ffffff is the same white at half alpha.
            editText.setTextColor(Color.WHITE);
            editText.setHintTextColor(0x80ffffff);
            ViewUtils.setCursorColor(editText, Color.WHITE);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super call builds the ListFragment layout that holds the progress container replaced
        // next.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        replaceProgressBar(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Non-null only when onCreate registered the receiver.
        if (mLocalBroadcastManager != null) {
            try {
                mLocalBroadcastManager.unregisterReceiver(mUpdateReceiver);
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }
    }

    /**
     * Scans the adapter in order and selects the first row whose package name equals the argument;
     * with no match nothing happens. packageName must not be null.
     */
    public void onEditApp(String packageName) {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            AppInfoHolder appInfoHolder = mAdapter.getItem(i);
            if (appInfoHolder != null && packageName.equals(appInfoHolder.packageName)) {
                mMasterDetailFragment.selectItem(appInfoHolder);
                break;
            }
        }
    }

    protected void onListItemClick(View itemView, AppInfoHolder appInfoHolder) {
        // Saving first lets the list return to the same place after the selection refreshes it.
        mScrollPosition.save();
        mMasterDetailFragment.selectItem(appInfoHolder);
        notifyDataSetChanged();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        final AppInfoHolder appInfoHolder = mAdapter.getItem(position);
        // Null and header rows are ignored. When the action mode helper returns true, the click
        // has been used as a selection toggle and the item is not opened.
        if (appInfoHolder == null || appInfoHolder instanceof AppInfoHolder.HeaderItem) return;
        if (mActionModeHelper != null && mActionModeHelper.toggleSelection(appInfoHolder))
            return;
        onListItemClick(v, appInfoHolder);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Set again on every resume, so the listener always uses the current fragment state.
            getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // In dual pane a long press starts action mode with the pressed item. In
                        // single pane it triggers the row's visible action button, or else the
                        // options view, and returns true to consume the press.
                        if (LayoutUtils.isDualPane(getContext())) {
                            if (mActionModeHelper != null)
                                mActionModeHelper.startActionMode(
                                        (AppCompatActivity) getActivity(), mAdapter,
                                        mAdapter.getItem(position));
                        } else {
                            View btnAction = view.findViewById(R.id.dup_0x7f1100d9);
                            if (btnAction != null && btnAction.getVisibility() == View.VISIBLE) {
                                btnAction.callOnClick();
                                return true;
                            } else {
                                View imgOptions = view.findViewById(R.id.dup_0x7f1100db);
                                if (imgOptions != null) {
                                    imgOptions.callOnClick();
                                    return true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.w(TAG, e);
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * By default the intent is ignored and updateData reloads the whole list.
     */
    protected void onUpdateData(Intent intent) {
        updateData();
    }

    /**
     * If a detail fragment exists, it is refreshed; in single pane nothing else happens. In dual
     * pane the first non-header row is selected, so [Header, A, B] selects A. An empty list throws
     * IndexOutOfBoundsException at getItem, which is ignored.
     */
    protected void preselectFirstItem() {
        try {
            if (mMasterDetailFragment.detailFragment != null) {
                Log.i(TAG, "preselectFirstItem; refreshing detail fragment...");
                mMasterDetailFragment.refreshDetail();
            } else if (!mMasterDetailFragment.isDualPane()) return;
            else {
                AppInfoHolder appInfoHolder = mAdapter.getItem(0);
                if (appInfoHolder instanceof AppInfoHolder.HeaderItem)
                    appInfoHolder = mAdapter.getItem(1);
                mMasterDetailFragment.selectItem(appInfoHolder, true);
                notifyDataSetChanged();
            }
        } catch (IndexOutOfBoundsException e) {
            // empty list - nothing to preselect
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    protected void recallScrollPosition() {
        try {
            // Shows the list again, replacing the progress indicator, and then scrolls back to the
            // saved position and offset.
            setListShown(true);
            mScrollPosition.fragment.getListView().setSelectionFromTop(mScrollPosition.position,
                    mScrollPosition.offset);
        } catch (Exception e) {
        }
    }

    protected void rememberScrollPosition() {
        try {
            // Saves the position before hiding the list without animation, which shows the
            // progress indicator; recallScrollPosition reverses both steps.
            mScrollPosition.save();
            setListShownNoAnimation(false);
        } catch (Exception e) {
        }
    }

    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        super.setHasOptionsMenu(hasMenu);
        // Hiding this fragment's menu also clears any multi-selection.
        if (!hasMenu && mActionModeHelper != null) {
            try {
                mActionModeHelper.clearSelection();
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }
    }

    /**
     * Must refill mAdapter. It is called from updateDataDelayed, from onUpdateData and directly by
     * other fragments.
     */
    public abstract void updateData();

    public void updateDataDelayed() {
        final String fragmentName = getClass().getSimpleName();
        Log.i(TAG, "updateDataDelayed; upgrade fragment: " + fragmentName);
        // Posting defers the reload to a later turn of the looper; the isAdded check skips it if
        // the fragment was detached in the meantime.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isAdded()) return;
                    Log.i(TAG, "run; calling updateData(); fragment: " + fragmentName);
                    updateData();
                } catch (Exception e) {
                    Log.w(TAG, e);
                }
            }
        });
    }
}
