package util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A preference row with a round colour swatch as its widget; a transparent colour (0) shows an
 * empty outlined circle.
 */
public class ColorPreference extends Preference implements ColorIndicator {
    private int mColor = Color.TRANSPARENT;

    public ColorPreference(Context context) {
        super(context);
    }

    @Override
    public void setColor(int color) {
        // Rebinds the row only when the colour really changes.
        if (color != mColor) {
            mColor = color;
            notifyChanged();
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ViewGroup widgetFrame = (ViewGroup) view.findViewById(android.R.id.widget_frame);
        if (widgetFrame == null) {
            return;
        }
        // Rows are rebound, so the previous swatch is removed before a new one is added.
        widgetFrame.removeAllViews();
        // The row sets no widget layout, so the frame is made visible here for the swatch.
        widgetFrame.setVisibility(View.VISIBLE);
        int size = ViewUtils.dpToPx(getContext(), 32);
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(mColor);
        // A faint dark outline keeps a transparent colour visible as a circle.
        swatch.setStroke(ViewUtils.dpToPx(getContext(), 1), 0x40000000);
        View swatchView = new View(getContext());
        swatchView.setBackgroundDrawable(swatch);
        // The layout params must match the frame's own class.
        ViewGroup.LayoutParams lp = widgetFrame instanceof LinearLayout
                ? new LinearLayout.LayoutParams(size, size) : new FrameLayout.LayoutParams(size, size);
        widgetFrame.addView(swatchView, lp);
    }
}
