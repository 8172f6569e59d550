package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;

import java.util.Map;

/**
 * Styled text: images in text, coloured text.
 */
public class SpanUtils {

    /**
     * The text followed by the bitmap as an image span; align is an ImageSpan alignment
     * (DynamicDrawableSpan.ALIGN_BOTTOM 0, ALIGN_BASELINE 1).
     */
    public static CharSequence createImageSpan(String text, Context context, Bitmap bitmap, int align) {
        // A trailing space is appended to carry the image, and the span covers only that one
        // character.
        SpannableStringBuilder builder = new SpannableStringBuilder(text).append(' ');
        builder.setSpan(new ImageSpan(context, bitmap, align), builder.length() - 1, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * The icon, spacingDp dp of space, then the text.
     */
    public static CharSequence withIcon(String text, Context context, int iconRes, int spacingDp) {
        Drawable icon = context.getResources().getDrawable(iconRes);
        int spacing = ViewUtils.dpToPx(context, spacingDp);
        // The right inset puts the spacing after the icon inside the same drawable; for example, a
        // 24 px icon with 4 dp at density 2 is 32 px wide.
        Drawable inset = new InsetDrawable(icon, 0, 0, spacing, 0);
        // ImageSpan sizes itself from these bounds, so they must be set before the span is used.
        inset.setBounds(0, 0, icon.getIntrinsicWidth() + spacing, icon.getIntrinsicHeight());
        // The leading space is the character the image span covers.
        SpannableStringBuilder builder = new SpannableStringBuilder(" ").append(text);
        builder.setSpan(new ImageSpan(inset, DynamicDrawableSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * The text in the colour; style is a Typeface style (0 normal, 1 bold, 2 italic, 3 both).
     */
    public static CharSequence colored(CharSequence text, int color, int style) {
        SpannableString result = new SpannableString(text);
        result.setSpan(new ForegroundColorSpan(color), 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (style != Typeface.NORMAL) {
            result.setSpan(new StyleSpan(style), 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    /**
     * Replaces every placeholder (a map key such as "{{PREVIEW_X}}") with its drawable, shown at
     * its own size but at most 80% of the screen width; other styling in the text is kept.
     */
    public static CharSequence insertDrawables(Context context, CharSequence text, Map<String, Integer> drawables) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // For example, a 1080 px wide screen gives maxWidth 864.
        int maxWidth = (int) (DisplayUtils.getScreenSize(context).x * 0.8f);
        for (Map.Entry<String, Integer> entry : drawables.entrySet()) {
            String key = entry.getKey();
            int start;
            // Each pass replaces one occurrence, so the loop ends once none is left.
            while ((start = TextUtils.indexOf(builder, key)) >= 0) {
                // A new drawable for each occurrence, because each one gets its own bounds.
                Drawable drawable = context.getResources().getDrawable(entry.getValue());
                // Intrinsic size is -1 for drawables that have none; max(1, ...) keeps the bounds
                // positive and the divisor below non-zero.
                int width = Math.max(1, drawable.getIntrinsicWidth());
                int height = Math.max(1, drawable.getIntrinsicHeight());
                if (width > maxWidth) {
                    // Scaled to keep the aspect ratio; for example, 1000x500 with maxWidth 864
                    // becomes 864x432.
                    height = height * maxWidth / width;
                    width = maxWidth;
                }
                drawable.setBounds(0, 0, width, height);
                // U+FFFC is the object replacement character, and the image span covers it.
                builder.replace(start, start + key.length(), "\uFFFC");
                builder.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM), start, start + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }
}
