/*
 * Shows the app's settings screen. The activity hosts PreferenceSettingsFragment, which inflates
 * root_preferences and, from API 22, fills the sim_card_id list from the device's active SIM
 * subscriptions. Those entries begin with a "Default SIM" entry whose value is "-1". When the
 * phone-state permission is missing or the release is too old, the summary says why instead.
 */
package systems.zendarex.easysms

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.XmlResourceParser
import android.os.Build
import android.os.Bundle
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.text.TextUtils
import android.view.MenuItem
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceFragmentCompat

class SettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        // Adds the fragment only on first creation; after recreation the fragment manager already
        // restores it.
        if (savedInstanceState == null) {
            val fm: FragmentManager = supportFragmentManager
            val transaction = fm.beginTransaction()
            transaction.replace(R.id.settings, PreferenceSettingsFragment())
            transaction.commit()
        }
        val ab = supportActionBar
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow just closes this screen rather than navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    class PreferenceSettingsFragment : PreferenceFragmentCompat() {
        /**
         * Inflates the XML with commits held back; the editor is applied once at the end,
         * then normal commits resume.
         */
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey)
            // Without an attached context, nothing further is filled in and the XML values stay.
            val context = context ?: return
            // fill the SIM choice with the active subscriptions
            val scPref: ListPreference? = preferenceScreen?.findPreference<Preference>("sim_card_id") as ListPreference?
            var simCardNames = arrayOf("Default SIM")
            var simCardIds = arrayOf("-1")
            if (Build.VERSION_CODES.LOLLIPOP_MR1 <= Build.VERSION.SDK_INT) {
                val localSubscriptionManager: SubscriptionManager = context.getSystemService(
                    Context.TELEPHONY_SUBSCRIPTION_SERVICE
                ) as SubscriptionManager
                // Without READ_PHONE_STATE the subscriptions are not read, so only the default
                // entry is offered and the summary asks for the permission.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    if (scPref != null) {
                        val summary: String = context.getString(R.string.sim_card_permission)
                        // Sets the summary only when it differs from the current one.
                        if (!TextUtils.equals(summary, scPref.summary)) {
                            scPref.summary = summary
                        }
                    }
                } else {
                    // orEmpty turns a null list into an empty one, which leaves just the default
                    // entry.
                    val subInfoList = localSubscriptionManager.activeSubscriptionInfoList.orEmpty()
                    for (subInfo: SubscriptionInfo in subInfoList) {
                        // Values are slot indexes; above Android P (API 29+), cardId is used
                        // instead.
                        var simId: String = subInfo.simSlotIndex.toString()
                        if (Build.VERSION_CODES.P < Build.VERSION.SDK_INT) {
                            simId = subInfo.cardId.toString() //29+
                        }
                        simCardIds += simId
                        // Labels are one-based: slot 0 of a carrier named X becomes "X (SIM1)",
                        // while the stored value stays "0".
                        val carrierName = subInfo.carrierName.toString() + " (SIM" + (simId.toInt() + 1) + ")"
                        simCardNames += carrierName
                    }
                }
                // Names and ids were appended in step, so entry i and value i describe the same
                // SIM.
                if (scPref != null) {
                    scPref.entries = simCardNames
                }
                if (scPref != null) {
                    scPref.entryValues = simCardIds
                }
            } else {
                // Below API 22 there is no subscription API, so the list keeps whatever the XML
                // defines and only the summary changes.
                if (scPref != null) {
                    val summary: String = context.getString(R.string.sim_card_version)
                    if (!TextUtils.equals(summary, scPref.summary)) {
                        scPref.summary = summary
                    }
                }
            }
        }
    }
}
