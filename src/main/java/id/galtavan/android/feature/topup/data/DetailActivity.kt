/*
 * Shows the detail of one topup transaction and lets the user pay it: in cash, through a payment
 * gateway page, by choosing a bank account or a stokis, and by attaching a receipt photo. The
 * activity is the view side of a presenter pair: startingUpActivity wires the widgets first, then
 * passes the launching intent to the presenter, which fills the screen through callbacks such as
 * setInfo, setProducts, setBank, setStokis and enableBtn. User actions go the other way: clicks
 * show the loading dialog and call the presenter, and its answers (updateBank, updateStokis,
 * showMessage and the open methods) hide it again.
 */
package id.galtavan.android.feature.topup.data

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import id.galtavan.android.ui.DecimalInputFilter
import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.choosephotohelper.ChoosePhotoHelperAll
import id.galtavan.android.feature.dialog.PaymentDialog
import id.galtavan.android.feature.transaction.successTopup.SuccessActivity
import id.galtavan.android.feature.webview.WebViewActivity
import id.galtavan.android.models.bank.Bank
import id.galtavan.android.models.transaction.DetailTransaction
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.ext.toast
import id.galtavan.android.utils.AppConstant
import id.galtavan.android.utils.ImageCompression
import id.galtavan.android.utils.glide.GlideApp
import kotlinx.android.synthetic.main.activity_topup.*
import java.io.File
import java.net.URLEncoder
import java.text.DecimalFormat
import java.util.regex.PatternSyntaxException

class DetailActivity : BaseActivity<DetailPresenter, DetailContract.View>(), DetailContract.View {
    /**
     * Filled by setProducts and emptied by reloadData; adapter2 holds bank accounts and adapter3
     * holds stokis entries, both typed as Bank.
     */
    private val adapter = DetailAdapter()
    private val adapter2 = BankAdapter()
    private val adapter3 = StokisAdapter()
    private var selectedBankPosition = 0
    /**
     * Built at the end of renderView; onActivityResult and onRequestPermissionsResult use it, so
     * they would throw if they ran before renderView.
     */
    private lateinit var choosePhotoHelper: ChoosePhotoHelperAll

    override fun getParentLayout(): NestedScrollView = ns_scroll
    override fun createLayout(): Int = R.layout.activity_topup
    override fun createPresenter(): DetailPresenter = DetailPresenter(this, this)

