package telephony;

import android.content.Context;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import androidx.preference.PreferenceManager;

/**
 * The SmsManager of the SIM chosen in the settings.
 */
public final class SimSupport {
    private SimSupport() {
    }

    /**
     * sim_card_id holds what the settings' SIM list stores: the card id above API 28, else the
     * slot index. Null when "-1" (the default SIM) is chosen or no active card has that id.
     */
    public static SmsManager smsManager(Context context) {
        // Stored as a string. "-1" is used when nothing was chosen.
        String simId = PreferenceManager.getDefaultSharedPreferences(context).getString("sim_card_id", "-1");
        if ("-1".equals(simId)) {
            return null;
        }
        SubscriptionManager subscriptions = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        // A null list means no active subscription, so the default SIM is used.
        if (subscriptions.getActiveSubscriptionInfoList() == null) {
            return null;
        }
        for (SubscriptionInfo info : subscriptions.getActiveSubscriptionInfoList()) {
            // Example: on API 29 a card with id 0 matches "0". On API 28, slot 1 matches "1".
            int id = Build.VERSION_CODES.P < Build.VERSION.SDK_INT ? info.getCardId() : info.getSimSlotIndex();
            if (String.valueOf(id).equals(simId)) {
                // Sends through the matching subscription instead of the system default.
                return SmsManager.getSmsManagerForSubscriptionId(info.getSubscriptionId());
            }
        }
        return null;
    }
}
