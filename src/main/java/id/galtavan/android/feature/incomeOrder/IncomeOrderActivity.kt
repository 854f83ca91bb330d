/*
 * Shows an incoming order for ten seconds while a looping alert sound plays, and lets the user
 * accept it before it is cancelled automatically. On start, renderView starts the sound and the
 * countdown. The presenter then fetches the order by the intent's id and pushes it back through
 * setData. Tapping the countdown text and pressing OK leads to onTracking, which stops the shared
 * sound and opens DetailActivity. If the timer runs out, a cancel request is sent, and its success
 * calls loadBack. The timer is assigned only in renderView, so every other method that cancels it
 * relies on startingUpActivity having run first.
 */
package id.galtavan.android.feature.incomeOrder

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.book.detail.DetailActivity
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.ext.toast
import id.galtavan.android.utils.AppConstant
import media.PlayerHolder
import java.text.DecimalFormat
import java.util.Locale

class IncomeOrderActivity : BaseActivity<IncomeOrderPresenter, IncomeOrderContract.View>(),
    IncomeOrderContract.View {

    /**
     * Ten-second auto-cancel countdown, created in renderView and cancelled on every exit path.
     */
    private lateinit var timer: CountDownTimer
    /**
     * Request code passed with the DetailActivity launch in onTracking.
     */
    private val CODE_OPEN_TRACK = 1002

    override fun createLayout(): Int = R.layout.activity_income_order

    override fun createPresenter(): IncomeOrderPresenter = IncomeOrderPresenter(this, this)

    private fun renderView() {
        // The player lives in MediaPlayerHolder rather than in the activity, so a sound that
        // already exists is resumed instead of a second one being created. stopSound (on accepting, letting
        // go or leaving) releases it and clears the holder.
        val current = PlayerHolder.mediaPlayer
        if (current == null) {
            PlayerHolder.mediaPlayer = MediaPlayer.create(this, R.raw.sound)
            PlayerHolder.mediaPlayer!!.isLooping = true
            PlayerHolder.mediaPlayer!!.start()
        } else {
            current.start()
        }

        // Counts down 10000 ms in 1000 ms steps, so onTick runs about once a second and onFinish
        // fires after ten seconds unless the timer is cancelled first.
        timer = object : CountDownTimer((10 * 1000).toLong(), 1000) {
            override fun onFinish() {
                // Hiding the buttons stops further taps while the cancel request runs; a
                // successful cancel ends in loadBack.
                findViewById<LinearLayout>(R.id.ll_button).visibility = View.GONE
                presenter?.onCancel()
            }

            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                // Shows the remaining whole seconds by integer division, e.g. 7400 ms shows 7.
                findViewById<TextView>(R.id.tv_time).text =
                    getString(R.string.lbl_canecl_in) + " " + (millisUntilFinished / 1000).toString() + " " + getString(
                        R.string.lbl_second
                    )
            }

        }
        timer.start()

        // The countdown text doubles as the accept button: only OK in the dialog sends the confirm
        // request, and dismissing the dialog leaves the timer running.
        findViewById<TextView>(R.id.tv_time).setOnClickListener {
            val alertDialog = AlertDialog.Builder(this)
            alertDialog.setTitle("Info")
            alertDialog.setMessage(getString(R.string.lbl_notif_accept_button))
            alertDialog.setCancelable(true)
            alertDialog.setPositiveButton(
                "OK"
            ) { dialog, which ->
                dialog.dismiss()
                presenter?.onConfirm()
            }
            alertDialog.show()
        }
    }

    private fun setupToolbar() {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setTitle(getString(R.string.lbl_income_order))
            elevation = 0f
        }
    }

    override fun getId(): String {
        // The !! makes a missing "id" extra throw NullPointerException; the presenter reads this
        // value for every request.
        val stringExtra = intent.getStringExtra("id")!!
        Log.d("Keynya", stringExtra)
        return stringExtra
    }

    override fun getType(): String {
        val stringExtra = intent.getStringExtra("type")!!
        Log.d("type", stringExtra)
        return stringExtra
    }

    override fun loadBack() {
        // Stopping the timer first keeps onFinish from sending another cancel after the screen has
        // been left.
        timer.cancel()
        stopSound()
        restartMainActivity()
    }

    override fun onBackPressed() {
        timer.cancel()
        stopSound()
        restartMainActivity()
    }

    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        stopSound()
    }

    override fun loadData() {
        presenter?.loadData()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home finishes the activity but still falls through to the default handling.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // The toolbar is set up again on every resume, not only at creation.
        setupToolbar()
    }

    @SuppressLint("SetTextI18n")
    override fun setData(
        type: String?,
        namePickup: String?,
        addPickup: String?,
        nameDest: String?,
        addDest: String?,
        price: String?
    ) {
        // Each field is cleared before any non-null value is written, so a null argument leaves
        // the field blank rather than showing stale text.
        findViewById<TextView>(R.id.tv_type).text = ""
        if (type != null) {
            findViewById<TextView>(R.id.tv_type).text = type.toUpperCase(Locale.ROOT)
        }

        findViewById<TextView>(R.id.tv_pickup).text = ""
        if (namePickup != null) {
            findViewById<TextView>(R.id.tv_pickup).text = namePickup
        }

        findViewById<TextView>(R.id.tv_destination).text = ""
        if (nameDest != null) {
            findViewById<TextView>(R.id.tv_destination).text = nameDest
        }

        findViewById<TextView>(R.id.tv_fee).text = ""
        if (price != null) {
            // With the no-decimal setting the price is grouped into thousands and commas are
            // swapped for dots. For example, "15000" formats as "15,000" in a comma-grouping
            // locale and shows as the currency prefix plus "15.000". The pattern has no fraction
            // digits, so any fraction is rounded away.
            if (AppConstant.DECIMAL.decimalData == "No Decimal") {
                // An unparsable price is shown as zero
                val amount = try {
                    price.toDouble()
                } catch (e: NumberFormatException) {
                    0.0
                }
                val formatter = DecimalFormat("#,###,###")
                findViewById<TextView>(R.id.tv_fee).text =
                    AppConstant.CURRENCY.currencyData + formatter.format(amount).replace(",", ".")
            } else {
                // Any other setting shows the raw price string after the currency prefix.
                findViewById<TextView>(R.id.tv_fee).text = AppConstant.CURRENCY.currencyData + price
            }
        }
    }

    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        // Session, maintenance and update codes each open their own screen. Any other code,
        // including 999 from the interactor, only shows the message as a toast when a message is
        // given.
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else if (message != null) {
            toast(this, this, message)
        }
    }

    override fun onTracking(s: String?) {
        timer.cancel()
        stopSound()
        val intent = Intent(this, DetailActivity::class.java)
        // The invoice number is sent under both "data" and "id".
        intent.putExtra("data", s)
        intent.putExtra("id", s)
        startActivityForResult(intent, CODE_OPEN_TRACK)
    }

    /**
     * Ends the alert for good (accepted, let go, left): the shared player is stopped, released and
     * cleared from the holder, so the next renderView creates a fresh one.
     */
    private fun stopSound() {
        val current = PlayerHolder.mediaPlayer
        if (current != null) {
            current.stop()
            current.release()
            PlayerHolder.mediaPlayer = null
        }
    }

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        // The countdown and the sound start before the first data request is made.
        renderView()
        presenter?.onViewCreated()
    }
}
