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
import androidx.fragment.app.a_2
import androidx.fragment.app.j0_2
import androidx.fragment.app.t_2
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import prefs.BasePreferenceFragment
import support.ThemedActivity
import w0.v_2
import y.f_2

class SettingsActivity : ThemedActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        // Add the fragment only on first creation; after a configuration change the restored
        // fragment is reused, so it is not added twice.
        if (savedInstanceState == null) {
            val fm: j0_2 = (this.r.d as t_2).h
            val transaction = a_2(fm)
            transaction.e(R.id.settings, PreferenceSettingsFragment(), null, 2)
            transaction.d(false)
        }
        val ab = supportActionBar
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    class PreferenceSettingsFragment : BasePreferenceFragment() {
        /**
         * Inflates the XML by hand with commits held back; the editor is applied once at the end,
         * then normal commits resume.
         */
        override fun onCreatePreferences(rootKey: String?) {
            (preferenceHelper ?: throw RuntimeException("This should be called after super.onCreate.")).let { preferenceManager ->
                val context = H()
                preferenceManager.noCommit = true
                val xmlRes = R.xml.root_preferences
                val inflater = v_2(context, preferenceManager)
                val parser: XmlResourceParser = context.resources.getXml(xmlRes)
                val root: Preference = try {
                    inflater.c(parser)
                } finally {
                    parser.close()
                }
                var preferenceScreen = root as PreferenceScreen
                preferenceScreen.j(preferenceManager)
                val editor = preferenceManager.editor
                editor?.apply()
                preferenceManager.noCommit = false
                // With a rootKey only that nested screen is shown, and it must itself be a
                // PreferenceScreen.
                if (rootKey != null) {
                    val root = preferenceScreen.x(rootKey)
                    if (root !is PreferenceScreen) {
                        throw IllegalArgumentException("Preference object with key $rootKey is not a PreferenceScreen")
                    }
                    preferenceScreen = root
                }
                val oldRoot = preferenceManager.preferenceScreen
                // Swap and schedule a rebind only when the screen really changed, and post message
                // 1 at most once.
                if (preferenceScreen !== oldRoot) {
                    oldRoot?.m()
                    preferenceManager.preferenceScreen = preferenceScreen
                    havePrefs = true
                    if (initDone && !handler.hasMessages(1)) {
                        handler.obtainMessage(1).sendToTarget()
                    }
                }
            }
            // If the fragment is detached there is no context, so the SIM list is left as it was.
            val context = i() ?: return
            // fill the SIM choice with the active subscriptions
            val scPref: ListPreference? = preferenceHelper?.preferenceScreen?.x("sim_card_id") as ListPreference?
            var simCardlist = arrayOf("Default SIM")
            var simCardIds = arrayOf("-1")
            if (Build.VERSION_CODES.LOLLIPOP_MR1 <= Build.VERSION.SDK_INT) {
                val localSubscriptionManager: SubscriptionManager = context.getSystemService(
                    Context.TELEPHONY_SUBSCRIPTION_SERVICE
                ) as SubscriptionManager
                // Without phone-state permission only the summary is replaced and the list keeps
                // just the default entry.
                if (f_2.a(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    if (scPref != null) {
                        val summary: String = context.getString(R.string.sim_card_permission)
                        // Update and notify only when the text differs, so no redraw is made for
                        // nothing.
                        if (!TextUtils.equals(summary, scPref.i)) {
                            scPref.i = summary
                            scPref.g()
                        }
                    }
                } else {
                    val subInfoList = localSubscriptionManager.activeSubscriptionInfoList.orEmpty()
                    for (subInfo: SubscriptionInfo in subInfoList) {
                        // The slot index starts at 0, hence the +1 in the label. Above API 28 the
                        // card id is used instead, so the label number follows the card id.
                        var simId: String = subInfo.simSlotIndex.toString()
                        if (28 < Build.VERSION.SDK_INT) {
                            simId = subInfo.cardId.toString() //29+
                        }
                        simCardIds += simId
                        val carrierName = subInfo.carrierName.toString() + " (SIM" + (simId.toInt() + 1) + ")"
                        simCardlist += carrierName
                    }
                }
                if (scPref != null) {
                    scPref.z(simCardlist)
                }
                if (scPref != null) {
                    scPref.V = simCardIds
                }
            } else {
                if (scPref != null) {
                    val summary: String = context.getString(R.string.sim_card_version)
                    if (!TextUtils.equals(summary, scPref.i)) {
                        scPref.i = summary
                        scPref.g()
                    }
                }
            }
        }
    }
}
