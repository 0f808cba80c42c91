/*
 * Gives a ConstraintLayout the NestedScrollingParent3 contract. The class is abstract, so concrete
 * subclasses supply the nested-scroll callbacks.
 */
package app.ui;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.core.view.NestedScrollingParent3;

/**
 * Abstract ConstraintLayout base that also implements NestedScrollingParent3.
 */
public abstract class BaseConstraintLayout extends ConstraintLayout implements NestedScrollingParent3 {
    public static final int DEFAULT_STATE = 0;

    protected BaseConstraintLayout() {
        super(null, null);
    }
}