    /**
     * renderView must run before onViewCreated, because the presenter's callbacks write to the
     * adapters and views that renderView sets up.
     */
    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        presenter?.onViewCreated(intent)
    }

    /**
     * The refresh spinner is turned on here and turned off by setProducts on success or by
     * showMessage on failure.
     */
    override fun reloadData() {
        hideLoadingDialog()
        sw_refresh.isRefreshing = true
        adapter.clearAdapter()
        hideShowActionButton(View.GONE)
        presenter?.loadDetail()
    }

    override fun onBackPressed() = onClose()
    /**
     * Returns resultCode to the caller together with the same intent that launched this screen.
     */
    override fun onClose(resultCode: Int) = let { setResult(resultCode, intent); finish() }

    override fun onClose() {
        // The !! throws if the presenter is null; when isOpenMain is true the main screen is
        // restarted instead of just finishing.
        if (presenter?.isOpenMain!!) restartMainActivity() else finish()
    }

    private fun setupToolbar() {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.menu_detail_transaction)
            elevation = 0f
        }
    }

    private fun renderView() {
        AppConstant.DECIMAL.decimalData
        sw_refresh.isRefreshing = false

        // Routed through a companion helper that only calls reloadData.
        sw_refresh.setOnRefreshListener { reloadOnRefresh(this) }

        rv_list.layoutManager = LinearLayoutManager(this)
        rv_list.adapter = adapter

        val mLayoutManager2 = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_list2.layoutManager = mLayoutManager2
        rv_list2.adapter = adapter2
        // A bank tap shows the loading dialog, and updateBank hides it once the presenter has
        // handled the chosen account.
        adapter2.callback = object : BankAdapter.ItemClickCallback {
            override fun onClick(data: Bank, position: Int) {
                showLoadingDialog()
                selectedBankPosition = position
                presenter?.setSelectedBank(data)
                Log.d("dataaja", Gson().toJson(data))
            }
        }

        val mLayoutManager3 = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_list3.layoutManager = mLayoutManager3
        rv_list3.adapter = adapter3
        // A stokis tap works the same way, but the presenter answers with updateStokis.
        adapter3.callback = object : StokisAdapter.ItemClickCallback {
            override fun onClick(data: Bank, position: Int) {
                showLoadingDialog()
                presenter?.setSelectedStokis(data)
            }
        }

        btn_update_order.setOnClickListener { onTunaiClick(this, it) }
        btn_paygate.setOnClickListener { onPayGateClick(this, it) }

        // The listener is registered before the check call below, so the first selection goes
        // through it and shows the cash panel on start.
        rg_payment.setOnCheckedChangeListener { _: RadioGroup, id: Int ->
            when (id) {
                R.id.rb_tunai -> showTunaiView()
                R.id.rb_nontunai -> showNonTunaiView()
                R.id.rb_stokis -> showStokis()
            }
        }
        rg_payment.check(R.id.rb_tunai)


        // Only the gateway option is handled; the check call below runs this listener, which shows
        // the gateway panel.
        rg_paynon.setOnCheckedChangeListener { _: RadioGroup, id: Int ->
            when (id) {
                R.id.rb_paygate -> showPayGateView()
            }
        }
        rg_paynon.check(R.id.rb_paygate)

        btn_camera.setOnClickListener { onCameraClick(this, it) }

        // camera
        choosePhotoHelper = ChoosePhotoHelperAll
            .with(this)
            .asFilePath()
            .build { onPhotoChosen(this, it) }
    }

    override fun setProducts(list: List<DetailTransaction.Data>) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        adapter.setItems(list)
    }

    override fun setBank(list: List<Bank>) {
        hideLoadingDialog()
        adapter2.clearAdapter()
        adapter2.setItems(list)
    }

    override fun setStokis(list: List<Bank>) {
        hideLoadingDialog()
        adapter3.clearAdapter()
        adapter3.setItems(list)
    }

    @SuppressLint("SetTextI18n")
    override fun updateBank(data: Bank, total: String) {
        // With "No Decimal", the total is parsed, grouped and its commas turned into dots:
        // "1500000" becomes "1,500,000", then "1.500.000", after the currency prefix. A total that
        // is not a number is shown as 0. In other modes the raw string is used.
        val varTotal = if (AppConstant.DECIMAL.decimalData == "No Decimal") {
            AppConstant.CURRENCY.currencyData + (DecimalFormat("#,###,###").format(
                try {
                    total.toDouble()
                } catch (e: NumberFormatException) {
                    0.0
                }
            )).replace(",", ".")
        } else {
            AppConstant.CURRENCY.currencyData + total
        }

        // The text ends up in et_bank, which getBankValue reads back.
        val varFullTotal = "Transfer Amount " + varTotal + "\nTo account " +
                data.name_bank + "\n" + data.detail
        et_bank.text = varFullTotal
        // The highlighted row is the position of the bank that was last tapped.
        adapter2.clickItem(selectedBankPosition)
        hideLoadingDialog()
    }

    override fun updateStokis(data: Bank, total: String, code: String) {
        // Builds a WhatsApp send link with data.detail as the phone number and a prefilled message
        // holding the total and topup code. URLEncoder encodes the message text only, with spaces
        // as "+". data.detail is appended as it is.
        var url = "https://api.whatsapp.com/send?phone="+data.detail+"&text=" + URLEncoder.encode("Halo stokis, saya mau Beli Saldo sejumlah "+total+" dengan kode topup "+code, "UTF-8")
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(url)
        startActivity(i)
        hideLoadingDialog()
    }

    @SuppressLint("SetTextI18n")
    override fun setInfo(
        id: String,
        total: String,
        date: String,
        customer: String?,
        payment: String,
        status: String,
        status_topup: String?
    ) {
        tv_id.text = id
        // The total is put in two views; getTotalValue parses it back from tv_total_big.
        tv_total_big.text = total
        tv_amount.text = total
        tv_date.text = date
        tv_status.text = status
        AppConstant.DECIMAL.decimalData
        AppConstant.TYPESTORE.typeData

        // The customer row is hidden first, so it reappears only when a non-null customer is
        // given.
        ll_customer.visibility = View.GONE
        customer?.let {
            ll_customer.visibility = View.VISIBLE
            tv_customer.text = it
        }
    }

    @SuppressLint("SetTextI18n")
    override fun setUser(balance: String) {
    }

    companion object {
        /**
         * The companion helpers receive the activity explicitly; the listeners in renderView pass
         * this and the clicked view, and some of the helpers ignore the view.
         */
        fun onTunaiClick(activity: DetailActivity, it: View) {
            activity.showLoadingDialog()
            activity.presenter?.checkTunai(DetailTransaction())
        }

        fun onPhotoChosen(activity: DetailActivity, filePath: String?) {
            // A blank check already covers empty, so any null, empty or whitespace path goes to
            // the reset branch.
            if (!filePath.isNullOrEmpty() && !filePath.isNullOrBlank()) {
                val imageUtil = object : ImageCompression(activity) {
                    @SuppressLint("LongLogTag")
                    override fun onPostExecute(imagePath: String) {
                        super.onPostExecute(imagePath)
                        if (File(imagePath).exists()) {
                            // Logs the size in whole kilobytes, for example 250,000 bytes logs
                            // 244.
                            Log.d("choosePhotoHelper compressed size", "" + (File(imagePath).length() / 1024).toInt())
                            activity.presenter?.setImagePhotoPath(imagePath)
                            activity.loadPhoto(imagePath)
                            activity.iv_camera.visibility = View.GONE
                        } else {
                            activity.presenter?.setImagePhotoPath(null)
                            activity.loadPhoto("")
                            activity.iv_camera.visibility = View.VISIBLE
                            // Goes through showMessage, which hides the loading dialog and shows
                            // this text as a toast unless 999 matches one of the special codes.
                            activity.showMessage(999, "Photo not found")
                        }
                    }
                }
                imageUtil.execute(filePath)
            } else {
                activity.presenter?.setImagePhotoPath(null)
                activity.loadPhoto("")
                activity.iv_camera.visibility = View.VISIBLE
            }
        }

        fun reloadOnRefresh(activity: DetailActivity) = activity.reloadData()

        fun onCameraClick(
            activity: DetailActivity,
            it: View
        ) {
            activity.presenter?.onCheckPhoto()
        }

        fun onPayGateClick(activity: DetailActivity, it: View) {
            activity.openPayGatePage()
        }
    }
    /**
     * Member extension that replaces a field's filters with a single DecimalInputFilter. If the
     * filter throws PatternSyntaxException, the field is disabled and the exception message is
     * shown as its hint.
     */
    fun EditText.inputFilterDecimal(digits: Int, decimals: Int) {
        try {
            filters = arrayOf<InputFilter>(
                DecimalInputFilter(digits, decimals)
            )
        } catch (e: PatternSyntaxException) {
            isEnabled = false
            hint = e.message
        }
    }

    /**
     * The three payment panels are exclusive: each show method makes one visible and hides the
     * other two.
     */
    override fun showTunaiView() {
        ll_tunai.visibility = View.VISIBLE
        ll_nontunai.visibility = View.GONE
        ll_stokis.visibility = View.GONE
    }

    override fun showNonTunaiView() {
        ll_nontunai.visibility = View.VISIBLE
        ll_tunai.visibility = View.GONE
        ll_stokis.visibility = View.GONE
    }

    override fun showPayGateView() {
        // Only ever sets the gateway panel visible; nothing in this class hides it again.
        ll_paygate.visibility = View.VISIBLE
    }

    override fun showStokis() {
        ll_stokis.visibility = View.VISIBLE
        ll_tunai.visibility = View.GONE
        ll_nontunai.visibility = View.GONE
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Closing happens first, and the item is still passed to super.
        if (item.itemId == android.R.id.home) {
            onClose()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // The toolbar is set up again on every resume, so the title and up button are restored
        // after returning from other screens.
        setupToolbar()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // ChoosePhotoHelper
        choosePhotoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // ChoosePhotoHelper
        choosePhotoHelper.onActivityResult(requestCode, resultCode, data)
    }

    override fun getTitleValue(): String = tv_id.text.toString()

    override fun getBankValue(): String = et_bank.text.toString()

    /**
     * Reverses the formatting in updateBank-style display: in "No Decimal" mode the currency
     * prefix and every dot are removed, so "<currency>1.500.000" becomes 1500000.0. Otherwise only
     * the prefix is removed, so dots stay as decimal points. A blank remainder gives 0.0, and
     * other non-numeric text throws NumberFormatException.
     */
    override fun getTotalValue(): Double {
        return if(AppConstant.DECIMAL.decimalData == "No Decimal") {
            val total = tv_total_big.text.toString().replace(AppConstant.CURRENCY.currencyData, "").replace(".", "")
            return if (total.isBlank() || total.isEmpty()) 0.0 else total.toDouble()
        } else {
            val total = tv_total_big.text.toString().replace(AppConstant.CURRENCY.currencyData, "")
            return if (total.isBlank() || total.isEmpty()) 0.0 else total.toDouble()
        }
    }

    override fun hideShowActionButton(type: Int) {

    }

    private val CODE_OPEN_TRACK = 1002

    override fun onKitchenPage() {
        ll_paymentbox.visibility = View.GONE
    }

    override fun onWaiterPage() {
        ll_paymentbox.visibility = View.GONE
    }

    /**
     * Shows the powered-by label only for non-premium accounts.
     */
    override fun onPremiumPage(premium: Boolean) {
        if (premium) {
            tv_powered_by.visibility = View.GONE
        } else {
            tv_powered_by.visibility = View.VISIBLE
        }
    }

    override fun enableBtn(status: String?) {
        // Only "pending" keeps the payment box visible, so payment can be made only while pending.
        // An unknown or null status hides the box and uses the success color, like "finish".
        when(status) {
            "process" -> {
                ll_paymentbox.visibility = View.GONE
                tv_status.setTextColor(ContextCompat.getColor(this, R.color.status_credit_text))
            }
            "pending" -> {
                ll_paymentbox.visibility = View.VISIBLE
                tv_status.setTextColor(ContextCompat.getColor(this, R.color.status_credit_text))
            }
            "finish" -> {
                ll_paymentbox.visibility = View.GONE
                tv_status.setTextColor(ContextCompat.getColor(this, R.color.status_success_text))
            }
            "cancel" -> {
                ll_paymentbox.visibility = View.GONE
                tv_status.setTextColor(ContextCompat.getColor(this, R.color.status_cancel_text))
            }
            else -> {
                ll_paymentbox.visibility = View.GONE
                tv_status.setTextColor(ContextCompat.getColor(this, R.color.status_success_text))
            }
        }
    }

    /**
     * Every reply path ends here or in a setter, so the loading dialog and the refresh spinner are
     * always cleared. Session, maintenance and update codes open their screens, and any other code
     * shows the message as a toast when it is not null.
     */
    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        when {
            code == RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            code == RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            code == RestException.CODE_UPDATE_APP -> openUpdateActivity()
            else -> message?.let { toast(this, it) }
        }
    }

    /**
     * The parameters are not used; the chooser relies on the helper built in renderView.
     */
    override fun openImageChooser(user: String, domain: String, source: String) {
        choosePhotoHelper.showChooser()
    }

    /**
     * Crops the image and rounds it before showing it in the receipt view.
     */
    override fun loadPhoto(path: String) {
        GlideApp.with(this)
            .load(path)
            .transform(CenterCrop(), RoundedCorners(4))
            .into(iv_receipt)
    }

    override fun openPaymentDialog() {
        val dialogFragment = PaymentDialog.newInstance()
        // Throws if the presenter, dataStruk or typeTRX is null.
        dialogFragment.setData(presenter?.dataStruk!!, presenter?.typeTRX!!)
        dialogFragment.show(supportFragmentManager, "PaymentDialog")
    }

    override fun openPayGatePage() {
        // Uses the transaction id shown in tv_id as the page title; throws if paygateUrl is null.
        openWebviewPage(getTitleValue(), presenter?.paygateUrl!!)
    }

    override fun openWebviewPage(title: String, url: String) {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra(AppConstant.Webview.TITLE, title)
        intent.putExtra(AppConstant.Webview.URL, url)
        startActivity(intent)
    }

    override fun openSuccessPage(id: String) {
        val intent = Intent(this, SuccessActivity::class.java)
        // The id is passed under the "data" extra key.
        intent.putExtra("data", id)
        startActivity(intent)
    }

}
