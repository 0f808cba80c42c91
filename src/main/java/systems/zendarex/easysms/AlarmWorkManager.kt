package systems.zendarex.easysms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.sync.SmsSyncWorker

/**
 * Target of the repeating alarm that NotifyService sets: each tick runs one sync, as the service
 * does when it starts.
 */
class AlarmWorkManager : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A separate thread, since onReceive runs on the main thread and must return quickly.
        Thread(SmsSyncWorker(context)).start() // отправляем сообщения
    }
}
