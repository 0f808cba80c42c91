/*
 * Robolectric tests for the settings screen. Each test builds a SettingsActivity with open() and
 * finds the preference fragment in the R.id.settings container. They then check its preferences or
 * rows against what is stored in the default shared preferences. The SIM list tests fill
 * Robolectric's subscription list through TestPhone and differ only in whether READ_PHONE_STATE is
 * granted.
 */
package systems.zendarex.easysms

import android.Manifest
import android.content.Intent
import android.text.format.DateFormat
import android.view.View
import android.widget.TextView
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.timepicker.MaterialTimePicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

// A tall screen, so that every row is laid out.
@Config(qualifiers = "h1600dp")
@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    /**
     * setup() takes the activity through create, start and resume. Idling the main looper then
     * runs work posted during setup, so the preference list exists before a test looks it up.
     */
    private fun open(): SettingsActivity {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        return activity
    }

    /**
     * The cast throws, rather than giving null, when the container is empty or holds another kind
     * of fragment.
     */
    private fun SettingsActivity.fragment() = supportFragmentManager.findFragmentById(R.id.settings) as PreferenceFragmentCompat

    @Test
    fun simListHoldsTheActiveCardsWithPermission() {
        // The permission is granted before open(), so it is in place when the screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        TestPhone.insertSims(app, "Alpha", "Beta")
        val sim = open().fragment().findPreference<ListPreference>("sim_card_id")!!
        // Card values are not subscription ids. Alpha has subscription id 1, slot 0 and card id 0,
        // and is expected as "Alpha (SIM1)" with value "0". "Default SIM" comes first with "-1".
        assertEquals(listOf("Default SIM", "Alpha (SIM1)", "Beta (SIM2)"), sim.entries.map(CharSequence::toString))
        assertEquals(listOf("-1", "0", "1"), sim.entryValues.map(CharSequence::toString))
    }

    @Test
    fun simListAsksForThePermissionWithout() {
        TestPhone.insertSims(app, "Alpha")
        val activity = open()
        val sim = activity.fragment().findPreference<ListPreference>("sim_card_id")!!
        assertEquals(app.getString(R.string.sim_card_permission), sim.summary)
        assertEquals(listOf("Default SIM"), sim.entries.map(CharSequence::toString))
        // Without the permission the rest of the screen is still expected, so more than five rows
        // must be laid out.
        assertTrue(activity.fragment().listView.childCount > 5)
    }

    @Test
    fun timeRowOpensThePickerAndOkSavesTheTime() {
        val activity = open()
        val list: RecyclerView = activity.fragment().listView
        // Only rows that are laid out are children of the RecyclerView, which is why the class
        // asks for a tall screen. first() throws if no row has this title.
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.timePickerTitle)?.text == app.getString(R.string.notify_time_from) }
        val value = row.findViewById<TextView>(R.id.timePickerValue)!!
        // The stored default is 8:00, shown in the device's 12- or 24-hour style.
        assertEquals(if (DateFormat.is24HourFormat(app)) "08:00" else "8:00 AM", value.text.toString())

        // commit() writes synchronously, so the picker opened by the click sees 14:35.
        prefs.edit().putString("time_from_hour", "14").putString("time_from_minute", "35").commit()
        row.performClick()
        ShadowLooper.idleMainLooper()
        val picker = activity.supportFragmentManager.findFragmentByTag("timepicker") as MaterialTimePicker
        val dialog = picker.requireDialog()
        assertEquals(app.getString(R.string.notify_time_dialog),
            dialog.findViewById<TextView>(com.google.android.material.R.id.header_title)!!.text.toString())
        // The keys are removed while the picker is open. The 14:35 checked afterwards can then
        // only come from the picker's own state, not from re-reading preferences.
        prefs.edit().remove("time_from_hour").remove("time_from_minute").commit()
        dialog.findViewById<View>(com.google.android.material.R.id.material_timepicker_ok_button)!!.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("14", prefs.getString("time_from_hour", null))
        assertEquals("35", prefs.getString("time_from_minute", null))
        // The same TextView read before the click is expected to show the new time.
        assertEquals(if (DateFormat.is24HourFormat(app)) "14:35" else "2:35 PM", value.text.toString())
    }
}
