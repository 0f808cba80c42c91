/*
 * Grants the permissions, adds SIM data and writes the shop settings, then starts the real
 * launcher activity. When a shop is given, it drives NotifyService by hand, waits on UpdateTracker
 * for the sync thread and replays the delivery reports as broadcasts. texts walks the visible view
 * tree to list what the screen shows.
 */
package systems.zendarex.easysms

import android.Manifest
import android.app.Activity
import android.app.PendingIntent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.telephony.SmsManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.PreferenceManager
import app.sync.UpdateTracker
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * The start. Robolectric, the app's host here, plays the phone: it opens the app's launcher
 * activity, prints what the main screen shows and saves a screenshot to target/main-screen.png.
 * Given -Dshop.url (with -Dshop.token and -Dshop.pass), the settings point at that shop, the start
 * button is pressed, the host runs the service, prints the SMS sent, reports them delivered and
 * prints the screen again.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launch {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * A hidden or gone view is dropped together with its children, so only what a user would see
     * is printed. Leaves that are not text add nothing.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun start() {
        // Granting up front keeps MainActivity from opening its permission dialogs over the
        // screen.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS)
        TestPhone.insertSims(app, "Carrier")
        val url = System.getProperty("shop.url")
        if (url != null) {
            // SimSupport matches sim_card_id "0" against the card id or slot index of the active
            // subscriptions, so a card must already be inserted when the service sends.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("access_url", url)
                .putString("access_token", System.getProperty("shop.token", "")).putString("access_pass", System.getProperty("shop.pass", ""))
                .putString("sim_card_id", "0").apply()
        }
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The activity class comes from the manifest's launcher entry rather than a fixed name.
        // The cast is unchecked.
        val activity = Robolectric.buildActivity(Class.forName(launcher.component!!.className) as Class<Activity>, launcher).setup().get()
        println("Main screen:\n  " + texts(activity.window.decorView).joinToString("\n  "))

        if (url != null) {
            activity.findViewById<View>(R.id.button_service)!!.performClick()
            // Under Robolectric the click only records the startService intent. Building the
            // service from that intent and calling startCommand runs its onStartCommand.
            Robolectric.buildService(NotifyService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
            val deadline = System.currentTimeMillis() + 30000
            // The sync runs on its own thread, so this polls until the update time is set and
            // gives up after 30 seconds.
            while (UpdateTracker.updateTime.value == 0L && System.currentTimeMillis() < deadline) Thread.sleep(50)
            // Runs whatever the sync posted to the main thread before the screen is read again.
            ShadowLooper.idleMainLooper()
            val sms = shadowOf(SmsManager.getSmsManagerForSubscriptionId(1))
            val delivered = mutableListOf<PendingIntent>()
            sms.lastSentTextMessageParams?.let {
                println("SMS to ${it.destinationAddress}: ${it.text}")
                delivered += it.deliveryIntent
            }
            sms.lastSentMultipartTextMessageParams?.let {
                println("SMS to ${it.destinationAddress} in ${it.parts.size} parts: ${it.parts.joinToString("")}")
                // For a multipart message only the last part's delivery intent is replayed.
                delivered += it.deliveryIntents.last()
            }
            for (report in delivered) {
                // RESULT_OK is passed as the initial result code, which a receiver reads through
                // getResultCode.
                app.sendOrderedBroadcast(shadowOf(report).savedIntent, null, null, null, Activity.RESULT_OK, null, null)
                ShadowLooper.idleMainLooper()
            }
            println("Main screen after the sync:\n  " + texts(activity.window.decorView).joinToString("\n  "))
        }

        val root = activity.window.decorView
        // Takes its size from the activity's layout pass, and native graphics mode makes draw
        // produce real pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and opening the stream fails if target
        // does not exist.
        File("target/main-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/main-screen.png")
    }
}
