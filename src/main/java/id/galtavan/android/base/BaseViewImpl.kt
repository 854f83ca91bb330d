package id.galtavan.android.base

/**
 * What every screen offers its presenter; BaseActivity and BaseFragment implement it.
 */
interface BaseViewImpl {
    fun showToast(message: String)
    fun showLoadingDialog()
    fun hideLoadingDialog()
    fun restartLoginActivity()
    fun restartMainActivity()
    fun openMaintenanceActivity()
    fun openUpdateActivity()
}
