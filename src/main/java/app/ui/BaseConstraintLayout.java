package app.ui;

import androidx.constraintlayout.widget.ConstraintLayout;

import i0.q_2;

/**
 * Abstract ConstraintLayout base that also implements q_2.
 */
public abstract class BaseConstraintLayout extends ConstraintLayout implements q_2 {
    public static final int DEFAULT_STATE = 0;

    protected BaseConstraintLayout() {
        super(null, null);
    }
}
