/*
 * Bundles a background choice, a primary background color and four optional text styles, and turns
 * them into an a_2 built through the nested a_3. createView inflates a TemplateView from the
 * layout id that backgroundStyle gives, then applies a freshly built a_2 with setStyles, so build
 * runs once per view. Equality compares colors by value and compares nested styles with their own
 * equals.
 */
package app.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;

import com.google.android.ads.nativetemplates.TemplateView;

import java.util.Objects;

import p6.a_2;

public final class AdTemplateStyle {
    public AdColorStyle getBackgroundStyle() {
        return backgroundStyle;
    }

    public ColorDrawable getPrimaryBackground() {
        return primaryBackground;
    }

    public AdElementStyle getPrimaryTextStyle() {
        return primaryTextStyle;
    }
    public AdElementStyle getSecondaryTextStyle() {
        return secondaryTextStyle;
    }

    public AdElementStyle getTertiaryTextStyle() {
        return tertiaryTextStyle;
    }

    public AdElementStyle getCtaTextStyle() {
        return ctaTextStyle;
    }

    public final AdColorStyle backgroundStyle;
    public final ColorDrawable primaryBackground;
    public final AdElementStyle primaryTextStyle;
    public final AdElementStyle secondaryTextStyle;
    public final AdElementStyle tertiaryTextStyle;
    public final AdElementStyle ctaTextStyle;
    public AdTemplateStyle(
            AdColorStyle backgroundStyle,
            ColorDrawable primaryBackground,
            AdElementStyle primaryTextStyle,
            AdElementStyle secondaryTextStyle,
            AdElementStyle tertiaryTextStyle,
            AdElementStyle ctaTextStyle
    ) {
        this.backgroundStyle = backgroundStyle;
        this.primaryBackground = primaryBackground;
        this.primaryTextStyle = primaryTextStyle;
        this.secondaryTextStyle = secondaryTextStyle;
        this.tertiaryTextStyle = tertiaryTextStyle;
        this.ctaTextStyle = ctaTextStyle;
    }

    /**
     * Only non-null values are passed on. A null text style skips all four of its calls, and
     * within a style each null field skips just its own call, so a_3 gets no call for anything not
     * given. Each of the four styles feeds its own group of four setters, so moving a value to
     * another setter changes which element receives it.
     */
    public a_2 build(){
        final a_2.a_3 builder = new a_2.a_3();
        if(primaryBackground != null) builder.f(primaryBackground);
        if(primaryTextStyle != null){
            if(primaryTextStyle.getTextColor() != null) builder.b(primaryTextStyle.getTextColor());
            // The background goes in as a plain color int taken from the drawable, while the text
            // color goes in as the drawable itself.
            if(primaryTextStyle.getBackground() != null) builder.e(primaryTextStyle.getBackground().getColor());
            if(primaryTextStyle.getTypeface() != null) builder.d(primaryTextStyle.getTypeface().getFontSize());
            // getSize has already narrowed the Double to a Float here.
            if(primaryTextStyle.getSize() != null) builder.c(primaryTextStyle.getSize());
        }
        if(secondaryTextStyle != null){
            if(secondaryTextStyle.getTextColor() != null) builder.g(secondaryTextStyle.getTextColor());
            if(secondaryTextStyle.getBackground() != null) builder.j(secondaryTextStyle.getBackground().getColor());
            if(secondaryTextStyle.getTypeface() != null) builder.i(secondaryTextStyle.getTypeface().getFontSize());
            if(secondaryTextStyle.getSize() != null) builder.h(secondaryTextStyle.getSize());
        }
        if(tertiaryTextStyle != null){
            if(tertiaryTextStyle.getTextColor() != null) builder.k(tertiaryTextStyle.getTextColor());
            if(tertiaryTextStyle.getBackground() != null) builder.n(tertiaryTextStyle.getBackground().getColor());
            if(tertiaryTextStyle.getTypeface() != null) builder.m(tertiaryTextStyle.getTypeface().getFontSize());
            if(tertiaryTextStyle.getSize() != null) builder.l(tertiaryTextStyle.getSize());
        }
        if(ctaTextStyle != null){
            if(ctaTextStyle.getTextColor() != null) builder.o(ctaTextStyle.getTextColor());
            if(ctaTextStyle.getBackground() != null) builder.r(ctaTextStyle.getBackground().getColor());
            if(ctaTextStyle.getTypeface() != null) builder.q(ctaTextStyle.getTypeface().getFontSize());
            if(ctaTextStyle.getSize() != null) builder.p(ctaTextStyle.getSize());
        }
        // A new a_3 is made on every call, so repeated builds share no builder state, and the
        // value from builder.a() is returned.
        return builder.a();
    }

    public TemplateView createView(Context context) {
        // backgroundStyle must be non-null because getLayoutId is called on it, and the layout's
        // root must be a TemplateView or the cast throws ClassCastException.
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with a null parent, so the view is not attached and the caller
        // must add it to a hierarchy.
        final TemplateView view = (TemplateView) inflater.inflate( backgroundStyle.getLayoutId(), null);
        view.setStyles(build());
        return view;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AdTemplateStyle)) return false;
        AdTemplateStyle that = (AdTemplateStyle) o;
        // backgroundStyle is compared by reference (==) and primaryBackground by color int, with
        // nulls handled as in AdElementStyle; the text styles are compared through their own
        // equals.
        return backgroundStyle == that.backgroundStyle && (primaryBackground == null ? that.primaryBackground == null : that.primaryBackground != null && primaryBackground.getColor() == that.primaryBackground.getColor()) && Objects.equals(primaryTextStyle, that.primaryTextStyle) && Objects.equals(secondaryTextStyle, that.secondaryTextStyle) && Objects.equals(tertiaryTextStyle, that.tertiaryTextStyle) && Objects.equals(ctaTextStyle, that.ctaTextStyle);
    }

    @Override
    public int hashCode() {
        // backgroundStyle is left out of the hash, which is still consistent because equal objects
        // get equal hashes from the fields that remain.
        return Objects.hash(primaryBackground == null ? null : primaryBackground.getColor(), primaryTextStyle, secondaryTextStyle, tertiaryTextStyle, ctaTextStyle);
    }
}
