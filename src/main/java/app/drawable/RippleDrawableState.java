package app.drawable;

import android.graphics.drawable.Drawable;

import u2.g_2;

public final class RippleDrawableState extends Drawable.ConstantState {
    public g_2 drawable;
    public boolean mutated;

    public RippleDrawableState(RippleDrawableState other) {
        // A copy gets a new drawable from other.drawable.c instead of sharing one. other.drawable
        // must be set.
        drawable = (g_2) other.drawable.c.newDrawable();
        mutated = other.mutated;
    }

    public RippleDrawableState() {
    }

    @Override
    public int getChangingConfigurations() {
        return 0;
    }

    @Override
    public Drawable newDrawable() {
        // Each call wraps a fresh copy of this state.
        return new RippleDrawableWrapper(new RippleDrawableState(this));
    }
}
