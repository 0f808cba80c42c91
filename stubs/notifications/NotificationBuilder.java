// Stand-in for androidx.core's NotificationCompat.Builder, whose base notification, priority and content
// intent the callers set as fields: build() hands them on to the builder.
package notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

public class NotificationBuilder extends NotificationCompat.Builder {
    public final Notification baseNotification = new Notification();
    public int priority;
    public PendingIntent contentIntent;

    public NotificationBuilder(Context context, String channelId) {
        super(context, channelId);
    }

    @Override
    public Notification build() {
        setPriority(priority);
        setContentIntent(contentIntent);
        Notification built = super.build();
        built.when = baseNotification.when;
        built.flags |= baseNotification.flags;
        built.sound = baseNotification.sound;
        built.audioStreamType = baseNotification.audioStreamType;
        built.audioAttributes = baseNotification.audioAttributes;
        return built;
    }
}
