package com.solrolix.appclone.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import util.ViewUtils;

/**
 * A button that can show a progress spinner in place of its text (while it is busy it takes no
 * clicks). A primary button is filled with the accent colour, a secondary one shows accent text
 * on no background. Its click listener gets this view, also for clicks on the inner button.
 */
public class ProgressButton extends FrameLayout {
    private final AppCompatButton mButton;
    private final ProgressBar mProgressBar;
    private final int mAccentColor;
    private int mTextColor;

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        // Used when the theme defines no accent colour.
        mAccentColor = attributes.getColor(0, 0xFF3F51B5);
        attributes.recycle();

        mButton = new AppCompatButton(context);
        addView(mButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mProgressBar = new ProgressBar(context);
        mProgressBar.setIndeterminate(true);
        mProgressBar.setVisibility(View.GONE);
        int size = ViewUtils.dpToPx(context, 24);
        addView(mProgressBar, new LayoutParams(size, size, Gravity.CENTER));

        // Starts as a secondary button, which also sets the initial text colour.
        setPrimaryButton(false);
    }

    public void setText(CharSequence text) {
        mButton.setText(text);
    }

    public void setPrimaryButton(boolean primary) {
        if (primary) {
            ViewCompat.setBackgroundTintList(mButton, ColorStateList.valueOf(mAccentColor));
            mTextColor = Color.WHITE;
        } else {
            ViewCompat.setBackgroundTintList(mButton, ColorStateList.valueOf(Color.TRANSPARENT));
            mTextColor = mAccentColor;
        }
        // While the spinner shows, the text stays transparent. The new colour is applied when the
        // spinner is hidden.
        if (mProgressBar.getVisibility() != View.VISIBLE) {
            mButton.setTextColor(mTextColor);
        }
    }

    /**
     * Shows the spinner over the button and hides its text; hiding it brings the text back.
     */
    public void setProgressBarVisible(boolean visible) {
        mProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The text is made transparent rather than removed, so the button keeps its size under the
        // spinner.
        mButton.setTextColor(visible ? Color.TRANSPARENT : mTextColor);
        // Disabled so a busy button takes no clicks.
        mButton.setEnabled(!visible);
    }

    @Override
    public void setOnClickListener(final OnClickListener listener) {
        super.setOnClickListener(listener);
        // The inner button consumes its own clicks, so they are forwarded with this view as the
        // source. A null listener clears both.
        mButton.setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(ProgressButton.this);
            }
        });
    }
}
