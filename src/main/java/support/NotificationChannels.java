/*
 * Builds the app's low-importance notification channel and strips its sound, vibration and badge.
 * prepare must run before configure, because configure passes the AudioAttributes that prepare
 * stores, and these stay null until prepare runs.
 */
package support;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.media.AudioAttributes;

/**
 * The quiet notification channel "IS_EASY_SMS" of the running service.
 */
public final class NotificationChannels {
    public static final String CHANNEL_ID = "IS_EASY_SMS";
    private static AudioAttributes silentAttributes;

    private NotificationChannels() {
    }

    public static void prepare() {
        silentAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                .build();
    }

    public static NotificationChannel create() {
        // IMPORTANCE_LOW posts without a sound, and "Easy SMS" is the channel name shown in system
        // settings.
        return new NotificationChannel(CHANNEL_ID, "Easy SMS", NotificationManager.IMPORTANCE_LOW);
    }

    public static void configure(NotificationChannel channel) {
        // A null sound URI silences the channel.
        channel.setSound(null, silentAttributes);
        channel.enableVibration(false);
        channel.setShowBadge(false);
    }
}
