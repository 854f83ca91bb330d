package id.galtavan.android.feature.update

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity

/**
 * Asks for a newer app (the base opens it on a 426 reply): update in the store, or close.
 */
class UpdateActivity : BaseActivity<UpdatePresenter, UpdateContract.View>(), UpdateContract.View {

    override fun createLayout() = R.layout.activity_update

    override fun createPresenter() = UpdatePresenter(this, this)

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.btn_update).setOnClickListener { openPlaystore() }
        findViewById<View>(R.id.btn_close).setOnClickListener { onClose() }
        // The listeners are attached before the presenter starts.
        presenter?.onViewCreated()
    }

    override fun onClose() {
        finish()
    }

    override fun openPlaystore() {
        // packageName is this installed app's own id, so the link always points to this app's
        // listing.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
    }
}
