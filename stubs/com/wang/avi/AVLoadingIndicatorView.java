/*
 * Stand-in for com.wang.avi.AVLoadingIndicatorView (a loading-animation view, not served): a small
 * View that draws bars scaling in turn while shown, in the indicator colour.
 */
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private static final int BARS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context) {
        super(context);
        paint.setColor(0xff808080);
        setMinimumWidth((int) (48 * context.getResources().getDisplayMetrics().density));
        setMinimumHeight((int) (32 * context.getResources().getDisplayMetrics().density));
    }

    /** Only the line-scale indicator is drawn here, whatever the name. */
    public void setIndicator(String indicatorName) {
        invalidate();
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void show() {
        setVisibility(VISIBLE);
        invalidate();
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float barWidth = getWidth() / (BARS * 2f);
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < BARS; i++) {
            float phase = ((time / 100 + i) % BARS) / (float) BARS;
            float barHeight = getHeight() * (0.4f + 0.6f * phase);
            float left = barWidth * (2 * i + 0.5f);
            float top = (getHeight() - barHeight) / 2;
            canvas.drawRect(left, top, left + barWidth, top + barHeight, paint);
        }
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(100);
        }
    }
}
