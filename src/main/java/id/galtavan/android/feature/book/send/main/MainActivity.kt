/*
 * Runs the form where a customer enters a recipient, goods and an estimated weight for a send
 * order, and leaves every decision to MainPresenter. On start it attaches a three-column weight
 * grid and asks the presenter to load weights, which come back through setWeight. A tapped weight
 * goes to the presenter and returns through updateWeight to fill the form. The Next button hands
 * the form text to onCheck, which calls onData to open SendFromActivity only when the required
 * fields pass.
 */
package id.galtavan.android.feature.book.send.main

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.GridLayoutManager
import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.location.sendFrom.SendFromActivity
import id.galtavan.android.models.book.Weight
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.ext.toast
import kotlinx.android.synthetic.main.activity_send.*

class MainActivity : BaseActivity<MainPresenter, MainContract.View>(), MainContract.View {

    private val adapter: WeightAdapter = WeightAdapter()
    // Request code passed to startActivityForResult when onData opens SendFromActivity.
    private val CODE_OPEN_ADD = 101

    override fun createPresenter() = MainPresenter(this, this)

    override fun createLayout() = R.layout.activity_send

    // Passes the validated form to SendFromActivity as string extras, with feature fixed to
    // "send"; the extra keys keep the spellings used here, such as name_weigth.
    override fun onData(receiver: String, phonereceiver: String, name_goods: String , fee: String, name_weigth: String) {
        val intent = Intent(this, SendFromActivity::class.java)
        intent.putExtra("feature", "send")
        intent.putExtra("receiver", receiver)
        intent.putExtra("phonereceiver", phonereceiver)
        intent.putExtra("name_goods", name_goods)
        intent.putExtra("fee", fee)
        intent.putExtra("name_weigth", name_weigth)
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        // The adapter and listeners are set up before the presenter starts loading, so weights
        // that arrive through setWeight find an attached adapter.
        renderView()
        presenter?.onViewCreated()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun showMessage(errorCode: Int, message: String?) {
        // Hides the loading dialog first so every outcome clears it; codes not matched below only
        // show the message as a toast, and a null message shows nothing.
        hideLoadingDialog()
        when (errorCode) {
            RestException.CODE_USER_NOT_FOUND -> {
                restartLoginActivity()
            }
            RestException.CODE_MAINTENANCE -> {
                openMaintenanceActivity()
            }
            RestException.CODE_UPDATE_APP -> {
                openUpdateActivity()
            }
            else -> {
                if (message != null) {
                    toast(this, message)
                }
            }
        }

    }

    private fun renderView() {
        val layoutManager = GridLayoutManager(this, 3)
        rv_listweight.layoutManager = layoutManager
        rv_listweight.adapter = adapter
        adapter.callback = object : WeightAdapter.ItemClickCallback {
            override fun onClick(data: Weight, position: Int) {
                showLoadingDialog()
                presenter?.setSelectedWeight(data)
            }

        }

        // The field text is passed on as typed, and all validation happens in the presenter's
        // onCheck.
        btn_next.setOnClickListener {
            hideKeyboard()
            val receiver = et_receiver.text.toString()
            val phonereceiver = et_phonereceiver.text.toString()
            val name_goods = et_name_goods.text.toString()
            val fee = et_fee.text.toString()
            val name_weigth = et_name_weigth.text.toString()
            presenter?.onCheck(receiver, phonereceiver, name_goods, fee, name_weigth)
        }
    }

    private fun setupToolbar() {
        val actionbar = this.supportActionBar
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true)
            actionbar.setDisplayShowHomeEnabled(true)
            actionbar.title = getString(R.string.lbl_order_send_goods)
            actionbar.elevation = 0F
        }
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    override fun setWeight(list: MutableList<Weight>) {
        hideLoadingDialog()
        adapter.clearAdapter()
        adapter.setItems(list)
    }

    override fun onClose(code: Int) {
        setResult(code, intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    fun hideLoading() {
        hideLoadingDialog()
    }

    // Fills the form from a chosen weight: et_weight shows the name and the detail on two lines,
    // while et_name_weigth gets the name that onCheck requires before it treats a weight as
    // selected.
    override fun updateWeight(data: Weight) {
        var title = data.name_weight + "\n" + data.detail
        et_weight.setText(title)
        et_fee.setText(data.fee)
        et_id_weigth.setText(data.id_weight)
        et_name_weigth.setText(data.name_weight)

        // The weight id must be a numeric string; id "3" gives position 2, and a null or
        // non-numeric id throws before the loading dialog is hidden.
        adapter.clickItem(data.id_weight!!.toInt() - 1)
        hideLoadingDialog()
    }

}
