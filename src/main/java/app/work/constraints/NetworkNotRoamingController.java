package app.work.constraints;

import android.os.Build;

import m1.s_2;

import r1.d_2;

import t1.f_2;

import v1.p_2;

/**
 * Fixed priority 7. It applies only to specs whose j.a is 4.
 */
public final class NetworkNotRoamingController extends ConstraintController {
    public static final String TAG = s_2.f("NetworkNotRoamingCtrlr");
    public final int priority = 7;

    public NetworkNotRoamingController(f_2 tracker) {
        super(tracker);
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public boolean isConstrained(p_2 spec) {
        return spec.j.a == 4;
    }

    @Override
    public boolean isValueConstrained(Object value) {
        d_2 state = (d_2) value;
        // The value stays constrained unless the checks below clear it.
        boolean constrained = true;
        // From API 24 both a and d must hold. Earlier only a is checked, and a message is logged
        // on every call.
        if (Build.VERSION.SDK_INT >= 24) {
            if (state.a && state.d) {
                constrained = false;
            }
        } else {
            s_2.d().a(TAG, "Not-roaming network constraint is not supported before API 24, only checking for connected state.");
            if (state.a) {
                constrained = false;
            }
        }
        return constrained;
    }
}
