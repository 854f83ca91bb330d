/*
 * Account menu screen: it shows the user's name, phone and photo and sends each menu row to
 * another screen, a web page or an external link. Profile loading and logout go through
 * MenuPresenter, which calls back into setProfile and showErrorMessage. Results from
 * AccountActivity and VerifikasiKtpActivity return through onActivityResult and trigger a profile
 * reload. The host activity must implement MenuClick, which onAttach checks; onDetach drops that
 * reference and shuts the presenter down.
 */
package id.galtavan.android.feature.menu

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import id.galtavan.android.R
import id.galtavan.android.base.BaseFragment
import id.galtavan.android.feature.afiliate.detailAfiliate.DetailAfiliateActivity
import id.galtavan.android.feature.afiliate.list.NetworkListActivity
import id.galtavan.android.feature.afiliate.mains.ManageAfiliateActivity
import id.galtavan.android.feature.setting.account.AccountActivity
import id.galtavan.android.feature.setting.password.PasswordActivity
import id.galtavan.android.feature.setting.pin.PinActivity
import id.galtavan.android.feature.verifikasiKtp.VerifikasiKtpActivity
import id.galtavan.android.feature.webview.WebViewActivity
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.ext.toast
import id.galtavan.android.utils.AppConstant
import id.galtavan.android.utils.glide.GlideApp

class MenuFragment : BaseFragment<MenuPresenter, MenuContract.View>(), MenuContract.View {

    /**
     * Assigned in initAction, and setProfile reads it, so a profile callback that arrives before
     * initAction would throw an uninitialized-property error.
     */
    private lateinit var _view: View
    /**
     * Request code for AccountActivity and VerifikasiKtpActivity. A RESULT_OK from either reloads
     * the profile.
     */
    private val codeProfile = 1001
    /**
     * A RESULT_OK under this code asks the host, through MenuClick, to reload stores.
     */
    private val codeStore = 1002
    private var context1: Context? = null
    /**
     * The host activity, set in onAttach and cleared in onDetach.
     */
    private var onMenu: MenuClick? = null

