package util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * dp conversion, padding and margin setters (values in dp) and a few screen checks. The margin
 * setters create MarginLayoutParams when the view has none yet, so they work before addView.
 * Also: finding views by type, layout callbacks, keyboard and edit-text styling.
 */
public class ViewUtils {
    private static final String TAG = "ViewUtils";

    public static int dpToPx(Context context, float dp) {
        // Rounded to the nearest pixel. For example, 4 dp at density 1.5 is 6 px, and 3 dp is 4.5,
        // which rounds to 5 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    private static int px(View view, float dp) {
        return dpToPx(view.getContext(), dp);
    }

    public static void setPaddingDp(View view, float dp) {
        int padding = px(view, dp);
        view.setPadding(padding, padding, padding, padding);
    }

    public static void setPaddingTopDp(View view, float dp) {
        // The other three sides keep their current padding.
        view.setPadding(view.getPaddingLeft(), px(view, dp), view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setPaddingBottomDp(View view, float dp) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), px(view, dp));
    }

    public static void setPaddingStartDp(View view, float dp) {
        // Start follows the layout direction, so this is the right side in RTL. End keeps its
        // current value.
        ViewCompat.setPaddingRelative(view, px(view, dp), view.getPaddingTop(),
                ViewCompat.getPaddingEnd(view), view.getPaddingBottom());
    }

    public static void setPaddingHorizontalDp(View view, float dp) {
        int padding = px(view, dp);
        view.setPadding(padding, view.getPaddingTop(), padding, view.getPaddingBottom());
    }

    public static void setPaddingVerticalDp(View view, float dp) {
        int padding = px(view, dp);
        view.setPadding(view.getPaddingLeft(), padding, view.getPaddingRight(), padding);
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
        // Copying plain LayoutParams keeps width and height. A view with none gets wrap content
        // both ways.
        ViewGroup.MarginLayoutParams mlp = lp != null ? new ViewGroup.MarginLayoutParams(lp)
                : new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Set at once so every later call finds the same MarginLayoutParams object.
        view.setLayoutParams(mlp);
        return mlp;
    }

    public static void setMarginDp(View view, float dp) {
        int margin = px(view, dp);
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        lp.setMargins(margin, margin, margin, margin);
        // A start or end margin that is set takes precedence over left or right when the direction
        // is resolved. All four are therefore given the same value.
        lp.setMarginStart(margin);
        lp.setMarginEnd(margin);
        // Reassigning makes the view request a layout. Changing the fields alone would not.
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

    /**
     * The value is in dp, like the other setters. A start margin set earlier still overrides this
     * left margin in LTR.
     */
    public static void setMarginLeft(View view, float dp) {
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        lp.leftMargin = px(view, dp);
        view.setLayoutParams(lp);
    }

    public static void setHorizontalMarginDp(View view, float dp) {
        int margin = px(view, dp);
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        lp.setMarginStart(margin);
        lp.setMarginEnd(margin);
        view.setLayoutParams(lp);
    }

    public static void setElevation(View view, float dp) {
        // The dp value is converted to pixels before it is passed on.
        ViewCompat.setElevation(view, px(view, dp));
    }

    /**
     * Alpha of a row's options control in tenths: 0 hides it, 10 is opaque (8 gives 0.8).
     */
    public static void setMenuAlpha(View view, float tenths) {
        // Clamped to 0..1, so 12 gives 1 and -3 gives 0.
        view.setAlpha(Math.max(0f, Math.min(1f, tenths / 10f)));
    }

    /**
     * Tablet: smallest width of at least 600 dp.
     */
    public static boolean isTablet(Context context) {
        // Smallest width does not change with rotation, so the result is the same in both
        // orientations.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * The first row and its pixel offset of a list fragment's list, kept across a reload.
     */
    public static class ScrollPosition {
        public final ListFragment fragment;
        public int position;
        public int offset;

        public ScrollPosition(ListFragment fragment) {
            this.fragment = fragment;
        }

        public void save() {
            // Needs the fragment's view to exist.
            ListView listView = fragment.getListView();
            position = listView.getFirstVisiblePosition();
            View first = listView.getChildAt(0);
            // Measured from the list's top padding; negative when the first row is partly scrolled
            // off. An empty list gives 0.
            offset = first != null ? first.getTop() - listView.getPaddingTop() : 0;
        }
    }

    /**
     * Runs the action once, after the view's next layout pass.
     */
    public static void runOnLayout(final View view, final Runnable action) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed before running, so the action runs only once even if it causes another
                // layout.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                action.run();
            }
        });
    }

    /**
     * Tints the underline and the cursor of an edit text.
     */
    public static void setTintColor(EditText editText, int color) {
        ViewCompat.setBackgroundTintList(editText, ColorStateList.valueOf(color));
        setCursorColor(editText, color);
    }

    /**
     * Colours the text cursor: through the public API on Android 10+, else through the
     * TextView/Editor fields (a failure only logs).
     */
    public static void setCursorColor(EditText editText, int color) {
        try {
            Drawable cursor;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                cursor = editText.getTextCursorDrawable();
                if (cursor != null) {
                    // mutate() keeps other fields that share this drawable from taking the colour.
                    cursor = cursor.mutate();
                    cursor.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    editText.setTextCursorDrawable(cursor);
                }
                // On Q and later the reflective path below is never reached. A field with no
                // cursor drawable is left as is.
                return;
            }
            // Private TextView and Editor fields. Any missing field or failed access falls through
            // to the log below.
            Field resField = TextView.class.getDeclaredField("mCursorDrawableRes");
            resField.setAccessible(true);
            int res = resField.getInt(editText);
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(editText);
            cursor = editText.getContext().getResources().getDrawable(res).mutate();
            cursor.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            // From P the editor holds one cursor drawable. Earlier it holds an array of two, both
            // set to the same drawable here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Field field = editor.getClass().getDeclaredField("mDrawableForCursor");
                field.setAccessible(true);
                field.set(editor, cursor);
            } else {
                Field field = editor.getClass().getDeclaredField("mCursorDrawable");
                field.setAccessible(true);
                field.set(editor, new Drawable[]{cursor, cursor});
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * The click listener set on a view, read from View's listener info; null when there is none.
     */
    public static View.OnClickListener getOnClickListener(View view) {
        try {
            // A reflection failure also returns null, so a null result does not prove the view has
            // no listener.
            Field infoField = View.class.getDeclaredField("mListenerInfo");
            infoField.setAccessible(true);
            Object info = infoField.get(view);
            if (info == null) {
                return null;
            }
            Field listenerField = info.getClass().getDeclaredField("mOnClickListener");
            listenerField.setAccessible(true);
            return (View.OnClickListener) listenerField.get(info);
        } catch (Exception e) {
            Log.w(TAG, e);
            return null;
        }
    }

    /**
     * Every view of the type in the tree under root (root included), depth first.
     */
    public static List<View> findViewsOfType(View root, Class<?> type) {
        List<View> result = new ArrayList<>();
        collect(root, type, result, false);
        return result;
    }

    /**
     * The first view of the type in the tree under root (root included), or null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewOfType(View root, Class<T> type) {
        List<View> result = new ArrayList<>();
        collect(root, type, result, true);
        // The cast holds because collect only adds views that pass type.isInstance.
        return result.isEmpty() ? null : (T) result.get(0);
    }

    private static void collect(View view, Class<?> type, List<View> result, boolean firstOnly) {
        // With firstOnly, the whole walk stops once one view is found.
        if (view == null || (firstOnly && !result.isEmpty())) {
            return;
        }
        // isInstance also matches subclasses of type.
        if (type.isInstance(view)) {
            result.add(view);
            if (firstOnly) {
                return;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, result, firstOnly);
            }
        }
    }

    /**
     * Puts the cursor after the text and gives the field focus.
     */
    public static void prepareEditText(EditText editText) {
        // Selection at the text length puts the cursor after the last character.
        editText.setSelection(editText.getText().length());
        editText.requestFocus();
    }

    public static void focusAndShowKeyboard(final View view) {
        view.requestFocus();
        // Posted so the keyboard request runs in a later main-thread turn, after requestFocus has
        // taken effect.
        view.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    /**
     * Fades the view out, then sets it GONE.
     */
    public static void hide(final View view) {
        view.animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
                // Alpha is reset so that making the view VISIBLE later shows it opaque.
                view.setAlpha(1f);
            }
        });
    }

    /**
     * Puts replacement where old is in its parent, with old's layout params.
     */
    public static void replaceView(View old, View replacement) {
        // old must be inside a ViewGroup.
        ViewGroup parent = (ViewGroup) old.getParent();
        int index = parent.indexOfChild(old);
        ViewGroup.LayoutParams lp = old.getLayoutParams();
        // The index is taken before removal, so the replacement takes the same slot.
        parent.removeViewAt(index);
        parent.addView(replacement, index, lp);
    }

    /**
     * Hides the soft keyboard a document picker may have left open.
     */
    public static void onReturnFromPicker(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getWindow().getDecorView();
        if (imm != null) {
            // The decor view's token names the activity window. Flags 0 hides the keyboard however
            // it was shown.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
