/*
 * Shows the detail of one transaction: header fields, a list of line items, action buttons that
 * depend on the order status, and two five-star rating rows, one for the driver and one for the
 * merchant or store. The activity only displays data and passes user actions on. Refresh, print,
 * share, pay and rating actions go to DetailPresenter. The presenter sends results back through
 * setInfo, setProducts, enableBtn, showMessage and the open*Page navigation methods. Setup happens
 * in startingUpActivity: renderView first attaches the listeners and the list adapter, and only
 * then is the presenter given the launching intent. The receipt data and transaction type held by
 * the presenter (dataStruk, typeTRX) are what the payment dialog and the printer screen receive.
 */
package id.galtavan.android.feature.transaction.detail

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.dialog.PaymentDialog
import id.galtavan.android.feature.printer.PrinterActivity
import id.galtavan.android.feature.transaction.success.SuccessActivity
import id.galtavan.android.feature.webview.WebViewActivity
import id.galtavan.android.models.transaction.DetailTransaction
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.ext.toast
import id.galtavan.android.utils.AppConstant
import id.galtavan.android.ui.DecimalInputFilter
import kotlinx.android.synthetic.main.activity_transaction_detail.*
import kotlinx.android.synthetic.main.dialog_rating_confirmation.view.*
import java.text.NumberFormat
import java.text.ParseException
import java.util.Locale
import java.util.regex.PatternSyntaxException

/**
 * Activity that implements DetailContract.View for DetailPresenter and PaymentDialog.Listener for
 * the payment dialog. The presenter is built in createPresenter, and the layout comes from
 * createLayout.
 */
