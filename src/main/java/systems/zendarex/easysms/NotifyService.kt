/*
 * Runs a foreground service that keeps an ongoing notification, starts SmsSyncWorker threads and
 * schedules a repeating AlarmWorkManager broadcast. onCreate builds the notification and points
 * UpdateTracker at this instance. onStartCommand then handles three actions: start in the
 * foreground and arm the alarm, send now from the notification button, or stop and cancel the
 * alarm. The companion flags sending and foreground are shared state. showNotification rewrites
 * the text of notification id 1, so it needs onCreate to have set pref and notification first.
 */
package systems.zendarex.easysms

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ServiceInfo
import android.graphics.Color
import android.os.Build
import android.os.IBinder
import android.text.format.DateFormat
import android.text.format.DateUtils
import androidx.core.app.NotificationCompat
import androidx.preference.PreferenceManager
import androidx.core.app.ServiceCompat
import policy.SendPolicy
import support.NotificationChannels
import app.sync.ServiceUpdateListener
import app.sync.SmsSyncWorker
import app.sync.UpdateTracker
import defaults.DefaultUpdateListener
import java.text.SimpleDateFormat
import java.util.Date

class NotifyService : Service() {

    lateinit var pref: SharedPreferences
    lateinit var notification: NotificationCompat.Builder
    lateinit var alarmManager: AlarmWorkManager

    /**
     * Rebuilds the same broadcast PendingIntent that the start action registers (the same
     * AlarmWorkManager intent and request code 0), so the alarm can be found and cancelled. It
     * also clears the foreground flag, so the stop action and onDestroy both leave it false.
     */
    fun cancelAlarm() {
        val intent = Intent(this, AlarmWorkManager::class.java)
        val pending: PendingIntent? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getBroadcast(
                this,
                0,
                intent,
                PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getBroadcast(
                this,
                0,
                intent,
                PendingIntent.FLAG_NO_CREATE
            )
        }
        val alarm = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // FLAG_NO_CREATE gives null when no alarm intent exists
        if (pending != null) {
            alarm.cancel(pending)
        }
        foreground = false
    }

    /**
     * Binding is not offered; callers must use startService with one of the actions handled in
     * onStartCommand.
     */
    override fun onBind(intent: Intent): IBinder? {
        throw UnsupportedOperationException("Not supported")
    }

    override fun onCreate() {
        super.onCreate()

        pref = PreferenceManager.getDefaultSharedPreferences(this)
        // Routes UpdateTracker time updates to this instance until onDestroy swaps in the default
        // listener.
        UpdateTracker.updateTimeListener = ServiceUpdateListener(this)
        alarmManager = AlarmWorkManager()

        // Stays empty below Android O, where the builder ignores channels; from O the notification
        // is tied to the id set below.
        var notificationChannelId = ""

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannels.prepare()

            val channel = NotificationChannels.create()

            NotificationChannels.configure(channel)

            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
                .createNotificationChannel(channel)

            notificationChannelId = "IS_EASY_SMS"
        }

        notification = NotificationCompat.Builder(this, notificationChannelId)

