package systems.zendarex.easysms

import android.content.Context
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder
import org.robolectric.util.ReflectionHelpers

/**
 * Puts SIM cards in Robolectric's phone. Its default SmsManager has no SMS service behind it, so
 * the tests send through a card's own manager, as the app does when the settings choose a card.
 */
object TestPhone {
    fun insertSims(context: Context, vararg carriers: String): List<SubscriptionInfo> {
        // Subscription ids start at 1, while slot and mCardId start at 0. SyncTest relies on card
        // 0 having subscription 1.
        val cards = carriers.mapIndexed { card, carrier ->
            SubscriptionInfoBuilder.newBuilder().setId(card + 1).setSimSlotIndex(card).setCarrierName(carrier)
                .buildSubscriptionInfo().also { ReflectionHelpers.setField(it, "mCardId", card) }
        }
        shadowOf(context.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfoList(cards)
        return cards
    }
}
