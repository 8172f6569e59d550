package com.solrolix.appclone.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * A round count badge: text centred on a filled circle, optionally ringed in the text colour.
 */
public class BadgeDrawable extends Drawable {
    private final int mSize;
    private final int mStrokeWidth;
    private final int mTextOffsetY;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts empty, so drawing before createBitmap paints only the circle and any ring.
     */
    private String mText = "";

    /**
     * @param size            diameter in pixels
     * @param textColor       colour of the text (and of the ring)
     * @param strokeWidth     width of the ring in pixels, 0 for none
     * @param backgroundColor colour of the circle
     * @param textOffsetY     pixels to move the text down (negative: up)
     */
    public BadgeDrawable(int size, int textColor, int strokeWidth, int backgroundColor, int textOffsetY) {
        mSize = size;
        mStrokeWidth = strokeWidth;
        mTextOffsetY = textOffsetY;
        mTextPaint.setColor(textColor);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mCirclePaint.setColor(backgroundColor);
        mStrokePaint.setColor(textColor);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(strokeWidth);
        // Bounds are set here, so the drawable has a size even if the caller never calls
        // setBounds.
        setBounds(0, 0, size, size);
    }

    /**
     * The badge with the text drawn into a new size x size bitmap.
     */
    public Bitmap createBitmap(String text) {
        // mText is kept after this call, so a later draw() on screen shows this text too.
        mText = text;
        Bitmap bitmap = Bitmap.createBitmap(mSize, mSize, Bitmap.Config.ARGB_8888);
        // Reset in case setBounds changed them, so the drawing fills the new bitmap exactly.
        setBounds(0, 0, mSize, mSize);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Half the smaller side, so the circle fits non-square bounds. For 48x48 bounds the radius
        // is 24.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        canvas.drawCircle(cx, cy, radius, mCirclePaint);
        if (mStrokeWidth > 0) {
            // A stroke is centred on its path. With radius 24 and width 4, the path sits at 22 and
            // the ring covers 20 to 24, inside the circle.
            canvas.drawCircle(cx, cy, radius - mStrokeWidth / 2f, mStrokePaint);
        }
        // Two characters ("9+") get a smaller size than one, so both fit in the circle.
        mTextPaint.setTextSize(radius * (mText.length() > 1 ? 0.95f : 1.1f));
        // ascent is negative and descent positive, so half their sum is the text's middle relative
        // to the baseline. With ascent -20 and descent 5, the baseline is cy + 7.5.
        float baseline = cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2f + mTextOffsetY;
        canvas.drawText(mText, cx, baseline, mTextPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSize;
    }

    @Override
    public void setAlpha(int alpha) {
        mTextPaint.setAlpha(alpha);
        mCirclePaint.setAlpha(alpha);
        mStrokePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mTextPaint.setColorFilter(colorFilter);
        mCirclePaint.setColorFilter(colorFilter);
        mStrokePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The corners outside the circle stay transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
