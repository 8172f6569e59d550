package util;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * dp conversion, padding and margin setters (values in dp) and a few screen checks. The margin
 * setters create MarginLayoutParams when the view has none yet, so they work before addView.
 */
public class ViewUtils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    private static int px(View view, float dp) {
        return dpToPx(view.getContext(), dp);
    }

    public static void setPaddingDp(View view, float dp) {
        int p = px(view, dp);
        view.setPadding(p, p, p, p);
    }

    public static void setPaddingTopDp(View view, float dp) {
        view.setPadding(view.getPaddingLeft(), px(view, dp), view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setPaddingBottomDp(View view, float dp) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), px(view, dp));
    }

    public static void setPaddingStartDp(View view, float dp) {
        ViewCompat.setPaddingRelative(view, px(view, dp), view.getPaddingTop(),
                ViewCompat.getPaddingEnd(view), view.getPaddingBottom());
    }

    public static void setPaddingHorizontalDp(View view, float dp) {
        int p = px(view, dp);
        view.setPadding(p, view.getPaddingTop(), p, view.getPaddingBottom());
    }

    public static void setPaddingVerticalDp(View view, float dp) {
        int p = px(view, dp);
        view.setPadding(view.getPaddingLeft(), p, view.getPaddingRight(), p);
    }

    /**
     * The view's MarginLayoutParams, created (wrap content) and set when it has none or plain
     * LayoutParams.
     */
    private static ViewGroup.MarginLayoutParams marginParams(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            return (ViewGroup.MarginLayoutParams) lp;
        }
        ViewGroup.MarginLayoutParams mlp = lp != null ? new ViewGroup.MarginLayoutParams(lp)
                : new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(mlp);
        return mlp;
    }

    public static void setMarginDp(View view, float dp) {
        int m = px(view, dp);
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        lp.setMargins(m, m, m, m);
        lp.setMarginStart(m);
        lp.setMarginEnd(m);
        view.setLayoutParams(lp);
    }

    public static void setTopMarginDp(View view, float dp) {
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        lp.topMargin = px(view, dp);
        view.setLayoutParams(lp);
    }

    public static void setBottomMarginDp(View view, float dp) {
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        lp.bottomMargin = px(view, dp);
        view.setLayoutParams(lp);
    }

    public static void setMarginStartDp(View view, float dp) {
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        lp.setMarginStart(px(view, dp));
        view.setLayoutParams(lp);
    }

    public static void setMarginLeft(View view, float dp) {
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        lp.leftMargin = px(view, dp);
        view.setLayoutParams(lp);
    }

    public static void setHorizontalMarginDp(View view, float dp) {
        int m = px(view, dp);
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        lp.leftMargin = m;
        lp.rightMargin = m;
        lp.setMarginStart(m);
        lp.setMarginEnd(m);
        view.setLayoutParams(lp);
    }

    public static void setElevation(View view, float dp) {
        ViewCompat.setElevation(view, px(view, dp));
    }

    /**
     * Alpha of a row's options control in tenths: 0 hides it, 10 is opaque (8 gives 0.8).
     */
    public static void setMenuAlpha(View view, float tenths) {
        view.setAlpha(Math.max(0f, Math.min(1f, tenths / 10f)));
    }

    /**
     * Tablet: smallest width of at least 600 dp.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
