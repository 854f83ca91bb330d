/*
 * Shows the signed-in user's virtual card. Start-up wires the QR image tap to sharing and asks the
 * presenter to fill the screen. The presenter first calls setInfo with the cached user and later
 * calls setProfile when the profile request returns, so both calls write the same text fields and
 * photo, and setProfile also adds the QR bitmap. Errors arrive through showMessage, which sends
 * some REST codes to other screens. getParentLayout exposes the scroll view that the presenter's
 * share and download callbacks capture.
 */
package id.galtavan.android.feature.idCard

import android.graphics.Bitmap
import android.graphics.Paint
import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.models.user.User
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.ext.toast
import id.galtavan.android.utils.glide.GlideApp

import java.util.Locale

import net.glxn.qrgen.android.QRCode

class IdCardActivity : BaseActivity<IdCardPresenter, IdCardContract.View>(), IdCardContract.View {

    /**
     * Holds the bitmap built by the most recent setProfile call and is replaced on every profile
     * refresh.
     */
    private var qrImage: Bitmap? = null

    private fun setupToolbar() {
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setDisplayShowHomeEnabled(true)
        actionBar?.title = getString(R.string.lbl_virtual_card)
        actionBar?.elevation = 0f
    }

    /**
     * The up arrow closes the screen, and every item still goes to the superclass, whose result is
     * returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The toolbar setup runs on every resume, not only once at creation.
     */
    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    override fun setInfo(user: User) {
        // Each field is cleared first, so a null value leaves it empty instead of keeping text
        // from an earlier call. Non-null values are upper-cased with Locale.ROOT, so the result
        // does not depend on the device language.
        findViewById<TextView>(R.id.tv_name_staff).text = ""
        user.full_name?.let {
            findViewById<TextView>(R.id.tv_name_staff).text = it.toUpperCase(Locale.ROOT)
            // The underline flag is added to the existing flags, which are kept.
            findViewById<TextView>(R.id.tv_name_staff).paintFlags =
                findViewById<TextView>(R.id.tv_name_staff).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }

        findViewById<TextView>(R.id.tv_job).text = ""
        user.level?.let {
            findViewById<TextView>(R.id.tv_job).text = it.toUpperCase(Locale.ROOT)
        }

        findViewById<TextView>(R.id.tv_phone).text = ""
        user.phone_number?.let {
            findViewById<TextView>(R.id.tv_phone).text = it
        }

        findViewById<TextView>(R.id.tv_email).text = ""
        user.email?.let {
            findViewById<TextView>(R.id.tv_email).text = it
        }

        // The user drawable is shown while user.img loads and also when loading fails, and both
        // transforms are applied to the loaded image.
        GlideApp.with(this)
            .load(user.img)
            .error(R.drawable.user)
            .placeholder(R.drawable.user)
            .transform(CenterCrop(), CircleCrop())
            .into(findViewById<ImageView>(R.id.iv_photo))
    }

    /**
     * Fills the fields the same way as setInfo, except that the job line comes from job instead of
     * level. It also rebuilds the QR bitmap and reloads the photo from img.
     */
    override fun setProfile(
        subdomain: String?,
        nameStore: String?,
        fullName: String?,
        level: String?,
        idStaff: String?,
        phoneNumber: String?,
        email: String?,
        img: String?,
        job: String?
    ) {
        findViewById<TextView>(R.id.tv_name_staff).text = ""
        fullName?.let {
            findViewById<TextView>(R.id.tv_name_staff).text = it.toUpperCase(Locale.ROOT)
            findViewById<TextView>(R.id.tv_name_staff).paintFlags =
                findViewById<TextView>(R.id.tv_name_staff).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }

        findViewById<TextView>(R.id.tv_job).text = ""
        job?.let {
            findViewById<TextView>(R.id.tv_job).text = it.toUpperCase(Locale.ROOT)
        }

        findViewById<TextView>(R.id.tv_phone).text = ""
        phoneNumber?.let {
            findViewById<TextView>(R.id.tv_phone).text = it
        }

        findViewById<TextView>(R.id.tv_email).text = ""
        email?.let {
            findViewById<TextView>(R.id.tv_email).text = it
        }

        // QR code of the subdomain, 300 px in size
        qrImage = QRCode.from(subdomain).withColor(-7844862, 16777130).withSize(300, 300).bitmap()

        // The bitmap is kept in qrImage and shown at once, and this same image view is the tap
        // target that starts sharing.
        findViewById<ImageView>(R.id.imageView_qrCode).setImageBitmap(qrImage)

        GlideApp.with(this)
            .load(img)
            .error(R.drawable.user)
            .placeholder(R.drawable.user)
            .transform(CenterCrop(), CircleCrop())
            .into(findViewById<ImageView>(R.id.iv_photo))
    }

    /**
     * Hides any loading dialog first, then picks a handler by code. A missing user restarts login,
     * and maintenance or forced-update codes open their screens. Any other code only shows a
     * toast, and only when a message is present.
     */
    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        when (code) {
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
                message?.let { toast(this, this, it) }
            }
        }
    }

    /**
     * renderView sets the QR tap listener. The presenter's onViewCreated then creates the callback
     * that a tap uses, so both must run during start-up.
     */
    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        presenter?.onViewCreated()
    }

    override fun createLayout(): Int {
        return R.layout.activity_idcard
    }

    override fun createPresenter(): IdCardPresenter? {
        // The activity is passed as both the Context and the view.
        return IdCardPresenter(this, this)
    }

    private fun renderView() {
        // A tap asks the presenter to check write permission, and a screenshot of the parent
        // layout is shared once the permission is granted.
        findViewById<ImageView>(R.id.imageView_qrCode).setOnClickListener {
            presenter?.onCheckShare()
        }
    }

    override fun getParentLayout(): NestedScrollView {
        return findViewById(R.id.ns_scroll)
    }

    override fun loadProfile() {
        // Delegates to the presenter, which sends a new profile request that ends in setProfile or
        // showMessage.
        presenter?.loadProfile()
    }

}
