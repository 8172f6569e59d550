package com.solrolix.appclone.fragment;

import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;

import com.solrolix.appclone.AppInfoHolder;
import com.solrolix.appclone.MainActivity;
import com.solrolix.appclone.R;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import util.MasterDetailHolder;

/**
 * One tab of MainActivity: a master list M and the detail screen D of the selected item. The
 * subclasses only name M and D as type arguments; both fragments are created from them and tagged
 * with M's simple class name, which is how MyMasterFragment and MyDetailFragment find this tab.
 */
public class MasterDetailHelper<M extends MyMasterFragment, D extends MyDetailFragment> extends MasterDetailHolder<M> {
    private static final String TAG = "MasterDetailHelper";
    private static final int SELECTED_ROW_COLOR = 0x33808080;

    /**
     * The detail fragment; null while no detail is shown.
     */
    public D detailFragment;

    private final Class<M> mMasterClass;
    private final Class<D> mDetailClass;

    @SuppressWarnings("unchecked")
    public MasterDetailHelper() {
        // Walks up from the runtime class to the parameterized MasterDetailHelper<M, D>. The
        // subclass chain must name M and D as concrete classes, because type variables cannot be
        // cast to Class below.
        Type type = getClass().getGenericSuperclass();
        while (!(type instanceof ParameterizedType) || ((ParameterizedType) type).getRawType() != MasterDetailHelper.class) {
            type = ((Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type)).getGenericSuperclass();
        }
        Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
        mMasterClass = (Class<M>) arguments[0];
        mDetailClass = (Class<D>) arguments[1];
    }

    private String getMasterTag() {
        return mMasterClass.getSimpleName();
    }

    private String getDetailTag() {
        // Derived from the master's name too, so both tags of a tab stay apart from other tabs.
        // For example "OriginalAppsMasterFragment" gives "OriginalAppsMasterFragmentDetail".
        return mMasterClass.getSimpleName() + "Detail";
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fragmentManager = getChildFragmentManager();
        // After a configuration change the child fragment manager restores its fragments itself.
        // Looking them up by tag keeps a second master from being added.
        masterFragment = (M) fragmentManager.findFragmentByTag(getMasterTag());
        if (masterFragment == null) {
            try {
                masterFragment = mMasterClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            fragmentManager.beginTransaction().add(R.id.tabs_master_pane, masterFragment, getMasterTag()).commit();
        }
        // The restored detail, or null; a detail is never created here.
        detailFragment = (D) fragmentManager.findFragmentByTag(getDetailTag());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On restore, the list stays hidden when a detail came back with the fragment.
        setMasterVisible(detailFragment == null);
    }

    public void selectItem(AppInfoHolder item) {
        selectItem(item, false);
    }

    /**
     * Opens the item's details. A preselection (the first item of a freshly loaded list in dual
     * pane) does not count as the user's choice and, in single pane, does not leave the list.
     */
    public void selectItem(AppInfoHolder item, boolean preselect) {
        // Kept even when nothing is shown, so row highlighting and getSelectedApplicationInfo see
        // the choice.
        selectedItem = item;
        if (!isAdded() || (preselect && !mDualPane)) return;
        showDetail(preselect);
        setMasterVisible(false);
        updateActionBarTitle();
    }

    /**
     * Creates the detail fragment anew, so it reads the selected item again.
     */
    public void refreshDetail() {
        if (selectedItem != null && detailFragment != null && isAdded()) {
            // A refresh is not the user's choice either, so it passes auto_select as true.
            showDetail(true);
        }
    }

    private void showDetail(boolean autoSelect) {
        D detail;
        try {
            detail = mDetailClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Bundle arguments = new Bundle();
        // Tells the new detail whether it was opened by a preselection or a refresh rather than by
        // a tap.
        arguments.putBoolean("auto_select", autoSelect);
        detail.setArguments(arguments);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.tabs_detail_pane, detail, getDetailTag())
                .commitNowAllowingStateLoss();
        detailFragment = detail;
    }

    private void removeDetail() {
        if (detailFragment != null && isAdded()) {
            getChildFragmentManager().beginTransaction().remove(detailFragment).commitNowAllowingStateLoss();
        }
        // Cleared even when not added, so the next onViewCreated shows the list.
        detailFragment = null;
    }

    /**
     * Closes the details of the selected item, e.g. after its file was deleted, and forgets it.
     */
    public void closeDetails() {
        removeDetail();
        selectedItem = null;
        setMasterVisible(true);
        updateActionBarTitle();
    }

    /**
     * Back to the list; in single pane the detail screen is closed, the selection is kept.
     */
    public void showMaster() {
        // In dual pane the details stay beside the list.
        if (!mDualPane) {
            removeDetail();
            setMasterVisible(true);
        }
        updateActionBarTitle();
    }

    /**
     * True when tapping a row shows its details right away: always in dual pane, and in single
     * pane while the details replace the list.
     */
    public boolean isDetailViewVisible() {
        return mDualPane || !isMasterVisible();
    }

    public ApplicationInfo getSelectedApplicationInfo() {
        // A null selection fails the instanceof test and gives null.
        return selectedItem instanceof AppInfoHolder
                ? ((AppInfoHolder) selectedItem).getApplicationInfo(getContext()) : null;
    }

    /**
     * Marks the row of the selected app (every section's row of it) and unmarks the others; in
     * single pane only when highlightInSinglePane is set, since the list is not shown beside the
     * details there.
     */
    public void bindItem(AppInfoHolder item, View row, boolean highlightInSinglePane) {
        boolean selected = false;
        // Rows are compared by package name, so the same app's row in each section is marked.
        // Items without a package name, such as headers, are never marked.
        if ((mDualPane || highlightInSinglePane) && selectedItem instanceof AppInfoHolder && item.packageName != null) {
            selected = item.packageName.equals(((AppInfoHolder) selectedItem).packageName);
        }
        row.setBackgroundColor(selected ? SELECTED_ROW_COLOR : Color.TRANSPARENT);
    }

    /**
     * Reloads the master list.
     */
    public void refresh() {
        if (masterFragment != null && masterFragment.isAdded()) {
            masterFragment.updateData();
        }
    }

    private void updateActionBarTitle() {
        try {
            // A host that is not MainActivity makes the cast throw; that is logged and the title
            // is left as it is.
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) activity.updateActionBarTitle();
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }
}
