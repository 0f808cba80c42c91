/*
 * Receives SMS result broadcasts and records their outcome through the SmsSyncWorker callback and
 * its preferences. The type fixed at construction picks the role: type 0 handles delivery reports
 * and every other type handles send results. A successful delivery bumps two counters and stores
 * the delivery time with last_status "1". A failure passes a localized message to recordFailure.
 */
package app.sync;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.SmsManager;

import kotlin.jvm.internal.Intrinsics;

import systems.zendarex.easysms.R;

public final class DeliveryResultReceiver extends BroadcastReceiver {
    /**
     * 0 selects delivery-report handling; any other value selects send-result handling.
     */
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
                // The outcome is read from the broadcast's result code, not from the intent's
                // extras.
                switch (getResultCode()) {
                    // Codes other than RESULT_OK and RESULT_CANCELED are ignored in this
                    // branch.
                    case Activity.RESULT_OK:
                        callback.incrementCounter("stats_delivered_all");
                        callback.incrementCounter("stats_delivered_last");
                        // The date and status go through one editor and apply(), so they are
                        // written together in the background. The counters are incremented
                        // separately through the callback.
                        SharedPreferences.Editor editor = callback.prefs.edit();
                        editor.putString("stats_delivered_date", callback.timestamp());
                        editor.putString("last_status", "1");
                        editor.apply();
                        break;
                    // RESULT_CANCELED is recorded as not delivered.
                    case Activity.RESULT_CANCELED:
                        String notDelivered = context.getString(R.string.error_not_delivered);
                        Intrinsics.checkNotNullExpressionValue(notDelivered, "getString(...)");
                        callback.recordFailure(notDelivered);
                        break;
                }
                break;
            // Reached for every type other than 0.
            default:
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(intent, "intent");
                switch (getResultCode()) {
                    // Each known SmsManager error code maps to its own string resource before it
                    // is recorded.
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        String generic = context.getString(R.string.error_generic);
                        Intrinsics.checkNotNullExpressionValue(generic, "getString(...)");
                        callback.recordFailure(generic);
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        String radioOff = context.getString(R.string.error_radio_off);
                        Intrinsics.checkNotNullExpressionValue(radioOff, "getString(...)");
                        callback.recordFailure(radioOff);
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        String nullPdu = context.getString(R.string.error_null_pdu);
                        Intrinsics.checkNotNullExpressionValue(nullPdu, "getString(...)");
                        callback.recordFailure(nullPdu);
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        String noService = context.getString(R.string.error_no_service);
                        Intrinsics.checkNotNullExpressionValue(noService, "getString(...)");
                        callback.recordFailure(noService);
                        break;
                    // Success (RESULT_OK) and unknown codes record nothing here, so no failure overwrites
                    // an earlier one.
                    default:
                        break;
                }
                break;
        }
    }
}