        // тык на уведомление
        val pendingContentIntent = PendingIntent.getActivity(
            this,
            3,
            Intent(this, MainActivity::class.java),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.FLAG_IMMUTABLE
            } else {
                0
            }
        )
        notification.setOngoing(true)
        notification.setContentTitle(applicationContext.getText(R.string.app_name).toString()) // имечко
        notification.setContentText(applicationContext.getText(R.string.app_notify_running).toString()) // когда запущено
        notification.setSmallIcon(R.mipmap.ic_launcher)
        notification.setCategory(Notification.CATEGORY_SERVICE)
        notification.setColor(Color.WHITE)
        // Alert once and no sound keep the regular text updates from showNotification silent.
        notification.setOnlyAlertOnce(true)
        notification.setSound(null)
        notification.setPriority(NotificationCompat.PRIORITY_HIGH)

        // The action button sends ACTION_SEND back into this service's onStartCommand. Request
        // code 2 keeps it apart from the content intent (3) and the alarm (0).
        val pendingSendIntent = PendingIntent.getService(
            this,
            2,
            Intent(this, NotifyService::class.java).setAction("ACTION_SEND"),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            } else {
                0
            }
        )
        notification.addAction(NotificationCompat.Action(0,
            applicationContext.getText(R.string.toast_sms_send).toString(),
            pendingSendIntent
        ))

        notification.setContentIntent(pendingContentIntent)
    }

    override fun onDestroy() {
        cancelAlarm()
        // Updates after this no longer reach the destroyed service; onCreate sets its own again.
        UpdateTracker.updateTimeListener = DefaultUpdateListener()
        super.onDestroy()
    }

    /**
     * START_NOT_STICKY means the system does not restart the service after killing it, so
     * foreground mode and the alarm come back only when a start action is sent again. An intent
     * with another action or no action just returns.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        when (intent.action) {
            "ACTION_SEND" -> {
                // Marks a send in progress in the shared companion flag before the worker thread
                // starts.
                sending = true
                Thread(SmsSyncWorker(this)).start() // отправляем сообщения
                showNotification(this) // обновляем уведомление
            }
            "ACTION_START_FOREGROUND_SERVICE" -> {
                // From API 34 starting in the foreground names the data-sync type; older
                // releases use the plain call with id 1.
                if (Build.VERSION_CODES.UPSIDE_DOWN_CAKE <= Build.VERSION.SDK_INT) {
                    // Id 1 is the same id that showNotification posts to, so its later text
                    // updates replace this foreground notification.
                    startForeground(1, notification.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
                } else {
                    startForeground(1, notification.build())
                }
                foreground = true
                // time_period holds minutes as a string; the default "5" gives an interval of 5 *
                // 60000 = 300000 ms below.
                val delay = pref.getString("time_period", "5")!!.toLong() // в мин
                val am = getSystemService(ALARM_SERVICE) as AlarmManager
                val i = Intent(this, AlarmWorkManager::class.java)
                // Same intent and request code 0 as in cancelAlarm, which is what lets cancelAlarm
                // find this alarm later.
                val pi: PendingIntent = if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
                    PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_IMMUTABLE)
                } else {
                    PendingIntent.getBroadcast(this, 0, i, 0)
                }
                // The first trigger is the current time, and RTC_WAKEUP wakes the device for each
                // repeat.
                am.setRepeating(
                    AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis(),
                    delay * DateUtils.MINUTE_IN_MILLIS,
                    pi
                ) // Millisec * Second * Minute
                // Also runs one sync right away, on a plain thread so onStartCommand does not
                // block the main thread.
                Thread(SmsSyncWorker(this)).start() // отправляем сообщения
            }
            "ACTION_STOP_FOREGROUND_SERVICE" -> {
                if (Build.VERSION_CODES.N <= Build.VERSION.SDK_INT) {
                    ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
                } else if (Build.VERSION_CODES.N <= Build.VERSION.SDK_INT) {
                    ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
                } else {
                    @Suppress("DEPRECATION")
                    stopForeground(true)
                }
                // Cancels the repeating alarm and clears the foreground flag before stopSelf ends
                // the service.
                cancelAlarm()
                stopSelf()
            }
        }
        return START_NOT_STICKY
    }

    companion object {

        var sending = false
        @JvmField
        var foreground = false

        @JvmStatic
        fun showNotification(service: NotifyService) {
            // Follows the device's 12/24-hour setting, e.g. 14:05 shows as "14:05" or "2:05 PM".
            val timeFormat: SimpleDateFormat = if (DateFormat.is24HourFormat(service)) {
                SimpleDateFormat("HH:mm")
            } else {
                SimpleDateFormat("h:mm a")
            }
            // When SendPolicy allows sending, the text is the running label plus the current time.
            // Otherwise it names the time at which sending resumes.
            if (SendPolicy.canSend(service)) {
                val time = timeFormat.format(Date())
                val deliveredLast = service.pref.getString("stats_delivered_last", "0")?.toLong()
                var text = service.applicationContext.getText(R.string.app_notify).toString() + " " + time
                // The count is appended only when positive, e.g. stats_delivered_last "3" adds ".
                // <sent label> 3". A missing value falls back to "0" and adds nothing.
                if (deliveredLast != null && deliveredLast > 0L) {
                    text += ". " + service.applicationContext.getText(R.string.toast_sms_sent) + " " + deliveredLast
                }
                service.notification.setContentText(text)
            } else { //извините на сейчас не доставляю
                // Start hour and minute are stored as separate strings, so the defaults make
                // "8:0", which parses as 08:00 and shows as "8:00 AM" on a 12-hour device.
                val storedFormat: SimpleDateFormat = SimpleDateFormat("HH:mm")
                val nextTime: String = timeFormat.format(storedFormat.parse(service.pref.getString("time_from_hour", "8") + ":" + service.pref.getString("time_from_minute", "0")))
                val text = service.applicationContext.getText(R.string.app_notify_wait).toString() + " " + nextTime
                service.notification.setContentText(text)
            }
            val notificationManager = service.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // Reposting id 1 updates the foreground notification in place instead of adding a
            // second one.
            notificationManager.notify(1, service.notification.build())
        }
    }
}
