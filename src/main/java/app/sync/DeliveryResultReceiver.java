package app.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import systems.zendarex.easysms.R;

/**
 * Handles SMS report broadcasts for callback. Type 0 records delivery outcomes, any other type
 * send errors.
 */
public final class DeliveryResultReceiver extends BroadcastReceiver {
    public final int type;
    public final SmsSyncWorker callback;

    public DeliveryResultReceiver(SmsSyncWorker callback, int type) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (type) {
            case 0:
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(intent, "intent");
                switch (getResultCode()) {
                    // -1 is Activity.RESULT_OK. Codes other than -1 and 0 are ignored in this
                    // branch.
                    case -1:
                        callback.incrementCounter("stats_delivered_all");
                        callback.incrementCounter("stats_delivered_last");
                        // The date and last_status "1" go in one apply, after both counters were
                        // incremented.
                        SharedPreferences.Editor editor = callback.prefs.edit();
                        editor.putString("stats_delivered_date", callback.timestamp());
                        editor.putString("last_status", "1");
                        editor.apply();
                        break;
                    // 0 is Activity.RESULT_CANCELED, recorded as not delivered.
                    case 0:
                        String notDelivered = context.getString(R.string.error_not_delivered);
                        Intrinsics.checkNotNullExpressionValue(notDelivered, "getString(...)");
                        callback.recordFailure(notDelivered);
                        break;
                }
                break;
            default:
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(intent, "intent");
                // Codes 1 to 4 are the SmsManager send errors: generic failure, radio off, null
                // PDU and no service.
                switch (getResultCode()) {
                    case 1:
                        String generic = context.getString(R.string.error_generic);
                        Intrinsics.checkNotNullExpressionValue(generic, "getString(...)");
                        callback.recordFailure(generic);
                        break;
                    case 2:
                        String radioOff = context.getString(R.string.error_radio_off);
                        Intrinsics.checkNotNullExpressionValue(radioOff, "getString(...)");
                        callback.recordFailure(radioOff);
                        break;
                    case 3:
                        String nullPdu = context.getString(R.string.error_null_pdu);
                        Intrinsics.checkNotNullExpressionValue(nullPdu, "getString(...)");
                        callback.recordFailure(nullPdu);
                        break;
                    case 4:
                        String noService = context.getString(R.string.error_no_service);
                        Intrinsics.checkNotNullExpressionValue(noService, "getString(...)");
                        callback.recordFailure(noService);
                        break;
                    // Success (-1) and unknown codes record nothing here, so no failure overwrites
                    // an earlier one.
                    default:
                        break;
                }
                break;
        }
    }
}
