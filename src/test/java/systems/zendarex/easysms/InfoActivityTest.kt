/*
 * Opens InfoActivity, clicks each link and expects an ACTION_VIEW intent whose data is the
 * matching URL string resource. The pairs follow the order in which InfoActivity binds its links.
 */
package systems.zendarex.easysms

import android.content.Intent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InfoActivityTest {
    @Test
    fun eachLinkOpensItsUrl() {
        val activity = Robolectric.buildActivity(InfoActivity::class.java).setup().get()
        for ((view, url) in listOf(R.id.link_prestashop to R.string.prestashop_url, R.id.link_opencart to R.string.opencart_url,
                R.id.link_company to R.string.company_url)) {
            activity.findViewById<View>(view)!!.performClick()
            // nextStartedActivity removes the intent it returns, so each click is checked against
            // its own start.
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, started.action)
            assertEquals(activity.getString(url), started.dataString)
        }
    }
}
