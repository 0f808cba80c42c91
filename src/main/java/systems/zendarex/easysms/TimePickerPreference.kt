/*
 * Provides a settings row that shows a stored time and opens a Material time picker when tapped.
 * The time lives in default shared preferences as two strings, "<key>_hour" and "<key>_minute"
 * (defaults 8 and 0); for example, key time_from gives time_from_hour, which NotifyService also
 * reads. onBindViewHolder loads them, wires the row's views into a TimePickerBinding and formats
 * the value. onClick rereads them, presets the picker and hands the positive button to
 * TimePickerClickListener.
 */
package systems.zendarex.easysms

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import java.text.SimpleDateFormat
import androidx.preference.PreferenceManager
import app.sync.TimePickerBinding
import app.sync.TimePickerClickListener

@SuppressLint("SimpleDateFormat")
class TimePickerPreference(context: Context, attrs: AttributeSet?) : Preference(context, attrs), View.OnClickListener {
    lateinit var sharedPrefs: SharedPreferences
    lateinit var currentHour: String
    lateinit var currentMinute: String
    lateinit var binding: TimePickerBinding
    @JvmField
    val timeFormat: SimpleDateFormat = if (DateFormat.is24HourFormat(context)) {
        SimpleDateFormat("HH:mm")
    } else {
        SimpleDateFormat("h:mm a")
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        // onClick uses sharedPrefs, which is first assigned here; the click listener is attached
        // only at the end of this method, so that order holds.
        currentHour = sharedPrefs.getString("${key}_hour", "8").toString()
        currentMinute = sharedPrefs.getString("${key}_minute", "0").toString()
        super.onBindViewHolder(holder)
        val layoutPreference: LinearLayout = holder.itemView as LinearLayout
        // A layout without these ids fails at once, with the resource name in the message.
        val titleView = findChildViewById(holder.itemView, R.id.timePickerTitle) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + layoutPreference.resources.getResourceName(R.id.timePickerTitle)
            )
        val valueView = findChildViewById(holder.itemView, R.id.timePickerValue) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + layoutPreference.resources.getResourceName(R.id.timePickerValue)
            )
        binding = TimePickerBinding(
            layoutPreference,
            titleView,
            valueView
        )
        // The title string is looked up by name, so each key needs a matching notify_<key> string
        // resource.
        titleView.setText(context.getString(context.resources.getIdentifier("notify_$key", "string", context.packageName)))
        val storedFormat: SimpleDateFormat = SimpleDateFormat("HH:mm")
        // Stored strings such as "8" and "0" are joined as "8:0", parsed as 08:00 and shown as
        // "8:00 AM" or "08:00".
        val timeStamp: String = timeFormat.format(storedFormat.parse("$currentHour:$currentMinute"))
        binding.valueText.setText(timeStamp)
        binding.root.setOnClickListener(this)
    }

    // Looks the id up inside each direct child of the item view
    private fun findChildViewById(rootView: View, id: Int): View? {
        if (rootView is ViewGroup) {
            for (index in 0 until rootView.childCount) {
                val view = rootView.getChildAt(index).findViewById<View>(id)
                if (view != null) {
                    return view
                }
            }
        }
        return null
    }

    override fun onClick(v: View) {
        // The cast requires the preference to sit in SettingsActivity, whose fragment manager
        // shows the picker.
        val activity = context as SettingsActivity
        // Rereads the values so the picker reflects a time saved since the last bind.
        currentHour = sharedPrefs.getString("${key}_hour", "8").toString()
        currentMinute = sharedPrefs.getString("${key}_minute", "0").toString()
        val clockFormat : Int = if (DateFormat.is24HourFormat(context)) {
            TimeFormat.CLOCK_24H // 24-hour clock
        } else {
            TimeFormat.CLOCK_12H // 12-hour clock
        }
        val title = context.getString(R.string.notify_time_dialog)
        val timePicker = MaterialTimePicker.Builder()
            .setTimeFormat(clockFormat)
            .setHour(currentHour.toInt())
            .setMinute(currentMinute.toInt())
            .setTitleText(title)
            .build()
        timePicker.addOnPositiveButtonClickListener(TimePickerClickListener(this, timePicker))
        timePicker.show(activity.supportFragmentManager, "timepicker")
    }
}
