package util;

/**
 * Something that shows a colour, e.g. a colour preference's swatch.
 */
public interface ColorIndicator {
    /**
     * color is an ARGB int, as android.graphics.Color uses.
     */
    void setColor(int color);
}
