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
import androidx.fragment.app.a_2
import androidx.fragment.app.j0_2
import androidx.fragment.app.t_2
import androidx.preference.Preference
import com.google.android.material.timepicker.j_2
import com.google.android.material.timepicker.m_2
import java.text.SimpleDateFormat
import prefs.PreferenceHelper
import app.sync.TimePickerBinding
import app.sync.TimePickerClickListener
import w0.c0_2
import widget.TimePickerViewHolder

@SuppressLint("SimpleDateFormat")
class TimePickerPreference(context: Context, attrs: AttributeSet?) : Preference(context, attrs), View.OnClickListener {
    lateinit var sharedPrefs: SharedPreferences
    lateinit var currentHour: String
    lateinit var currentMinute: String
    lateinit var binding: TimePickerBinding
    val timeFormat: SimpleDateFormat = if (DateFormat.is24HourFormat(context)) {
        SimpleDateFormat("HH:mm")
    } else {
        SimpleDateFormat("h:mm a")
    }

    /**
     * Reads the time again on every bind, so the shown value follows changes saved from the
     * dialog.
     */
    override fun k(holder: c0_2) {
        val context = c
        sharedPrefs = context.getSharedPreferences(PreferenceHelper.defaultPreferencesName(context), Context.MODE_PRIVATE)
        val key = m
        // The stored keys are "<key>_hour" and "<key>_minute", with defaults of 8 and 0, matching
        // the defaults NotifyService uses.
        currentHour = sharedPrefs.getString("${key}_hour", "8").toString()
        currentMinute = sharedPrefs.getString("${key}_minute", "0").toString()
        super.k(holder)
        val layoutPreference: LinearLayout = holder.a as LinearLayout
        val minuteTitle = findChildViewById(holder.a, R.id.timePickerTitle) as TimePickerViewHolder?
            ?: throw NullPointerException(
                "Missing required view with ID: " + layoutPreference.resources.getResourceName(R.id.timePickerTitle)
            )
        val minuteText = findChildViewById(holder.a, R.id.timePickerValue) as TimePickerViewHolder?
            ?: throw NullPointerException(
                "Missing required view with ID: " + layoutPreference.resources.getResourceName(R.id.timePickerValue)
            )
        binding = TimePickerBinding(
            layoutPreference,
            minuteTitle,
            minuteText
        )
        // The title string resource must be named "notify_<key>"; a missing one gives id 0 and
        // getString throws.
        minuteTitle.setText(context.getString(context.resources.getIdentifier("notify_$key", "string", context.packageName)))
        val startChar: SimpleDateFormat = SimpleDateFormat("HH:mm")
        val timeStamp: String = timeFormat.format(startChar.parse("$currentHour:$currentMinute"))
        binding.minuteText.setText(timeStamp)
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
        val context = c
        // Assumes the preference context is the SettingsActivity; any other host throws
        // ClassCastException.
        val activity = context as SettingsActivity
        val key = m
        currentHour = sharedPrefs.getString("${key}_hour", "8").toString()
        currentMinute = sharedPrefs.getString("${key}_minute", "0").toString()
        val timeFormatX : Int = if (DateFormat.is24HourFormat(context)) {
            1 // 24-hour clock
        } else {
            0 // 12-hour clock
        }
        val timeModel = m_2(timeFormatX).apply {
            d(0)
            i = 0
            f = 0
            // A 0–23 hour also sets the AM/PM half: hours below 12 give 0, the rest give 1. For
            // example 14 gives 1 with the hour 14.
            currentHour.toInt().let { hour -> // from 0 to 23
                i = if (hour < 12) 0 else 1
                f = hour
            }
            d(currentMinute.toInt())
        }
        val title = context.getString(R.string.notify_time_dialog)
        val timePicker = j_2()
        val arguments = Bundle()
        arguments.putParcelable("TIME_PICKER_TIME_MODEL", timeModel)
        arguments.putInt("TIME_PICKER_TITLE_RES", 0)
        if (title != null) {
            arguments.putCharSequence("TIME_PICKER_TITLE_TEXT", title)
        }
        arguments.putInt("TIME_PICKER_POSITIVE_BUTTON_TEXT_RES", 0)
        arguments.putInt("TIME_PICKER_NEGATIVE_BUTTON_TEXT_RES", 0)
        arguments.putInt("TIME_PICKER_OVERRIDE_THEME_RES_ID", 0)
        timePicker.K(arguments)
        timePicker.l0.add(TimePickerClickListener(this, timePicker))
        val fragmentManager: j0_2 = (activity.r.d as t_2).h
        timePicker.i0_3 = false
        timePicker.j0 = true
        val transaction = a_2(fragmentManager)
        // Tag "timepicker" marks the dialog; a click while one is shown adds another.
        transaction.e(0, timePicker, "timepicker", 1)
        transaction.d(false)
    }
}
