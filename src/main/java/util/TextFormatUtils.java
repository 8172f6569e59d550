package util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text formatting that keeps the styling of string resources, and name checks.
 */
public class TextFormatUtils {

    /**
     * Matches "%s" and "%N$s", with group 1 holding the 1-based N. Other conversions such as "%d"
     * are left in the text.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("%(?:(\\d+)\\$)?s");
    /**
     * (?m) makes ^ match at every line start. Indentation before the marker is removed along with
     * it.
     */
    private static final Pattern BULLET = Pattern.compile("(?m)^[ \\t]*[-*][ \\t]+");
    private static final Pattern INVALID_NAME_CHARS = Pattern.compile("[\\\\/:*?\"<>|\\p{Cntrl}]");

    /**
     * Turns list lines of the markup ("- item" or "* item" at a line start) into bullet lines
     * ("\u2022 item"), keeping all other text and its styling.
     */
    public static CharSequence formatText(CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = BULLET.matcher(builder.toString());
        int shift = 0;
        while (matcher.find()) {
            builder.replace(matcher.start() - shift, matcher.end() - shift, "\u2022 ");
            // The matcher works on a snapshot string, so positions drift as the builder shrinks.
            // Each replacement is 2 characters, so "  - " (4) adds 2 to shift.
            shift += matcher.end() - matcher.start() - 2;
        }
        return builder;
    }

    /**
     * Like Context.getString(resId, args) for "%s" and "%1$s" placeholders, but keeps the
     * resource's styling; the result then goes through formatText.
     */
    public static CharSequence formatText(Context context, int resId, Object... args) {
        SpannableStringBuilder builder = new SpannableStringBuilder(context.getText(resId));
        Matcher matcher = PLACEHOLDER.matcher(builder.toString());
        int shift = 0;
        int next = 0;
        while (matcher.find()) {
            // Explicit indexes do not advance next. For example, "%2$s %s" uses args[1] and then
            // args[0].
            int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
            // A placeholder without a matching argument stays in the text unchanged.
            String value = index < args.length ? String.valueOf(args[index]) : matcher.group();
            builder.replace(matcher.start() + shift, matcher.end() + shift, value);
            // Here shift is signed: the builder grows or shrinks by the value length minus the
            // placeholder length.
            shift += value.length() - (matcher.end() - matcher.start());
        }
        return formatText(builder);
    }

    /**
     * A usable name for stored settings: not blank, at most 50 characters, no leading or
     * trailing spaces, and none of \ / : * ? " < > | or control characters.
     */
    public static boolean isValidName(String name) {
        // The trim check rejects leading or trailing spaces. The 50 counts UTF-16 chars.
        return !TextUtils.isEmpty(name) && name.trim().length() == name.length() && name.length() <= 50
                && !INVALID_NAME_CHARS.matcher(name).find();
    }
}
