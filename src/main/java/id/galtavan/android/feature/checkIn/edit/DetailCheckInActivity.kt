/*
 * Shows one check-in record passed in by the launching screen and lets the user confirm its
 * payment. On start the pay button is wired before the presenter reads the intent and pushes each
 * field back through the View setters. Pressing pay opens a confirmation dialog and then hands the
 * invoice number to the presenter. The result comes back through showMessage and onClose, which
 * returns the original intent as the activity result and finishes.
 */
package id.galtavan.android.feature.checkIn.edit

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import id.galtavan.android.utils.Helper
import java.text.DecimalFormat

class DetailCheckInActivity : BaseActivity<DetailCheckInPresenter, DetailCheckInContract.View>(), DetailCheckInContract.View {


    override fun createLayout(): Int {
        return R.layout.activity_detail_checkin
    }

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        // renderView runs first so the listener exists; the presenter then fills the fields
        // straight from the intent extra.
        presenter?.onViewCreated(intent)
    }

    override fun createPresenter(): DetailCheckInPresenter {
        return DetailCheckInPresenter(this, this)
    }

    private fun setupToolbar() {
        val mActionBar = supportActionBar
        mActionBar?.setDisplayHomeAsUpEnabled(true)
        mActionBar?.setDisplayShowHomeEnabled(true)
        mActionBar?.setTitle(getString(R.string.lbl_pay))
        mActionBar?.elevation = 0f
    }

    override fun onClose(resultCode: Int) {
        setResult(resultCode, intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up button finishes without calling setResult, so the caller receives the default
            // cancelled result rather than one sent by onClose.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // The toolbar is set here rather than at startup, so its title and up button are reapplied
        // each time the screen returns to the foreground.
        setupToolbar()
    }

    @SuppressLint("SetTextI18n")
    override fun setUser(operator: String) {
        val set = AppSession()
        val number = operator
        val currency = set.getCurrency(this)
        val decimal = set.getDecimal(this)

        if(decimal == "No Decimal"){
            // Unparseable amounts are shown as zero
            val amount = try {
                number.toDouble()
            } catch (e: NumberFormatException) {
                0.0
            }
            // This branch runs only when the setting equals the literal "No Decimal"; otherwise
            // the raw amount is shown. With a locale whose grouping separator is a comma,
            // "1500000" formats as "1,500,000" and becomes "1.500.000" before the currency prefix.
            // The pattern rounds away fractions, and unparseable input shows "0".
            val formatter = DecimalFormat("#,###,###")
            findViewById<TextView>(R.id.et_user).text = currency + formatter.format(amount).replace(",", ".")
        } else {
            findViewById<TextView>(R.id.et_user).text = currency + number
        }
    }

    override fun setCode(no_invoice: String) {
        findViewById<TextView>(R.id.et_id).text = no_invoice
    }

    override fun setRoute(route: String) {
    }

    override fun setDate(date: String) {
        findViewById<TextView>(R.id.et_date).text = Helper.getDateFormat(this, date, "yyyy-MM-dd", "EEEE, dd MMMM yyyy")
    }

    override fun setPax(qty: String) {
        findViewById<TextView>(R.id.et_pax).text = qty
    }

    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        // Session, maintenance and update codes leave for another flow. Every other code,
        // including the 200 sent on success, shows an info dialog only when a message is present.
        when(code){
            RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            RestException.CODE_UPDATE_APP -> openUpdateActivity()

            else -> {
                if(message != null){
                    AlertDialog.Builder(this).apply {
                        setTitle("Info")
                        setMessage(message)
                        setCancelable(true)
                        setPositiveButton("OK", DialogInterface.OnClickListener { dialogInterface, i ->
                            dialogInterface.dismiss()
                        })
                        // the success message closes the screen once it has been read
                        setOnDismissListener { if (code == 200) onClose(Activity.RESULT_OK) }
                        show()
                    }
                }
            }
        }
    }

    private fun renderView(){
        findViewById<MaterialButton>(R.id.btn_pay).setOnClickListener {
            // Reads the invoice number that setCode filled. It is captured when pay is pressed,
            // not when the dialog is confirmed.
            val no_transaksi = findViewById<TextView>(R.id.et_id).text.toString()

            AlertDialog.Builder(this).apply {
                setTitle("Info")
                setMessage(getString(R.string.lbl_notif_confirm_pay))
                setCancelable(true)
                setPositiveButton(getString(R.string.lbl_pay), DialogInterface.OnClickListener { dialogInterface, i ->
                    dialogInterface.dismiss()
                    showLoadingDialog()
                    presenter?.onCheck(no_transaksi)
                })
                show()
            }
        }
    }

    fun hideLoading(){
        hideLoadingDialog()
    }
}
