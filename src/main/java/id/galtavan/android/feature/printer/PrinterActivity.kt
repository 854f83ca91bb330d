/*
 * Stand-in for the Bluetooth receipt printer: a printer is a device, so this screen lays out the
 * receipt of the DetailTransaction in the "data" extra as the printer would get it and shows it
 * instead of sending it.
 */
package id.galtavan.android.feature.printer

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import id.galtavan.android.R
import id.galtavan.android.models.transaction.DetailTransaction
import id.galtavan.android.ui.ext.toast

class PrinterActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_printer)
        val data = intent.getSerializableExtra("data") as DetailTransaction?
        findViewById<TextView>(R.id.tv_print).text = receipt(data)
        findViewById<Button>(R.id.btn_print).setOnClickListener {
            toast(this, getString(R.string.info_no_printer))
        }
    }

    companion object {
        /** The receipt as plain text, 32 columns wide like a 58 mm printer. */
        fun receipt(data: DetailTransaction?): String {
            val s = data?.struk ?: return ""
            val lines = mutableListOf(getString(s.no_invoice), getString(s.date), getString(s.name_customer), "-".repeat(32))
            data.data?.forEach { lines.add("${it.amount}x ${it.name_product}".take(20).padEnd(20) + (it.totalprice ?: "").padStart(12)) }
            lines.add("-".repeat(32))
            lines.add("TOTAL".padEnd(20) + (s.totallast ?: "").padStart(12))
            lines.add(getString(s.payment) + " " + getString(s.status))
            return lines.joinToString("\n")
        }

        private fun getString(s: String?) = s ?: ""
    }
}