    companion object {
        @JvmStatic
        fun newInstance(): MenuFragment {
            val fragment = MenuFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun onCreateLayout(inflater: LayoutInflater, container: ViewGroup?,
                                savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_menu, container, false)

    override fun initAction(view: View) {
        _view = view
        renderView()
        // Called after click wiring, so the view is ready before the presenter starts loading data
        // into it.
        presenter?.onViewCreated()
    }

    /**
     * Hands the presenter the host activity as its Context and this fragment as its view.
     */
    override fun createPresenter(): MenuPresenter = MenuPresenter(activity as Context, this)

    /**
     * Any result code other than RESULT_OK, for example a cancelled AccountActivity, does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == codeProfile) {
            if (resultCode == Activity.RESULT_OK) {
                presenter?.loadProfile()
            }
        } else if (requestCode == codeStore) {
            if (resultCode == Activity.RESULT_OK) {
                onMenu?.loadStore()
            }
        }
    }

    /**
     * Attaching to a host that does not implement MenuClick fails right away with a
     * RuntimeException rather than later on a null callback.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is MenuClick) {
            onMenu = context
            this.context1 = context
        } else {
            throw RuntimeException("$context must implement MenuClick")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Once detached, a late result can no longer reach the host.
        onMenu = null
        presenter?.onDestroy()
    }

    @SuppressLint("SetTextI18n")
    private fun renderView(){
        _view.findViewById<TextView>(R.id.tv_version).text = "v1.0.1"

        // Both the account header and the account button open the profile screen.
        _view.findViewById<LinearLayout>(R.id.ll_account).setOnClickListener { openProfilePage() }
        _view.findViewById<LinearLayout>(R.id.btn_account).setOnClickListener { openProfilePage() }


        _view.findViewById<LinearLayout>(R.id.btn_verifikasi).setOnClickListener {
            openVerifikasiPage()
        }
        _view.findViewById<LinearLayout>(R.id.btn_password).setOnClickListener {
            openPasswordPage()
        }
        _view.findViewById<LinearLayout>(R.id.btn_pin).setOnClickListener {
            openPinPage()
        }
        _view.findViewById<LinearLayout>(R.id.btn_contact).setOnClickListener {
            openCSPage()
        }
        // Rows map as follows: btn_jaringan opens DetailAfiliateActivity, btn_komisi opens
        // NetworkListActivity and btn_pencairan opens ManageAfiliateActivity.
        _view.findViewById<LinearLayout>(R.id.btn_jaringan).setOnClickListener {
            openAfiliatePage()
        }
        _view.findViewById<LinearLayout>(R.id.btn_komisi).setOnClickListener {
            openNetworkPage()
        }
        _view.findViewById<LinearLayout>(R.id.btn_pencairan).setOnClickListener {
            openCommisionPage()
        }
        // Each static page opens in WebViewActivity with a localized title and a URL constant.
        _view.findViewById<LinearLayout>(R.id.btn_privacy).setOnClickListener {
            openWebviewPage(getString(R.string.lbl_setting_privacy_title), AppConstant.URL.PRIVACY)
        }
        _view.findViewById<LinearLayout>(R.id.btn_terms).setOnClickListener {
            openWebviewPage(getString(R.string.lbl_setting_term_title), AppConstant.URL.TERM)
        }
        _view.findViewById<LinearLayout>(R.id.btn_help).setOnClickListener {
            openWebviewPage(getString(R.string.lbl_about), AppConstant.URL.ABOUT)
        }
        _view.findViewById<LinearLayout>(R.id.btn_logout).setOnClickListener {
            presenter?.onLogout()
        }

    }

    /**
     * Yields Unit when there is no presenter, so the call does nothing instead of failing.
     */
    override fun loadProfile() = presenter?.loadProfile() ?: Unit

    /**
     * Both fields are blanked first, so a null name or phone does not keep the previous user's
     * text.
     */
    override fun setProfile(name: String?, phone: String?, photo: String?) {
        _view.findViewById<TextView>(R.id.tv_name).text = ""
        _view.findViewById<TextView>(R.id.tv_phone).text = ""
        if(name != null){
            _view.findViewById<TextView>(R.id.tv_name).text = name
        }
        if(phone != null){
            _view.findViewById<TextView>(R.id.tv_phone).text = phone
        }
        // The user drawable is used as both placeholder and error image, so a missing or failing
        // photo still shows it. requireActivity throws if the fragment is no longer attached.
        GlideApp.with(requireActivity()).load(photo)
            .error(R.drawable.user)
            .placeholder(R.drawable.user)
            .transform(CenterCrop(), CircleCrop())
            .into(_view.findViewById<ImageView>(R.id.iv_photo))
    }

    override fun onMasterPage() {

    }

    override fun onSalesPage() {

    }

    override fun onAdminPage() {

    }

    override fun onPremium(b: Boolean) {

    }

    /**
     * Checks three session and app-state codes in order before falling back to a toast of the
     * message.
     */
    override fun showErrorMessage(code: Int, message: String) {
        if(code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if(code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if(code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else {
            this.toast(message)
        }
    }

    override fun openProfilePage() {
        startActivityForResult(Intent(activity, AccountActivity::class.java), codeProfile)
    }

    override fun openCSPage() {
        // Opened with ACTION_VIEW, so the system picks the app that handles this link.
        val url = "https://api.whatsapp.com/send?phone=+620000000000"
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(url)
        startActivity(i)
    }

    override fun openNetworkPage() {
        val i = Intent(activity, NetworkListActivity::class.java)
        startActivity(i)
    }

    override fun openCommisionPage() {
        val i = Intent(activity, ManageAfiliateActivity::class.java)
        startActivity(i)
    }

    override fun openAfiliatePage() {
        startActivity(
            Intent(activity, DetailAfiliateActivity::class.java)
        )
    }

    override fun openVerifikasiPage() {
        // Uses codeProfile, so a successful verification reloads the profile shown here.
        startActivityForResult(Intent(activity, VerifikasiKtpActivity::class.java), codeProfile)
    }

    override fun openPasswordPage() {
        startActivity(
            Intent(activity, PasswordActivity::class.java)
        )
    }

    override fun openPinPage() {
        startActivity(
            Intent(activity, PinActivity::class.java)
        )
    }

    /**
     * Title and URL travel as extras under the AppConstant.Webview keys that WebViewActivity
     * reads.
     */
    override fun openWebviewPage(title:String, url:String) {
        val intent = Intent(activity, WebViewActivity::class.java)
        intent.putExtra(AppConstant.Webview.TITLE, title)
        intent.putExtra(AppConstant.Webview.URL, url)
        startActivity(intent)
    }

    /**
     * Implemented by the host activity so the fragment can ask it to reload stores.
     */
    interface MenuClick {
        fun loadStore()
    }
}
