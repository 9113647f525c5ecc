/*
 * Holds four optional style values for one ad text element and compares them by value. Drawables
 * are compared and hashed by their color int, not by identity, so two separate ColorDrawable
 * objects with the same color give equal styles.
 */
package app.ads;

import android.graphics.drawable.ColorDrawable;

import java.util.Objects;

public final class AdElementStyle {
    public final ColorDrawable background;
    public final ColorDrawable textColor;
    public final AdTextStyle typeface;
    public final Double size;
    public AdElementStyle(
            ColorDrawable background,
            ColorDrawable textColor,
            AdTextStyle typeface,
            Double size
    ) {
        this.background = background;
        this.textColor = textColor;
        this.typeface = typeface;
        this.size = size;
    }

    public ColorDrawable getBackground() {
        return background;
    }

    public ColorDrawable getTextColor() {
        return textColor;
    }

    public AdTextStyle getTypeface() {
        return typeface;
    }

    /**
     * Converts the stored Double to a Float on each call, and a null size stays null instead of
     * being unboxed, which would throw. For example, 14.5 returns 14.5f.
     */
    public Float getSize() {
        return size == null ? null : size.floatValue();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AdElementStyle)) return false;
        AdElementStyle style = (AdElementStyle) o;
        // Two null fields count as equal, while one null and one set count as unequal, and this
        // also keeps getColor from being called on null.
        return (background == null ? style.background == null : style.background != null && background.getColor() == style.background.getColor()) &&
                (textColor == null ? style.textColor == null : style.textColor != null && textColor.getColor() == style.textColor.getColor()) &&
                Objects.equals(size, style.size) && Objects.equals(typeface, style.typeface);
    }

    @Override
    public int hashCode() {
        // Hashes the same color ints that equals compares, so equal styles get equal hashes.
        return Objects.hash(background == null ? null : background.getColor(), textColor == null ? null : textColor.getColor(), size, typeface);
    }
}
