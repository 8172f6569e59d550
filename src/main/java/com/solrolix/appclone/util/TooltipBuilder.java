package com.solrolix.appclone.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import util.ViewUtils;

/**
 * A dark popup of actions, used instead of a popup menu: rows of icon and label, grouped in
 * sections. startSection starts a new section, headed by that text (0: no heading); a line
 * separates the sections. A tap on an enabled row closes the popup and runs its action.
 */
public class TooltipBuilder {
    private static final int BACKGROUND = 0xF0303030;
    private static final int TEXT = 0xFFFFFFFF;
    private static final int SECONDARY_TEXT = 0xB3FFFFFF;
    private static final int SEPARATOR = 0x33FFFFFF;

    private final Context mContext;
    private final LinearLayout mContent;
    private PopupWindow mPopup;
    private int mPendingSectionRes;
    /**
     * Set by startSection and cleared by the next row, so a section with no rows adds nothing.
     */
    private boolean mSectionPending;

    public TooltipBuilder(Context context) {
        mContext = context;
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
        mContent.setPadding(0, dp(8), 0, dp(8));
    }

    /**
     * Starts a section with this heading (0 for none) before the next row.
     */
    public TooltipBuilder startSection(int textRes) {
        mPendingSectionRes = textRes;
        mSectionPending = true;
        return this;
    }

    public TooltipBuilder addItem(int iconRes, int textRes, Runnable action) {
        return addItem(iconRes, mContext.getString(textRes), action, true);
    }

    public TooltipBuilder addItem(int iconRes, int textRes, Runnable action, boolean enabled) {
        return addItem(iconRes, mContext.getString(textRes), action, enabled);
    }

    public TooltipBuilder addItem(int iconRes, String text, Runnable action) {
        return addItem(iconRes, text, action, true);
    }

    /**
     * action must not be null. A disabled row never runs it, since disabled views get no clicks.
     */
    private TooltipBuilder addItem(int iconRes, String text, final Runnable action, boolean enabled) {
        addPendingSection();
        TextView row = new TextView(mContext);
        row.setText(text);
        row.setTextColor(TEXT);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // 48 dp is the minimum touch height for a row.
        row.setMinHeight(dp(48));
        row.setPadding(dp(16), 0, dp(24), 0);
        if (iconRes != 0) {
            // mutate gives this row its own drawable, so changes to it do not reach other users of
            // the same resource.
            Drawable icon = mContext.getResources().getDrawable(iconRes).mutate();
            int size = dp(24);
            icon.setBounds(0, 0, size, size);
            row.setCompoundDrawablesRelative(icon, null, null, null);
            row.setCompoundDrawablePadding(dp(16));
        }
        row.setEnabled(enabled);
        row.setAlpha(enabled ? 1f : 0.4f);
        TypedValue ripple = new TypedValue();
        if (mContext.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, ripple, true)) {
            row.setBackgroundResource(ripple.resourceId);
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopup != null) {
                    // The popup closes before the action runs. It is null only before showOn.
                    mPopup.dismiss();
                }
                action.run();
            }
        });
        mContent.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    private void addPendingSection() {
        if (!mSectionPending) {
            return;
        }
        mSectionPending = false;
        // The separator goes only between sections, never above the first one.
        if (mContent.getChildCount() > 0) {
            View line = new View(mContext);
            line.setBackgroundColor(SEPARATOR);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            lp.topMargin = dp(4);
            lp.bottomMargin = dp(4);
            mContent.addView(line, lp);
        }
        if (mPendingSectionRes != 0) {
            TextView header = new TextView(mContext);
            header.setText(mPendingSectionRes);
            header.setTextColor(SECONDARY_TEXT);
            header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            header.setPadding(dp(16), dp(8), dp(24), dp(4));
            mContent.addView(header);
        }
    }

    /**
     * Shows the popup below the anchor (above it when there is no room).
     */
    public void showOn(View anchor) {
        ScrollView scroll = new ScrollView(mContext);
        // The scroll view lets a long list fit on screen.
        scroll.addView(mContent);
        // Focusable, so the back key and outside touches close the popup.
        mPopup = new PopupWindow(scroll, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopup.setBackgroundDrawable(new ColorDrawable(BACKGROUND));
        mPopup.setOutsideTouchable(true);
        ViewCompat.setElevation(scroll, dp(8));
        mPopup.setElevation(dp(8));
        mPopup.showAsDropDown(anchor);
    }

    private int dp(float dp) {
        return ViewUtils.dpToPx(mContext, dp);
    }
}
