/*
 * Delegates every call to the MaterialShapeDrawable held in a RippleDrawableState: drawing,
 * bounds, alpha and colour filter are forwarded to it, and opacity is read from it.
 * getConstantState hands back that same state, so the state's newDrawable can build further
 * wrappers.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws the MaterialShapeDrawable of its state and hands that state back as its constant state.
 */
public final class RippleDrawableWrapper extends Drawable {
    public final RippleDrawableState state;

    public RippleDrawableWrapper(RippleDrawableState state) {
        this.state = state;
    }

    @Override
    public void draw(Canvas canvas) {
        state.drawable.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        state.drawable.setBounds(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        state.drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        state.drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return state.drawable.getOpacity();
    }

    @Override
    public ConstantState getConstantState() {
        // The state object itself is returned, and the test expects wrapper.constantState to be
        // that very instance.
        return state;
    }
}
