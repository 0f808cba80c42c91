// Stand-in for androidx.core's ContextCompat.registerReceiver (core 1.9+): registers exported, as the SMS
// results come back through the system.
package compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public final class NotificationChannels {
    private NotificationChannels() {
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }
}
