package app.work.constraints;

import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

import r1.d_2;

import t1.a_2;
import t1.f_2;

import v1.p_2;

/**
 * One controller serving several constraints, selected by type. The type fixes both the priority
 * and how spec and value are read.
 */
public final class SwitchConstraintController extends ConstraintController {
    public final int type;
    public final int priority;

    public SwitchConstraintController(a_2 tracker) {
        super(tracker);
        this.type = 1;
        // The tracker-only constructor always gives type 1 with priority 5.
        priority = 5;
    }

    public SwitchConstraintController(f_2 tracker, int type) {
        super(tracker);
        this.type = type;
        // Priority by type is 0→6, 2 and 3→7, 4→9. Any other type, including 1 through this
        // constructor, gets 6.
        switch (type) {
            case 0:
                priority = 6;
                break;
            case 2:
            case 3:
                priority = 7;
                break;
            case 4:
                priority = 9;
                break;
            default:
                priority = 6;
        }
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public boolean isConstrained(p_2 spec) {
        switch (type) {
            case 0: return spec.j.b;
            case 1: return spec.j.d;
            case 2: return spec.j.a == 2;
            case 3:
                int type = spec.j.a;
                // A value of 6 counts only from API 30. Earlier, only 3 matches.
                return type == 3 || (Build.VERSION.SDK_INT >= 30 && type == 6);
            default: return spec.j.e;
        }
    }

    @Override
    public boolean isValueConstrained(Object value) {
        switch (type) {
            case 0:
            case 1:
                // The value must be a Boolean and is constrained when false. A null value fails on
                // unboxing.
                return !(Boolean) value;
            case 2:
            case 3:
                return isNetworkConstrained((d_2) value);
            default: return !(Boolean) value;
        }
    }

    public boolean isNetworkConstrained(d_2 value) {
        // Every type other than 2 uses the second rule. From API 26, type 2 is met only when a and
        // b are both true.
        if (type == 2) {
            Intrinsics.checkNotNullParameter(value, "value");
            return Build.VERSION.SDK_INT >= 26 ? (!value.a || !value.b) : !value.a;
        } else {
            Intrinsics.checkNotNullParameter(value, "value");
            return !(value.a && !value.c);
        }
    }
}
