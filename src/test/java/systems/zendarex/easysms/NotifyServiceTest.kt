/*
 * Runs NotifyService, AlarmWorkManager and SendPolicy under Robolectric with the app's default
 * preferences. Each service test builds a fresh service through command. Sending windows are
 * written in whole hours relative to the current hour, so the same assertions hold whenever the
 * tests run. The static NotifyService.foreground is left false by the tests that change it.
 */
package systems.zendarex.easysms

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import androidx.preference.PreferenceManager
import app.sync.UpdateTracker
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import policy.SendPolicy

@RunWith(RobolectricTestRunner::class)
class NotifyServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    /**
     * This shadow of the real AlarmManager lets the tests inspect and count scheduled alarms.
     */
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))

    /**
     * create followed by startCommand(0, 1) delivers the intent to onStartCommand as start id 1.
     */
    private fun command(action: String) =
        Robolectric.buildService(NotifyService::class.java, Intent(app, NotifyService::class.java).setAction(action)).create().startCommand(0, 1).get()

    /**
     * commit writes synchronously, unlike apply, so the next SendPolicy read already sees the
     * window.
     */
    private fun window(from: Int, to: Int) = prefs.edit().putString("time_from_hour", "$from").putString("time_from_minute", "0")
        .putString("time_to_hour", "$to").putString("time_to_minute", "0").commit()

    @Test
    fun startGoesForegroundWithAlarmAndStopCancelsIt() {
        prefs.edit().putString("time_period", "15").apply()
        val service = command("ACTION_START_FOREGROUND_SERVICE")
        assertTrue(NotifyService.foreground)
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("Easy SMS", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Send now", notification.actions[0].title)
        assertEquals("ACTION_SEND", shadowOf(notification.actions[0].actionIntent).savedIntent.action)
        val alarm = alarms.scheduledAlarms.single()
        // time_period is in minutes, so "15" becomes 15 × 60000 = 900000 ms between alarms.
        assertEquals(15 * 60000L, alarm.interval)
        assertEquals(AlarmWorkManager::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)

        // The stop goes to the same instance, and the bare intent carries only the action.
        service.onStartCommand(Intent("ACTION_STOP_FOREGROUND_SERVICE"), 0, 2)
        assertFalse(NotifyService.foreground)
        assertNull(alarms.nextScheduledAlarm)
    }

    @Test
    fun updateTimeRefreshesTheNotificationText() {
        val service = command("ACTION_START_FOREGROUND_SERVICE")
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        fun text(): String {
            UpdateTracker.setUpdateTime(System.currentTimeMillis())
            // The service's notification is read back under id 1.
            val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1)
            return posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
        }
        // This window contains now. At hour 23 it becomes 23:00 to 0:00, which SendPolicy treats
        // as passing midnight.
        window(hour, (hour + 1) % 24)
        assertTrue(text().startsWith(app.getString(R.string.app_notify)))
        // A window starting two hours ahead leaves now outside it, so the waiting text is
        // expected.
        window((hour + 2) % 24, (hour + 3) % 24)
        assertTrue(text().startsWith(app.getString(R.string.app_notify_wait)))
        service.onDestroy()
        NotifyService.foreground = false
    }

    @Test
    fun alarmRunsASync() {
        NotifyService.foreground = true
        // onReceive starts the sync on a new thread and returns at once, hence the polling below
        // for up to 10 seconds.
        AlarmWorkManager().onReceive(app, Intent(app, AlarmWorkManager::class.java))
        val deadline = System.currentTimeMillis() + 10000
        while (prefs.getString("stats_update_date", "") == "" && System.currentTimeMillis() < deadline) Thread.sleep(20)
        NotifyService.foreground = false
        assertNotEquals("", prefs.getString("stats_update_date", ""))
    }

    @Test
    fun sendingWindowMayPassMidnight() {
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        // Each pair holds offsets from the current hour. (0,0) gives equal ends, which is always
        // open. For (1,0) at 10:30, the window runs from 660 to 600: from is greater than to, and
        // 630 is neither ≥ 660 nor < 600, so it is closed.
        for ((from, to, open) in listOf(Triple(0, 0, true), Triple(0, 23, true), Triple(1, 0, false), Triple(0, 1, true), Triple(1, 2, false))) {
            window((hour + from) % 24, (hour + to) % 24)
            assertEquals("$from..$to", open, SendPolicy.canSend(app))
        }
    }
}