class DetailActivity : BaseActivity<DetailPresenter, DetailContract.View>(), DetailContract.View,
    PaymentDialog.Listener {

    /**
     * Holds the product rows. reloadData empties it and setProducts refills it with the list from
     * the presenter.
     */
    val adapter = DetailAdapter()

    private val CODE_OPEN_TRACK = 1002

    /**
     * Called from startingUpActivity. Attaches a vertical layout manager and the adapter to the
     * list, stops any refresh spinner that is still showing, and binds each button and star to a
     * presenter call or a dialog.
     */
    private fun renderView() {
        val llm = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_list.layoutManager = llm
        rv_list.adapter = adapter

        val decimal = AppConstant.DECIMAL.decimalData

        sw_refresh.isRefreshing = false
        // Pull-to-refresh uses reloadData, the same path as a reload started in code, so the list
        // and button bar are reset the same way.
        sw_refresh.setOnRefreshListener {
            reloadData()
        }

        btn_tracking.setOnClickListener {
            presenter?.GetTracking(data = DetailTransaction())
        }

        btn_printer.setOnClickListener {
            // For printing and sharing, the decision is left to the presenter, which can answer
            // through openPrinterPage or openShare.
            presenter?.onCheckBluetooth()
        }

        btn_bayar.setOnClickListener {
            openPaymentDialog()
        }

        btn_share.setOnClickListener {
            presenter?.onCheckShare()
        }

        val starButtons = listOf(
            findViewById<RadioButton>(R.id.star1),
            findViewById<RadioButton>(R.id.star2),
            findViewById<RadioButton>(R.id.star3),
            findViewById<RadioButton>(R.id.star4),
            findViewById<RadioButton>(R.id.star5)
        )

        // This local is captured by the five click lambdas below, so it lasts for as long as those
        // listeners exist. Ratings set from server data in enableBtn do not update it.
        var lastSelectedRating: Int? = null

        starButtons.forEachIndexed { index, star ->
            star.setOnClickListener {
                // The star index is zero-based and the rating is one-based. For example, tapping
                // the third star (index 2) gives a rating of 3, so stars 0, 1 and 2 have isChecked
                // set to true after all five are cleared.
                val ratingValue = index + 1

                starButtons.forEach { it.isChecked = false }
                for (i in 0 until ratingValue) {
                    starButtons[i].isChecked = true
                }

                // Tapping the same star again does not reopen the confirmation. Tapping 4, then 2,
                // then 4 opens the dialog three times, because the remembered value changes each
                // time.
                if (lastSelectedRating != ratingValue) {
                    lastSelectedRating = ratingValue
                    showRatingConfirmationDialog(ratingValue.toString())
                }
            }
        }

        // The merchant row works the same way as the driver row, but keeps its own remembered
        // value and sends its ratings to onRatingMitra.
        val starmitraButtons = listOf(
            findViewById<RadioButton>(R.id.mitrastar1),
            findViewById<RadioButton>(R.id.mitrastar2),
            findViewById<RadioButton>(R.id.mitrastar3),
            findViewById<RadioButton>(R.id.mitrastar4),
            findViewById<RadioButton>(R.id.mitrastar5)
        )

        var lastSelectedRatingMitra: Int? = null

        starmitraButtons.forEachIndexed { index, star ->
            star.setOnClickListener {
                val ratingValue = index + 1

                starmitraButtons.forEach { it.isChecked = false }
                for (i in 0 until ratingValue) {
                    starmitraButtons[i].isChecked = true
                }

                if (lastSelectedRatingMitra != ratingValue) {
                    lastSelectedRatingMitra = ratingValue
                    showRatingConfirmationMitraDialog(ratingValue.toString())
                }
            }
        }
    }

    private fun setupToolbar() {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.menu_detail_transaction)
            elevation = 0F
        }
    }

    /**
     * Inflates the comment layout inside an AlertDialog. Only the "Proses" button sends anything:
     * the rating text plus the trimmed comment, which may be empty. If the dialog is closed
     * another way, nothing is sent, and because lastSelectedRating is already set, tapping the
     * same star will not bring the dialog back.
     */
    private fun showRatingConfirmationDialog(rating: String) {
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_rating_confirmation, null)
        val inputComment = dialogView.inputComment

        val builder = AlertDialog.Builder(this)
        builder.setTitle("Konfirmasi Rating")
            .setMessage("Anda memberikan rating $rating kepada driver. Masukkan komentar Anda (opsional).")
            .setView(dialogView)
            .setPositiveButton("Proses") { dialog, _ ->
                val comment = inputComment.text.toString().trim()
                presenter?.onRating(rating, comment)
                dialog.dismiss()
            }
        val alertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * Same flow as the driver dialog, but the message names the merchant or store, and the result
     * goes to presenter.onRatingMitra.
     */
    private fun showRatingConfirmationMitraDialog(rating: String) {
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_rating_confirmation, null)
        val inputComment = dialogView.inputComment

        val builder = AlertDialog.Builder(this)
        builder.setTitle("Konfirmasi Rating")
            .setMessage("Anda memberikan rating $rating kepada Mitra/Toko. Masukkan komentar Anda (opsional).")
            .setView(dialogView)
            .setPositiveButton("Proses") { dialog, _ ->
                val comment = inputComment.text.toString().trim()
                presenter?.onRatingMitra(rating, comment)
                dialog.dismiss()
            }
        val alertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * Called by the presenter to restore saved ratings and comments and to set which buttons are
     * visible for the current status. Ratings arrive as the strings "1" to "5". Any other value,
     * including null, clears that RadioGroup.
     */
    override fun enableBtn(
        status: String?,
        type: String?,
        ratingDriver: String?,
        ratingMitra: String?,
        commentDriver: String?,
        commentMitra: String?
    ) {

        // The driver comment field is filled for every transaction type. The merchant comment
        // field is filled only in the non-driver branch below.
        et_comment.text = commentDriver

        // "motorbike", "car" and "send" count as driver-only services, so only the driver
        // RadioGroup is synced. Every other type, including null, syncs both groups.
        if (type == "motorbike" || type == "car" || type == "send") { //driver service

            when (ratingDriver) {
                "1" -> findViewById<RadioGroup>(R.id.ratingGroup).check(R.id.star1)
                "2" -> findViewById<RadioGroup>(R.id.ratingGroup).check(R.id.star2)
                "3" -> findViewById<RadioGroup>(R.id.ratingGroup).check(R.id.star3)
                "4" -> findViewById<RadioGroup>(R.id.ratingGroup).check(R.id.star4)
                "5" -> findViewById<RadioGroup>(R.id.ratingGroup).check(R.id.star5)
                else -> findViewById<RadioGroup>(R.id.ratingGroup).clearCheck()
            }

        } else {

            et_commentmitra.text = commentMitra

            when (ratingDriver) {
                "1" -> findViewById<RadioGroup>(R.id.ratingGroup).check(R.id.star1)
                "2" -> findViewById<RadioGroup>(R.id.ratingGroup).check(R.id.star2)
                "3" -> findViewById<RadioGroup>(R.id.ratingGroup).check(R.id.star3)
                "4" -> findViewById<RadioGroup>(R.id.ratingGroup).check(R.id.star4)
                "5" -> findViewById<RadioGroup>(R.id.ratingGroup).check(R.id.star5)
                else -> findViewById<RadioGroup>(R.id.ratingGroup).clearCheck()
            }

            when (ratingMitra) {
                "1" -> findViewById<RadioGroup>(R.id.ratingGroupMitra).check(R.id.mitrastar1)
                "2" -> findViewById<RadioGroup>(R.id.ratingGroupMitra).check(R.id.mitrastar2)
                "3" -> findViewById<RadioGroup>(R.id.ratingGroupMitra).check(R.id.mitrastar3)
                "4" -> findViewById<RadioGroup>(R.id.ratingGroupMitra).check(R.id.mitrastar4)
                "5" -> findViewById<RadioGroup>(R.id.ratingGroupMitra).check(R.id.mitrastar5)
                else -> findViewById<RadioGroup>(R.id.ratingGroupMitra).clearCheck()
            }
        }

        // In every branch, btn_bayar, btn_tracking, btn_printer and the four notif buttons are
        // GONE. btn_share is hidden only for "cancel" and "not present". Status text colour:
        // "cancel" and "not present" use the cancel colour; "check in", "in pickup", "on the way"
        // and "process" use the credit colour; all other statuses, including unknown ones, use the
        // success colour.
        when (status) {
            "cancel" -> {
                btn_bayar.visibility = View.GONE
                btn_tracking.visibility = View.GONE
                btn_printer.visibility = View.GONE
                btn_share.visibility = View.GONE
                btn_notif.visibility = View.GONE
                btn_notifpaid.visibility = View.GONE
                btn_notifotw.visibility = View.GONE
                btn_notiffinish.visibility = View.GONE
                btn_ratingmitra.visibility = View.GONE
                btn_ratingdriver.visibility = View.GONE
                tv_status.setTextColor(ContextCompat.getColor(this, R.color.status_cancel_text))
            }
            "check in" -> {
                btn_bayar.visibility = View.GONE
                btn_tracking.visibility = View.GONE
                btn_printer.visibility = View.GONE
                btn_share.visibility = View.VISIBLE
                btn_notif.visibility = View.GONE
                btn_notifpaid.visibility = View.GONE
                btn_notifotw.visibility = View.GONE
                btn_notiffinish.visibility = View.GONE
                btn_ratingmitra.visibility = View.GONE
                btn_ratingdriver.visibility = View.GONE
                tv_status.setTextColor(ContextCompat.getColor(this, R.color.status_credit_text))
            }
            "finish" -> {
                btn_bayar.visibility = View.GONE
                btn_tracking.visibility = View.GONE
                btn_printer.visibility = View.GONE
                btn_share.visibility = View.VISIBLE
                btn_notif.visibility = View.GONE
                btn_notifpaid.visibility = View.GONE
                btn_notifotw.visibility = View.GONE
                btn_notiffinish.visibility = View.GONE

                // In the finish state, the driver rating button is always shown. The merchant
                // rating button is added only for types that are not driver-only, which matches
                // how the rating groups were synced above.
                if (type == "motorbike" || type == "car" || type == "send") {
                    btn_ratingdriver.visibility = View.VISIBLE
                    btn_ratingmitra.visibility = View.GONE
                } else {
                    btn_ratingdriver.visibility = View.VISIBLE
                    btn_ratingmitra.visibility = View.VISIBLE
                }

                tv_status.setTextColor(ContextCompat.getColor(this, R.color.status_success_text))
            }
            "in pickup" -> {
                // Only when the store type is "user" is the ll_user section shown. setInfo applies
                // the same rule, and this branch applies it again.
                if (AppConstant.TYPESTORE.typeData == "user") {
                    ll_user.visibility = View.VISIBLE
                } else {
                    ll_user.visibility = View.GONE
                }
                btn_bayar.visibility = View.GONE
                btn_tracking.visibility = View.GONE
                btn_printer.visibility = View.GONE
                btn_share.visibility = View.VISIBLE
                btn_notif.visibility = View.GONE
                btn_notifpaid.visibility = View.GONE
                btn_notifotw.visibility = View.GONE
                btn_notiffinish.visibility = View.GONE
                btn_ratingdriver.visibility = View.GONE
                btn_ratingmitra.visibility = View.GONE
                tv_status.setTextColor(ContextCompat.getColor(this, R.color.status_credit_text))
            }
            "not present" -> {
                btn_bayar.visibility = View.GONE
                btn_tracking.visibility = View.GONE
                btn_printer.visibility = View.GONE
                btn_share.visibility = View.GONE
                btn_notif.visibility = View.GONE
                btn_notifpaid.visibility = View.GONE
                btn_notifotw.visibility = View.GONE
                btn_notiffinish.visibility = View.GONE
                btn_ratingdriver.visibility = View.GONE
                btn_ratingmitra.visibility = View.GONE
                tv_status.setTextColor(ContextCompat.getColor(this, R.color.status_cancel_text))
            }
            "on the way" -> {
                // This branch does not change either rating button, so they keep whatever
                // visibility they had from layout defaults or an earlier call.
                btn_bayar.visibility = View.GONE
                btn_tracking.visibility = View.GONE
                btn_printer.visibility = View.GONE
                btn_share.visibility = View.VISIBLE
                btn_notif.visibility = View.GONE
                btn_notifpaid.visibility = View.GONE
                btn_notifotw.visibility = View.GONE
                btn_notiffinish.visibility = View.GONE
                tv_status.setTextColor(ContextCompat.getColor(this, R.color.status_credit_text))
            }
            "paid off" -> {
                if (AppConstant.TYPESTORE.typeData == "user") {
                    ll_user.visibility = View.VISIBLE
                    btn_bayar.visibility = View.GONE
                } else {
                    ll_user.visibility = View.GONE
                    btn_bayar.visibility = View.GONE
                }
                btn_tracking.visibility = View.GONE
                btn_printer.visibility = View.GONE
                btn_share.visibility = View.VISIBLE
                btn_notif.visibility = View.GONE
                btn_notifpaid.visibility = View.GONE
                btn_notifotw.visibility = View.GONE
                btn_notiffinish.visibility = View.GONE
                btn_ratingdriver.visibility = View.GONE
                btn_ratingmitra.visibility = View.GONE
                tv_status.setTextColor(ContextCompat.getColor(this, R.color.status_success_text))
            }
            "search driver" -> {
                btn_bayar.visibility = View.GONE
                btn_tracking.visibility = View.GONE
                btn_printer.visibility = View.GONE
                btn_share.visibility = View.VISIBLE
                btn_notif.visibility = View.GONE
                btn_notifpaid.visibility = View.GONE
                btn_notifotw.visibility = View.GONE
                btn_notiffinish.visibility = View.GONE
                btn_ratingdriver.visibility = View.GONE
                btn_ratingmitra.visibility = View.GONE
                tv_status.setTextColor(ContextCompat.getColor(this, R.color.status_success_text))
            }
            "process" -> {
                btn_tracking.visibility = View.GONE
                btn_notif.visibility = View.GONE
                btn_bayar.visibility = View.GONE
                btn_printer.visibility = View.GONE
                btn_share.visibility = View.VISIBLE
                btn_notifpaid.visibility = View.GONE
                btn_notifotw.visibility = View.GONE
                btn_notiffinish.visibility = View.GONE
                btn_ratingdriver.visibility = View.GONE
                btn_ratingmitra.visibility = View.GONE
                tv_status.setTextColor(ContextCompat.getColor(this, R.color.status_credit_text))
            }
            else -> {
                btn_bayar.visibility = View.GONE
                btn_tracking.visibility = View.GONE
                btn_printer.visibility = View.GONE
                btn_share.visibility = View.VISIBLE
                btn_notif.visibility = View.GONE
                btn_notifpaid.visibility = View.GONE
                btn_notifotw.visibility = View.GONE
                btn_notiffinish.visibility = View.GONE
                btn_ratingmitra.visibility = View.GONE
                btn_ratingdriver.visibility = View.GONE
                tv_status.setTextColor(ContextCompat.getColor(this, R.color.status_success_text))
            }
        }
    }

    /**
     * Reads the amount back from the displayed total text instead of from the presenter. If the
     * text is blank after the currency string is removed, the result is 0.0.
     */
    @Throws(ParseException::class)
    override fun getTotalValue(): Double {
        // In no-decimal mode, dots are treated as thousands separators and removed. For example,
        // "12.500" left after stripping the currency becomes "12500", which gives 12500.0.
        if (AppConstant.DECIMAL.decimalData == "No Decimal") {
            val totalValue = tv_total.text.toString()
                .replace(AppConstant.CURRENCY.currencyData, "")
                .replace(".", "")

            return if (totalValue.isNotBlank()) {
                totalValue.toDouble()
            } else {
                0.0
            }
        }

        // Otherwise, the German number format is used, with "." for grouping and "," for decimals.
        // For example, "12.500,75" parses to 12500.75. Text with no leading number throws
        // ParseException, as declared above.
        val format = NumberFormat.getInstance(Locale.GERMAN)
        val totalValue =
            tv_total.text.toString().replace(AppConstant.CURRENCY.currencyData, "")

        return if (totalValue.isNotBlank()) {
            format.parse(totalValue)!!.toDouble()
        } else {
            0.0
        }
    }

    /**
     * Replaces all existing input filters on the field with a single DecimalInputFilter. If
     * creating the filter throws PatternSyntaxException, the field is disabled and the exception
     * message is shown as its hint.
     */
    fun EditText.inputFilterDecimal(digitsBeforeZero: Int, digitsAfterZero: Int) {
        try {
            this.filters = arrayOf<InputFilter>(DecimalInputFilter(digitsBeforeZero, digitsAfterZero))
        } catch (e: PatternSyntaxException) {
            this.isEnabled = false
            this.hint = e.message
        }
    }

    /**
     * Returns the activity's own launching intent as the result data, together with the given
     * code, and then closes.
     */
    override fun onClose(resultCode: Int) {
        setResult(resultCode, intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    /**
     * The toolbar up arrow goes through onClose(), the same as the back button, and the
     * framework's result is still returned afterwards.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onClose()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * PaymentDialog callback. Only the entered value is forwarded; the selected item and position
     * are ignored. The loading dialog shown here is hidden by the next reloadData, setProducts or
     * showMessage.
     */
    override fun onPay(selected: DetailTransaction, position: Int, value: String) {
        showLoadingDialog()
        presenter?.onPay(value)
    }

    /**
     * The "powered by" label is shown only when the account is not premium.
     */
    override fun onPremiumPage(isPremium: Boolean) {
        if (isPremium) {
            tv_powered_by.visibility = View.GONE
        } else {
            tv_powered_by.visibility = View.VISIBLE
        }
    }

    /**
     * The toolbar title and up arrow are set again on each resume, not only on creation.
     */
    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    /**
     * The !! on presenter?.dataStruk and presenter?.typeTRX throws NullPointerException if the
     * presenter or either value is null. Only call this after the presenter has loaded the
     * transaction.
     */
    override fun openPaymentDialog() {
        val dialog = PaymentDialog.newInstance()
        dialog.setData(presenter?.dataStruk!!, presenter?.typeTRX!!)
        dialog.show(supportFragmentManager, "PaymentDialog")
    }

    /**
     * The printer screen receives the presenter's receipt object under the "data" key. If the
     * presenter is null, the extra is null.
     */
    override fun openPrinterPage() {
        val intent = Intent(this, PrinterActivity::class.java).apply {
            putExtra("data", presenter?.dataStruk)
        }
        startActivity(intent)
    }

    /**
     * Sends plain text that contains the given code through the system chooser, so the user picks
     * the target app.
     */
    override fun openShare(code: String) {
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, "Check your Order Status at: $code")
            type = "text/plain"
        }
        val shareIntent = Intent.createChooser(sendIntent, "Send to")
        startActivity(shareIntent)
    }

    /**
     * Opens the success screen and passes it the transaction id under "data".
     */
    override fun openSuccessPage(id: String) {
        val intent = Intent(this@DetailActivity, SuccessActivity::class.java)
        intent.putExtra("data", id)
        startActivity(intent)
    }

    /**
     * Title and URL are passed with the AppConstant.Webview keys, which the web view screen is
     * expected to read.
     */
    override fun openWebviewPage(title: String, url: String) {
        val intent = Intent(this@DetailActivity, WebViewActivity::class.java).apply {
            putExtra(AppConstant.Webview.TITLE, title)
            putExtra(AppConstant.Webview.URL, url)
        }
        startActivity(intent)
    }

    /**
     * Order matters here. The loading dialog is hidden and the refresh spinner is shown, then the
     * old rows are cleared and the button bar is hidden before the presenter loads. The spinner is
     * stopped again by setProducts or showMessage.
     */
    override fun reloadData() {
        hideLoadingDialog()
        sw_refresh.isRefreshing = true
        adapter.clearAdapter()
        hideShowActionButton(View.GONE)
        presenter?.loadDetail()
    }

    /**
     * Fills the header fields from the presenter. payment, distance, time and fee are accepted but
     * not displayed here.
     */
    @SuppressLint("SetTextI18n")
    override fun setInfo(id: String, subtotal: String, total: String, date: String, driver: String?, customer: String?, route: String?, supplier: String?, payment: String, status: String, distance: String?, time: String?, service: String?, tax: String?, discount: String?, fee: String?) {
        tv_id.text = id
        tv_subtotal.text = subtotal
        tv_total_big.text = total
        tv_total.text = total
        tv_date.text = date
        tv_route.text = route
        tv_status.text = status

        val decimal = AppConstant.DECIMAL.decimalData

        // The user section is shown only when the store type is "user".
        if (AppConstant.TYPESTORE.typeData == "user") {
            ll_user.visibility = View.VISIBLE
        } else {
            ll_user.visibility = View.GONE
        }

        // Each optional section is reset to GONE first, so data from an earlier load does not stay
        // visible. For driver and supplier, both null and the literal text "null" count as
        // missing. Customer, service, tax and discount are shown for any non-null value, even an
        // empty one.
        ll_driver.visibility = View.GONE
        driver.let {
            if (it != "null" && it != null) {
                ll_driver.visibility = View.VISIBLE
                tv_driver.text = it
            }
        }

        ll_customer.visibility = View.GONE
        customer.let {
            if (it != null) {
                ll_customer.visibility = View.VISIBLE
                tv_customer.text = customer
            }
        }

        ll_supplier.visibility = View.GONE
        supplier.let {
            if (it != "null" && it != null) {
                ll_supplier.visibility = View.VISIBLE
                tv_supplier.text = supplier
            }
        }

        ll_service.visibility = View.GONE
        service.let {
            if (it != null) {
                ll_service.visibility = View.VISIBLE
                tv_service.text = service
            }
        }

        ll_tax.visibility = View.GONE
        tax.let {
            if (it != null) {
                ll_tax.visibility = View.VISIBLE
                tv_tax.text = tax
            }
        }

        ll_discount.visibility = View.GONE
        discount.let {
            if (it != null) {
                ll_discount.visibility = View.VISIBLE
                tv_discount.text = discount
            }
        }
    }

    /**
     * End of a successful load: hides both loading indicators and replaces the adapter's rows.
     */
    override fun setProducts(list: List<DetailTransaction.Data>) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        adapter.setItems(list)
    }

    /**
     * Also ends a load, so both loading indicators are hidden first. Three server codes lead to
     * another screen: login restart, maintenance, or update. Any other code shows a toast, but
     * only if a message is present.
     */
    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false

        when (code) {
            RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            RestException.CODE_UPDATE_APP -> openUpdateActivity()
            else -> if (message != null) toast(this, this, message)
        }
    }

    /**
     * renderView runs before the presenter gets the intent, so the adapter and listeners are in
     * place when the presenter starts sending data back.
     */
    override fun startingUpActivity(bundle: Bundle?) {
        renderView()
        presenter?.onViewCreated(intent = intent)
    }

    override fun createPresenter(): DetailPresenter {
        return DetailPresenter(this, this)
    }

    /**
     * Shared by back press and the up arrow. The !! throws if the presenter is null. When
     * isOpenMain() is true, the main screen is restarted instead of just finishing this one.
     */
    override fun onClose() {
        if (presenter?.isOpenMain()!!) {
            restartMainActivity()
        } else {
            finish()
        }
    }

    override fun createLayout(): Int {
        return R.layout.activity_transaction_detail
    }

    override fun getParentLayout(): NestedScrollView {
        return ns_scroll
    }

    /**
     * Returns the transaction id shown by setInfo, or an empty string before setInfo has run.
     */
    override fun getTitleValue(): String {
        return tv_id.text.toString()
    }

    /**
     * Takes a View visibility constant such as View.GONE and applies it to the whole action button
     * bar.
     */
    override fun hideShowActionButton(visible: Int) {
        ll_button.visibility = visible
    }

    /**
     * Back press goes through onClose(), so it follows the same open-main or finish rule as the up
     * arrow.
     */
    override fun onBackPressed() {
        onClose()
    }

    /**
     * This callback and the two below are part of the view contract and do nothing on this screen.
     */
    override fun onKitchenPage() {

    }

    override fun onWaiterPage() {

    }

    override fun openMapsPage(id: String) {

    }
}
