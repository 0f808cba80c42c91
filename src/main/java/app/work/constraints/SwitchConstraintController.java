/*
 * One controller class covers five constraint kinds, picked by type. These are 0 for charging, 1
 * for battery not low, 2 for a connected network, 3 for an unmetered network, and any other value
 * for storage not low. The type fixes the priority and the WorkSpec constraint that isConstrained
 * checks. For types 0, 1 and 4 or more, the tracked value is a Boolean and the constraint is unmet
 * when it is false. For types 2 and 3 it is a NetworkState judged by isNetworkConstrained.
 */
package app.work.constraints;

import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

import androidx.work.NetworkType;
import androidx.work.impl.constraints.NetworkState;

import androidx.work.impl.constraints.trackers.BatteryNotLowTracker;
import androidx.work.impl.constraints.trackers.ConstraintTracker;

import androidx.work.impl.model.WorkSpec;

public final class SwitchConstraintController extends ConstraintController {
    public final int type;
    public final int priority;

    /**
     * The battery constructor fixes type 1 with priority 5.
     */
    public SwitchConstraintController(BatteryNotLowTracker tracker) {
        super(tracker);
        this.type = 1;
        priority = 5;
    }

    public SwitchConstraintController(ConstraintTracker<?> tracker, int type) {
        super(tracker);
        this.type = type;
        // Priorities are 0→6, 2 and 3→7, 4→9, and 6 for any other value. Type 1 given here
        // therefore gets 6, not the 5 set by the battery constructor.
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
    public boolean isConstrained(WorkSpec spec) {
        switch (type) {
            case 0: return spec.constraints.requiresCharging();
            case 1: return spec.constraints.requiresBatteryNotLow();
            case 2: return spec.constraints.getRequiredNetworkType() == NetworkType.CONNECTED;
            case 3:
                NetworkType networkType = spec.constraints.getRequiredNetworkType();
                // TEMPORARILY_UNMETERED counts only from API 30. Earlier, only UNMETERED matches.
                return networkType == NetworkType.UNMETERED || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && networkType == NetworkType.TEMPORARILY_UNMETERED);
            default: return spec.constraints.requiresStorageNotLow();
        }
    }

    @Override
    public boolean isValueConstrained(Object value) {
        switch (type) {
            case 0:
            case 1:
                // true (charging or battery not low) means the constraint is met, so the result is
                // false. Unboxing a null value throws NullPointerException.
                return !(Boolean) value;
            case 2:
            case 3:
                return isNetworkConstrained((NetworkState) value);
            default: return !(Boolean) value;
        }
    }

    public boolean isNetworkConstrained(NetworkState value) {
        // Every type other than 2 uses the second rule. From API 26, type 2 is met only when
        // isConnected and isValidated are both true.
        if (type == 2) {
            Intrinsics.checkNotNullParameter(value, "value");
            // For example, on API 26 or later a network that is connected but not validated
            // returns true, so the constraint is unmet.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? (!value.isConnected() || !value.isValidated()) : !value.isConnected();
        } else {
            Intrinsics.checkNotNullParameter(value, "value");
            // This holds only when the network is connected and not metered. For example, a
            // connected metered network returns true.
            return !(value.isConnected() && !value.isMetered());
        }
    }
}
