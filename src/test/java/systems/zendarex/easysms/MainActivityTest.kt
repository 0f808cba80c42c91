/*
 * Drives MainActivity through Robolectric against the app's default preferences, the same store
 * the activity reads. The tests cover the stat labels, the failure line's visibility, and the
 * service button's action and label, which follow the static NotifyService.foreground. They also
 * cover which screens the menu buttons open and what each clear-dialog button leaves in the
 * preferences.
 */
package systems.zendarex.easysms

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    /**
     * setup runs create, start and resume, so onResume has already filled the views from the
     * preferences.
     */
    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id)!!

    @Test
    fun showsStoredStatsAndFollowsChanges() {
        // An empty failure message makes the failure view GONE, while a stat that has text stays
        // visible.
        prefs.edit().putString("stats_delivered_all", "12").putString("stats_fail_message", "").apply()
        val activity = launch()
        // The label is the string resource named like the view's id, followed by ": " and the
        // value.
        assertEquals("Delivered in all: 12", activity.text(R.id.stats_delivered_all).text.toString())
        assertEquals(View.GONE, activity.text(R.id.stats_fail_message).visibility)

        prefs.edit().putString("stats_fail_message", "Radio off").apply()
        // apply notifies listeners through the main thread, so idling the looper lets the
        // activity's preference listener redraw before the check.
        ShadowLooper.idleMainLooper()
        assertEquals("Failure: Radio off", activity.text(R.id.stats_fail_message).text.toString())
        assertEquals(View.VISIBLE, activity.text(R.id.stats_fail_message).visibility)
    }

    @Test
    fun buttonsStartAndStopTheServiceAndOpenScreens() {
        // foreground is a static shared by every test, so it is set before the launch and put back
        // at the end.
        NotifyService.foreground = false
        val activity = launch()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        activity.findViewById<View>(R.id.button_service)!!.performClick()
        // nextStartedService removes the intent it returns, so each click is checked against its
        // own start.
        assertEquals("ACTION_START_FOREGROUND_SERVICE", app.nextStartedService.action)
        NotifyService.foreground = true
        // Setting the flag directly does not touch the view, so refreshState is called to relabel
        // the button.
        activity.refreshState()
        assertEquals("Stop", activity.text(R.id.button_service).text.toString())
        activity.findViewById<View>(R.id.button_service)!!.performClick()
        assertEquals("ACTION_STOP_FOREGROUND_SERVICE", app.nextStartedService.action)
        NotifyService.foreground = false

        // These clicks go through MainMenuClickListener, which is expected to start
        // SettingsActivity and InfoActivity.
        activity.findViewById<View>(R.id.button_settings)!!.performClick()
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.button_info)!!.performClick()
        assertEquals(InfoActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun clearDialogsResetOnlyTheirOwnKeys() {
        val stats = mapOf("stats_delivered_all" to "7", "stats_delivered_last" to "2", "stats_delivered_date" to "d",
            "stats_update_date" to "u", "stats_fail_date" to "f", "stats_fail_message" to "m")
        prefs.edit().apply { stats.forEach { (k, v) -> putString(k, v) } }.apply()
        val activity = launch()

        activity.findViewById<View>(R.id.button_clear_failed)!!.performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(stats, stats.mapValues { prefs.getString(it.key, null) })

        activity.findViewById<View>(R.id.button_clear_delivered)!!.performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        // Clearing delivered stats resets the two counts to "0" and the two dates to "", and it
        // leaves both failure keys alone.
        assertEquals(stats + mapOf("stats_delivered_all" to "0", "stats_delivered_last" to "0", "stats_delivered_date" to "", "stats_update_date" to ""),
            stats.mapValues { prefs.getString(it.key, null) })

        activity.findViewById<View>(R.id.button_clear_failed)!!.performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        // The positive button of the failure dialog empties both failure keys.
        assertEquals("", prefs.getString("stats_fail_message", null))
        assertEquals("", prefs.getString("stats_fail_date", null))
    }
}
