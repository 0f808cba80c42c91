/*
 * Builds a ripple drawable whose mask is a white oval, inset by the same amount on every side. The
 * ripple colour comes from the theme's colorControlHighlight attribute. createDrawable only
 * delegates to the private builder, which picks the colour: a colour resource if the attribute
 * points at one, the attribute's inline colour otherwise, and transparent if the attribute does
 * not resolve.
 */
package app.drawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.TypedValue;

import systems.zendarex.easysms.R;

import androidx.core.content.ContextCompat;
import com.google.android.material.resources.MaterialAttributes;

public abstract class RippleUtils {
    public static Drawable createDrawable(Context context, int inset) {
        return createRippleDrawable(context, inset);
    }

    private static Drawable createRippleDrawable(Context context, int inset) {
        GradientDrawable ovalDrawable = new GradientDrawable();
        // As a mask, only the white's opacity matters, not its colour.
        ovalDrawable.setColor(Color.WHITE);
        ovalDrawable.setShape(GradientDrawable.OVAL);

        // The int inset is in pixels and applies to all four sides, so an inset of 8 leaves the
        // oval 16 px narrower and 16 px shorter than the drawable's bounds.
        InsetDrawable insetDrawable = new InsetDrawable((Drawable) ovalDrawable, inset, inset, inset, inset);

        ColorStateList transparentColor = ColorStateList.valueOf(Color.TRANSPARENT);
        TypedValue typedValue = MaterialAttributes.resolve(context, R.attr.colorControlHighlight);
        ColorStateList highlightColor = null;
        if (typedValue != null) {
            // A nonzero resourceId means the attribute refers to a colour resource, which may be a
            // selector. Otherwise data holds the colour value itself.
            if (typedValue.resourceId != 0) {
                highlightColor = ContextCompat.getColorStateList(context, typedValue.resourceId);
            } else {
                highlightColor = ColorStateList.valueOf(typedValue.data);
            }
        }

        // The content is null, so only the ripple is drawn, and the inset oval as mask limits
        // where it appears.
        return new RippleDrawable(highlightColor != null ? highlightColor : transparentColor, null, (Drawable) insetDrawable);
    }
}
