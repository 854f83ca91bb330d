/*
 * My QR code: the user's phone number as a QR code, with the name under it, for others to scan.
 */
package id.galtavan.android.feature.qrCode

import android.os.Bundle
import android.view.MenuItem
import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.models.user.User
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.ext.toast
import kotlinx.android.synthetic.main.activity_qrcode.*
import net.glxn.qrgen.android.QRCode

/**
 * The presenter calls setInfo twice, with the stored user and then the fresh one, and calls
 * showMessage on failure.
 */
class QrCodeActivity : BaseActivity<QrCodePresenter, QrCodeContract.View>(), QrCodeContract.View {

    override fun createLayout(): Int = R.layout.activity_qrcode

    override fun createPresenter(): QrCodePresenter = QrCodePresenter(this, this)

    override fun startingUpActivity(bundle: Bundle?) {
        presenter?.onViewCreated()
    }

    /**
     * The title and up arrow are set on every resume, not only at creation.
     */
    override fun onResume() {
        super.onResume()
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = getString(R.string.lbl_my_qrcode)
        }
    }

    /**
     * Up finishes the screen, but the super result is still returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun setInfo(user: User) {
        tv_name.text = user.full_name
        tv_phone.text = user.phone_number
        // Only the phone number is encoded, drawn at 300 by 300 pixels.
        iv_qrcode.setImageBitmap(QRCode.from(user.phone_number).withSize(300, 300).bitmap())
    }

    /**
     * There is no loading indicator here, so this only routes codes and toasts the rest.
     */
    override fun showMessage(code: Int, message: String?) {
        when (code) {
            RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            RestException.CODE_UPDATE_APP -> openUpdateActivity()
            else -> message?.let { toast(this, it) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }
}
