/*
 * A menu screen with no presenter: each of four buttons starts its own product screen, and the up
 * arrow closes this one.
 */
package id.galtavan.android.feature.pulsaPpob.main

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import id.galtavan.android.R
import id.galtavan.android.feature.pulsaPpob.paketData.PaketDataActivity
import id.galtavan.android.feature.pulsaPpob.pulsa.PulsaActivity
import id.galtavan.android.feature.pulsaPpob.smsTelpon.SmsTelponActivity
import id.galtavan.android.feature.pulsaPpob.tokenPln.TokenPlnActivity

/**
 * The PPOB menu: phone credit, data packages, SMS/call packages and electricity tokens.
 */
class PulsaPpobActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pulsa_ppob)
        supportActionBar?.apply {
            title = getString(R.string.lbl_ppob)
            setDisplayHomeAsUpEnabled(true)
        }
        // Each pair maps a layout button id to the screen it opens. An id missing from the layout
        // makes findViewById fail when the loop reaches it.
        for ((id, screen) in listOf(R.id.btn_pulsa to PulsaActivity::class.java, R.id.btn_paketdata to PaketDataActivity::class.java,
                R.id.btn_smstelpon to SmsTelponActivity::class.java, R.id.btn_token to TokenPlnActivity::class.java)) {
            findViewById<View>(id).setOnClickListener { startActivity(Intent(this, screen)) }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up finishes the screen, but the super result is still returned.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }
}
