// Stand-in for androidx.core's ServiceCompat.stopForeground with the notification removed: hands on to it.
package lifecycle;

import android.app.Service;

import androidx.core.app.ServiceCompat;

public final class StopForegroundCompat {
    private StopForegroundCompat() {
    }

    public static void stop(Service service) {
        ServiceCompat.stopForeground(service, ServiceCompat.STOP_FOREGROUND_REMOVE);
    }
}
