package app.drawable;

import android.graphics.drawable.Drawable;

import com.google.android.material.shape.MaterialShapeDrawable;

public final class RippleDrawableState extends Drawable.ConstantState {
    public MaterialShapeDrawable drawable;
    public boolean mutated;

    public RippleDrawableState(RippleDrawableState other) {
        // A copy gets a new drawable from other.drawable.getConstantState() instead of sharing
        // one. other.drawable must be set.
        drawable = (MaterialShapeDrawable) other.drawable.getConstantState().newDrawable();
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
