/*
 * Robolectric tests run one SmsSyncWorker pass against a ShopServer on loopback. They then check
 * what reached the shadow SmsManager of subscription 1 and what was stored in the default shared
 * preferences. sync() writes the queue file, starts the server expecting token "abc" on a free
 * port, and points the app's access settings at it before the run. Changing the sent token, the
 * password or the base path steers the server to a 403, an encrypted body or a 404. tearDown stops
 * the server, deletes the temp file and resets NotifyService.foreground, because that field
 * outlives each test. The last test skips the network and sends ordered broadcasts after building
 * an SmsSyncWorker.
 */
package systems.zendarex.easysms

import android.app.Activity
import android.content.Intent
import android.telephony.SmsManager
import android.text.format.DateFormat
import androidx.preference.PreferenceManager
import app.sync.SmsSyncWorker
import app.sync.UpdateTracker
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import shop.ShopServer

@RunWith(RobolectricTestRunner::class)
class SyncTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    /**
     * JUnit makes a new instance for each test, so each test gets its own queue file.
     */
    private val queue = File.createTempFile("queue", ".json")
    private var server: HttpServer? = null

    /**
     * The server always expects "abc", so any other token yields 403. The base is appended to the
     * root URL. Any non-empty base puts the request outside the server's two known paths, which
     * yields 404.
     */
    private fun sync(queued: String, password: String? = null, token: String = "abc", base: String = "") {
        // The single card "Carrier" has subscription id 1 and slot 0. This matches sim_card_id "0"
        // below and the subscription id 1 the assertions read.
        TestPhone.insertSims(app, "Carrier")
        queue.writeText(queued)
        // Port 0 lets the system choose a free port, which is read back from server.address.port.
        server = ShopServer.start(0, queue.toPath(), "abc", password)
        prefs.edit().putString("access_url", "http://127.0.0.1:${server!!.address.port}/$base")
            .putString("access_token", token).putString("access_pass", password ?: "").putString("sim_card_id", "0").apply()
        NotifyService.foreground = true
        // run() works on the test thread, while the server answers on its own thread.
        SmsSyncWorker(app).run()
    }

    @After
    fun tearDown() {
        server?.stop(0)
        queue.delete()
        NotifyService.foreground = false
    }

    @Test
    fun sendsEachQueuedMessageAndRecordsTheUpdate() {
        // 200 characters is more than one 160-character SMS, so this message is expected to go out
        // as multipart.
        val long = "x".repeat(200)
        // Reset so that the check at the end proves the run set it.
        UpdateTracker.updateTime.value = 0L
        // The raw string leaves the JSON text Hello\\nworld, which JSON decodes to a literal
        // backslash followed by n. The app is expected to turn that into a line break.
        sync("""[{"phone":"+100","message":"Hello\\nworld"},{"phone":"+200","message":"$long"}]""")
        val sms = shadowOf(SmsManager.getSmsManagerForSubscriptionId(1))
        assertEquals("+100", sms.lastSentTextMessageParams.destinationAddress)
        assertNull(sms.lastSentTextMessageParams.scAddress)
        assertNull(sms.lastSentMultipartTextMessageParams.scAddress)
        assertEquals("Hello${System.lineSeparator()}world", sms.lastSentTextMessageParams.text)
        assertEquals("+200", sms.lastSentMultipartTextMessageParams.destinationAddress)
        assertEquals(long, sms.lastSentMultipartTextMessageParams.parts.joinToString(""))
        assertEquals("200", prefs.getString("net_response", null))
        assertNotEquals("", prefs.getString("stats_update_date", ""))
        assertNotEquals(0L, UpdateTracker.updateTime.value)
        // The server empties the queue after serving it unless the request carried keep=1, so this
        // checks the app did not ask to keep it.
        assertEquals("[]", queue.readText())
    }

    @Test
    fun decryptsTheBodyWithTheAccessPassword() {
        // With "pw" the server sends the queue AES-encrypted and Base64-wrapped, and the app must
        // use the same password to recover the text.
        sync("""[{"phone":"+300","message":"secret"}]""", password = "pw")
        assertEquals("secret", shadowOf(SmsManager.getSmsManagerForSubscriptionId(1)).lastSentTextMessageParams.text)
    }

    @Test
    fun recordsAnAddressWithoutEngine() {
        sync("[]", base = "other/")
        assertEquals(app.getString(R.string.error_net_not_found), prefs.getString("stats_fail_message", null))
        assertEquals("404", prefs.getString("net_response", null))
    }

    @Test
    fun recordsARefusedToken() {
        // No body comes with the 403, so the expected text is the standard reason phrase for that
        // status.
        sync("""[{"phone":"+100","message":"hi"}]""", token = "wrong")
        assertEquals("Forbidden", prefs.getString("stats_fail_message", null))
        assertEquals("403", prefs.getString("net_response", null))
        assertNull(shadowOf(SmsManager.getSmsManagerForSubscriptionId(1)).lastSentTextMessageParams)
    }

    @Test
    fun storesTheServersErrorRecord() {
        // The server passes the queue through unchanged, so this entry has an error key and no
        // phone.
        sync("""[{"error":"Module disabled"}]""")
        assertEquals("Module disabled", prefs.getString("stats_fail_message", null))
        assertEquals("0", prefs.getString("last_status", null))
    }

    @Test
    fun clearsAFailureOlderThanItsExpiry() {
        // The pattern must match the one the app uses for stats_fail_date, which depends on the
        // 12- or 24-hour setting.
        val format = SimpleDateFormat(if (DateFormat.is24HourFormat(app)) "HH:mm - dd.MM.yy" else "h:mm a - dd.MM.yy")
        // Two days back is 2 × 86,400,000 ms.
        val old = format.format(Date(System.currentTimeMillis() - 2 * 86400000L))
        // With an expiration of "2", a two-day-old failure counts as expired and is cleared to "".
        prefs.edit().putString("error_expiration", "2").putString("stats_fail_date", old).putString("stats_fail_message", "old").apply()
        sync("[]")
        assertEquals("", prefs.getString("stats_fail_message", null))
        // With "3" the same two-day-old failure has not expired and is kept. The second run reuses
        // the server and settings left by sync().
        prefs.edit().putString("error_expiration", "3").putString("stats_fail_date", old).putString("stats_fail_message", "old").apply()
        SmsSyncWorker(app).run()
        assertEquals("old", prefs.getString("stats_fail_message", null))
    }

    @Test
    fun deliveryResultsAreRecorded() {
        // The flag stored by an earlier process of the app does not stop this one registering.
        prefs.edit().putString("register", "1").apply()
        SmsSyncWorker.registered = false
        // Only the constructor's side effects are used here. No run() follows, and the server
        // stays null for tearDown.
        SmsSyncWorker(app)
        fun report(action: String, code: Int) {
            // The code is passed as the broadcast's initial result code, which a receiver reads as
            // its result.
            app.sendOrderedBroadcast(Intent(action), null, null, null, code, null, null)
            ShadowLooper.idleMainLooper()
        }
        // Seeded with 4 so that one delivery shows as 5.
        prefs.edit().putString("stats_delivered_all", "4").apply()
        report("CTS_SMS_DELIVERY_ACTION", Activity.RESULT_OK)
        assertEquals("5", prefs.getString("stats_delivered_all", null))
        assertEquals("1", prefs.getString("stats_delivered_last", null))
        assertEquals("1", prefs.getString("last_status", null))
        // RESULT_CANCELED (0) on a delivery report counts as not delivered.
        report("CTS_SMS_DELIVERY_ACTION", Activity.RESULT_CANCELED)
        assertEquals(app.getString(R.string.error_not_delivered), prefs.getString("stats_fail_message", null))
        // 1 to 4 are SmsManager's generic failure, radio off, null PDU and no service send errors.
        for ((code, message) in listOf(1 to R.string.error_generic, 2 to R.string.error_radio_off, 3 to R.string.error_null_pdu, 4 to R.string.error_no_service)) {
            report("CTS_SMS_SEND_ACTION", code)
            assertEquals(app.getString(message), prefs.getString("stats_fail_message", null))
        }
        assertEquals("0", prefs.getString("last_status", null))
    }
}
