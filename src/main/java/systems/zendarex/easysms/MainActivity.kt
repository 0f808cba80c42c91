package systems.zendarex.easysms

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import app.sync.MainMenuClickListener
import app.sync.PermissionRequestListener
import app.sync.PreferenceChangeListener

class MainActivity : AppCompatActivity() {

    /**
     * Read by updateView through the activity. It is set in onCreate before any view update.
     */
    lateinit var sharedPrefs: SharedPreferences
    // Kept here: the preferences hold their change listeners only weakly.
    private lateinit var preferenceListener: PreferenceChangeListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this)
        preferenceListener = PreferenceChangeListener(this)
        // Unregistered in onDestroy, so changes after that reach no destroyed screen.
        sharedPrefs.registerOnSharedPreferenceChangeListener(preferenceListener)

        findViewById<Button>(R.id.button_service)!!.setOnClickListener {
            // NotifyService.foreground picks the action, so each tap toggles the service.
            val action = if (NotifyService.foreground) "ACTION_STOP_FOREGROUND_SERVICE" else "ACTION_START_FOREGROUND_SERVICE"
            startNotifyService(action)
        }
        // The index is the type MainMenuClickListener acts on. Tests rely on 0 opening settings
        // and 1 opening info, so keep this order.
        listOf(R.id.button_settings, R.id.button_info, R.id.button_clear_delivered, R.id.button_clear_failed, R.id.button_battery)
            .forEachIndexed { type, id -> findViewById<View>(id)!!.setOnClickListener(MainMenuClickListener(this, type)) }

        // Each missing permission gets its own dialog, and a granted one shows none. Distinct
        // request codes keep the results apart.
        askPermission(Manifest.permission.SEND_SMS, R.string.permission_send_sms, 1)
        askPermission(Manifest.permission.READ_PHONE_STATE, R.string.permission_phone_state, 2)
        // POST_NOTIFICATIONS exists only from API 33. Older versions need no runtime request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            askPermission(Manifest.permission.POST_NOTIFICATIONS, R.string.permission_notifications, 3)
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshing in onResume shows the current state after returning from settings or a
        // permission prompt.
        refreshState()
        refreshViews()
    }

    override fun onDestroy() {
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(preferenceListener)
        super.onDestroy()
    }

    private fun askPermission(permission: String, message: Int, requestCode: Int) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) return
        AlertDialog.Builder(this)
            .setTitle(R.string.permission_title)
            .setMessage(message)
            .setPositiveButton(R.string.permission_ok, PermissionRequestListener(this, permission, requestCode))
            .show()
    }

    // A plain start: the app is in the foreground, and the stop action never calls startForeground,
    // which startForegroundService would demand.
    private fun startNotifyService(action: String) {
        startService(Intent(this, NotifyService::class.java).setAction(action))
    }

    /** The start action sets the alarm anew, with the new time_period. */
    fun onTimePeriodChanged() {
        startNotifyService("ACTION_START_FOREGROUND_SERVICE")
    }

    fun refreshState() {
        findViewById<Button>(R.id.button_service)!!
            .setText(if (NotifyService.foreground) R.string.service_stop else R.string.service_start)
    }

    fun refreshViews() {
        for (id in STAT_VIEWS) {
            // Stats always show, with "-" when empty.
            updateView(this, View.VISIBLE, id, View.VISIBLE)
        }
        // The last failure shows only while there is one.
        for (id in FAILURE_VIEWS) {
            updateView(this, View.VISIBLE, id, View.GONE)
        }
    }

    companion object {
        /**
         * Each id name here must also be a preference key and a string resource name, because
         * updateView relies on both.
         */
        val STAT_VIEWS = intArrayOf(
            R.id.stats_delivered_all, R.id.stats_delivered_last, R.id.stats_delivered_date,
            R.id.stats_update_date, R.id.net_response
        )
        val FAILURE_VIEWS = intArrayOf(R.id.stats_fail_date, R.id.stats_fail_message)

        /**
         * Shows the preference named like the view as "label: value", the label being the string
         * of the same name, and "-" for no value. The view takes [shown] while the value has text,
         * else [empty]; id 0, or an id that this screen lacks, changes nothing.
         */
        @JvmStatic
        fun updateView(activity: MainActivity, shown: Int, viewId: Int, empty: Int) {
            val view = activity.findViewById<View>(viewId) as? TextView ?: return
            // The view's id name is the preference key, for example stats_delivered_all.
            val key = activity.resources.getResourceEntryName(viewId)
            // Kotlin sees getString as nullable. orEmpty keeps value non-null.
            val value = activity.sharedPrefs.getString(key, "").orEmpty()
            // A key without a string of the same name gives identifier 0, and getString then
            // throws Resources.NotFoundException.
            val label = activity.getString(activity.resources.getIdentifier(key, "string", activity.packageName))
            // Example: stats_delivered_all holding "12" shows "Delivered in all: 12".
            view.text = "$label: ${value.ifEmpty { "-" }}"
            view.visibility = if (value.isEmpty()) empty else shown
        }
    }
}
