package app.work.constraints;

import android.os.Build;

import androidx.work.Logger;
import androidx.work.NetworkType;

import androidx.work.impl.constraints.NetworkState;

import androidx.work.impl.constraints.trackers.ConstraintTracker;

import androidx.work.impl.model.WorkSpec;

/**
 * Fixed priority 7. It applies only to specs whose requiredNetworkType is METERED.
 */
public final class NetworkMeteredController extends ConstraintController {
    public static final String TAG = Logger.tagWithPrefix("NetworkMeteredCtrlr");
    public final int priority = 7;

    public NetworkMeteredController(ConstraintTracker<NetworkState> tracker) {
        super(tracker);
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public boolean isConstrained(WorkSpec spec) {
        return spec.constraints.getRequiredNetworkType() == NetworkType.METERED;
    }

    @Override
    public boolean isValueConstrained(Object value) {
        NetworkState state = (NetworkState) value;
        // The value stays constrained unless the checks below clear it.
        boolean constrained = true;
        // From API 26 both isConnected and isMetered must hold. Earlier only isConnected is
        // checked, and a message is logged on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (state.isConnected() && state.isMetered()) {
                constrained = false;
            }
        } else {
            Logger.get().debug(TAG, "Metered network constraint is not supported before API 26, only checking for connected state.");
            if (state.isConnected()) {
                constrained = false;
            }
        }
        return constrained;
    }
}
