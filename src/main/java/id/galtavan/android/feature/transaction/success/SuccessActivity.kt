package id.galtavan.android.feature.transaction.success

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import id.galtavan.android.R

/**
 * Confirms a finished order or payment: shows the invoice in the "data" extra; the button closes.
 */
class SuccessActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confimation_success)
        findViewById<TextView>(R.id.tv_id).text = intent.getStringExtra("data")
        findViewById<View>(R.id.ll_error).visibility = View.GONE
        findViewById<Button>(R.id.btn_end).setOnClickListener { finish() }
    }
}
