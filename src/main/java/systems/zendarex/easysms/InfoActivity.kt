/*
 * Shows the info screen. Each of the three link views gets an InfoLinkClickListener carrying its
 * position in the list (0, 1 or 2), and the action bar's up arrow closes the activity.
 */
package systems.zendarex.easysms

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.sync.InfoLinkClickListener

class InfoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info)
        listOf(R.id.link_prestashop, R.id.link_opencart, R.id.link_company)
            .forEachIndexed { type, id -> findViewById<View>(id)!!.setOnClickListener(InfoLinkClickListener(this, type)) }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow enabled in onCreate arrives as android.R.id.home, and finishing returns to
        // the previous screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
