/*
 * Shows one image full screen, loaded by Glide from the "img" intent extra, with close, share and
 * download buttons. Share and download are passed to DisplayPresenter, which checks the
 * write-external permission, captures the layout that getParentLayout returns, and reports any
 * failure back through showMessage. startingUpActivity wires the views before calling
 * presenter.onViewCreated. That order matters because the presenter's permission callbacks only
 * exist after onViewCreated, and the share and download buttons depend on them.
 */
package id.galtavan.android.feature.chat.display

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.ImageView

import androidx.core.widget.NestedScrollView

import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.ext.toast
import id.galtavan.android.utils.glide.GlideApp

class DisplayActivity : BaseActivity<DisplayPresenter, DisplayContract.View>(),
    DisplayContract.View {

    /**
     * The loading dialog is hidden first in every case. The three special REST codes are checked
     * in order and leave for the login, maintenance or update screen. Any other code only toasts
     * the message, and a null message shows nothing.
     */
    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        when {
            code == RestException.CODE_USER_NOT_FOUND -> {
                restartLoginActivity()
            }

            code == RestException.CODE_MAINTENANCE -> {
                openMaintenanceActivity()
            }

            code == RestException.CODE_UPDATE_APP -> {
                openUpdateActivity()
            }

            message != null -> {
                toast(this, this, message)
            }
        }
    }

    override fun createLayout(): Int {
        return R.layout.fragment_display
    }

    override fun getParentLayout(): NestedScrollView {
        return findViewById(R.id.ns_parent)
    }

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        presenter?.onViewCreated()
    }

    override fun createPresenter(): DisplayPresenter {
        return DisplayPresenter(this, this)
    }

    private fun renderView() {
        // A missing extra leaves image null. In that case the log line is skipped and Glide is
        // given the same null value.
        val image = intent.getStringExtra("img")

        image?.let {
            Log.d("Gambar", image)
        }

        GlideApp.with(this)
            .load(image)
            .placeholder(R.drawable.ic_download)
            .into(findViewById<ImageView>(R.id.iv_photo))


        findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.btn_share).setOnClickListener {
            presenter?.onCheckShare()
        }

        findViewById<ImageView>(R.id.btn_download).setOnClickListener {
            presenter?.onCheckDownload()
        }
    }

    private fun setupToolbar() {
        val ab = supportActionBar
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true)
            ab.setDisplayShowHomeEnabled(true)
            ab.title = getString(R.string.lbl_photo_detail)
            ab.elevation = 0f
        }
    }

    /**
     * The up arrow finishes the screen, but the item is still passed to the superclass and its
     * result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The toolbar is set up again on every resume, not only on creation.
     */
    override fun onResume() {
        super.onResume()
        setupToolbar()
    }
}
