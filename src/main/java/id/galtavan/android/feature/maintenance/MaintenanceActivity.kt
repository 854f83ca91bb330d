package id.galtavan.android.feature.maintenance

import android.os.Bundle
import android.view.View

import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity

/**
 * The notice shown while the server is under maintenance (the base opens it on a 503 reply).
 */
class MaintenanceActivity : BaseActivity<MaintenencePresenter, MaintenanceContract.View>(), MaintenanceContract.View {

    override fun createLayout() = R.layout.activity_maintenance

    override fun createPresenter() = MaintenencePresenter(this, this)

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.btn_close).setOnClickListener { onClose() }
        presenter?.onViewCreated()
    }

    override fun onClose() {
        finish()
    }
}
