/*
 * Hosts the main screen: a bottom navigation bar switches among three tab fragments kept in one
 * container, while the order tab opens history as a separate activity. The presenter holds the
 * selected tab id and drives the view through MainContract callbacks such as selectMenu,
 * openScanPage, openPayPage and showErrorMessage. The QR button asks the presenter to check, scan
 * results come back through onActivityResult to searchByBarcode, and the chosen language is kept
 * in the "Settings" preferences and applied before the layout is inflated. Back on home needs two
 * presses within two seconds to exit; on other tabs it returns to home.
 */
package id.galtavan.android.feature.main

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.checkIn.edit.DetailCheckInActivity
import id.galtavan.android.feature.food.search.list.ListActivity
import id.galtavan.android.feature.history.main.HistoryActivity
import id.galtavan.android.feature.home.HomeFragment
import id.galtavan.android.feature.menu.MenuFragment
import id.galtavan.android.feature.news.NewsFragment
import id.galtavan.android.feature.scan.ScanCodeActivity
import id.galtavan.android.models.checkIn.CheckIn
import id.galtavan.android.models.user.User
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.ext.toast
import id.galtavan.android.utils.AppSession
import id.galtavan.android.utils.glide.GlideApp
import java.util.Locale

class MainActivity : BaseActivity<MainPresenter, MainContract.View>(), MainContract.View, MenuFragment.MenuClick {
    /**
     * Request code shared by the scan and pay screens; onActivityResult acts only on results
     * returned under it.
     */
    private val CODE_OPEN_SCAN = 1001
    /**
     * Set by the first back press on home and reset after two seconds; while true, the next back
     * press exits.
     */
    private var isPressTwice : Boolean = false
    private var myRunnable: Runnable? = null
    /**
     * Holds the transaction begun by the latest replaceContent call; each call starts a new one.
     */
    private var ft: FragmentTransaction? = null
    /**
     * The three tab fragments are created once with the activity and reused, so switching tabs
     * shows or hides them instead of creating new ones.
     */
    private val menuFragment = MenuFragment.newInstance()
    private val homeFragment = HomeFragment.newInstance()
    private val newsFragment = NewsFragment.newInstance()
    private val appSession = AppSession()
    lateinit var mBtn : Button
    /**
     * Created without a Looper argument, so it posts to the thread that builds the activity.
     */
    private val handler = Handler()


    private lateinit var bottomBar: BottomNavigationView

    private lateinit var fabQrCode: FloatingActionButton

    override fun createLayout(): Int {
        // The stored language is applied before the layout is inflated, so the screen shows it too.
        loadLocate()
        return R.layout.activity_main
    }


    /**
     * A fragment not yet added to the manager is skipped rather than hidden.
     */
    private fun hideFragment(ft: FragmentTransaction, fragment: Fragment) {
        if (fragment.isAdded) ft.hide(fragment)
    }

    private fun renderView() {

        // From Android 13 posting notifications is a runtime permission, so it is requested here
        // when not yet granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(POST_NOTIFICATIONS), 1)
            }
        }

        bottomBar = findViewById(R.id.bottomNavigationView)
        fabQrCode = findViewById(R.id.fab_qr_code)

        findViewById<ImageView>(R.id.et_photo).setOnClickListener {
            replaceContent(R.id.navigation_account)
        }

        findViewById<TextView>(R.id.toolbar_logo).setOnClickListener {
            searchFood()
        }

        findViewById<TextView>(R.id.et_lang).setOnClickListener {
            showChangeLang()
        }

        // Each item goes to replaceContent with its id; returning true marks the tapped item as
        // selected, the order item included.
        bottomBar.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navigation_home -> {
                    replaceContent(R.id.navigation_home)
                }
                R.id.navigation_account -> {
                    replaceContent(R.id.navigation_account)
                }
                R.id.navigation_news -> {
                    replaceContent(R.id.navigation_news)
                }
                R.id.navigation_order -> {
                    replaceContent(R.id.navigation_order)
                }

            }
            true
        }
        // A null tint list lets the icons keep their own drawable colors.
        bottomBar.itemIconTintList = null

        fabQrCode.setOnClickListener {
            presenter?.onCheckScan()
        }
    }

    /**
     * The id is stored in the presenter first so onBackPressed can tell whether home is showing;
     * the order id is stored too, although no fragment changes for it.
     */
    private fun replaceContent(i: Int) {
        ft = supportFragmentManager.beginTransaction()
        presenter?.selectedIdMenu = i


        // Each fragment branch sets the toolbar for its tab and shows its fragment, adding it to
        // the container on first use, before hiding the other two.
        when (i) {
            R.id.navigation_home -> {
                findViewById<LinearLayout>(R.id.toolbar_home).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbar_title_home).visibility = View.GONE
                findViewById<TextView>(R.id.et_lang).visibility = View.GONE

                // Home uses its own toolbar layout, so the action bar title, up button and shadow
                // are cleared.
                supportActionBar?.apply {
                    setHomeButtonEnabled(false) // disable the button
                    setDisplayHomeAsUpEnabled(false) // remove the left caret
                    setDisplayShowHomeEnabled(false)
                    title = ""
                    elevation = 0f
                    setBackgroundDrawable(ContextCompat.getDrawable(this@MainActivity, R.color.colorPrimaryDark))
                }
                if (homeFragment.isAdded) ft!!.show(homeFragment)
                else ft!!.add(R.id.fragment_container, homeFragment)

                ft!!.commit()
                hideFragment(ft!!, menuFragment)
                hideFragment(ft!!, newsFragment)
            }

            R.id.navigation_account -> {
                findViewById<TextView>(R.id.toolbar_title_home).visibility = View.VISIBLE
                findViewById<TextView>(R.id.et_lang).visibility = View.GONE
                findViewById<LinearLayout>(R.id.toolbar_home).visibility = View.GONE
                findViewById<TextView>(R.id.toolbar_title_home).text = getString(R.string.account)

                if (menuFragment.isAdded) ft!!.show(menuFragment)
                else ft!!.add(R.id.fragment_container, menuFragment)

                ft!!.commit()
                hideFragment(ft!!, homeFragment)
                hideFragment(ft!!, newsFragment)
            }

            R.id.navigation_news -> {
                findViewById<TextView>(R.id.toolbar_title_home).visibility = View.VISIBLE
                findViewById<TextView>(R.id.et_lang).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.toolbar_home).visibility = View.GONE
                findViewById<TextView>(R.id.toolbar_title_home).text = getString(R.string.tab_news)

                if (newsFragment.isAdded) ft!!.show(newsFragment)
                else ft!!.add(R.id.fragment_container, newsFragment)

                ft!!.commit()
                hideFragment(ft!!, homeFragment)
                hideFragment(ft!!, menuFragment)
            }

            // Only the order id leaves the fragments untouched and opens history on top.
            R.id.navigation_order -> {
                startActivity(Intent(this, HistoryActivity::class.java))
            }

            else -> {
                findViewById<TextView>(R.id.toolbar_title_home).visibility = View.VISIBLE
                findViewById<TextView>(R.id.et_lang).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.toolbar_home).visibility = View.GONE
                findViewById<TextView>(R.id.toolbar_title_home).text = getString(R.string.app_name)

                if (homeFragment.isAdded) {
                    ft!!.show(homeFragment)
                } else {
                    ft!!.add(R.id.fragment_container, homeFragment)
                }
                ft!!.commit()
                hideFragment(ft!!, menuFragment)
                hideFragment(ft!!, newsFragment)
            }
        }

    }

    /**
     * Views and listeners are set up before the presenter starts, because its callbacks such as
     * selectMenu use bottomBar.
     */
    override fun startingUpActivity(intent: Bundle?) {
        renderView()
        presenter?.onViewCreated()
    }


    override fun createPresenter(): MainPresenter {
        return MainPresenter(this, this)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Reloads only once home has been added; before its first display there is nothing to refresh.
     */
    override fun loadStore() {
        if(homeFragment.isAdded) {
            homeFragment.reloadData()
        }
    }

    /**
     * Setting selectedItemId fires the navigation listener, so this goes through replaceContent
     * just like a tap.
     */
    override fun selectMenu(selectedIdMenu: Int) {
        bottomBar.selectedItemId = selectedIdMenu
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if(requestCode == CODE_OPEN_SCAN && resultCode == Activity.RESULT_OK){
            val result = data?.getStringExtra("data")
            // A null, empty or blank result is ignored; only text with content shows the loading
            // dialog and is looked up.
            if(result != null && !result.isBlank() && result.isNotEmpty()) {
                showLoadingDialog()
                presenter?.searchByBarcode(result)
            }
        }
    }


    override fun onBackPressed() {
        // Example: on home, a press at 0 s shows the toast, a second press before 2 s calls
        // finishAffinity to close this task's activities, and a press after 2 s starts over. On
        // any other tab back selects home.
        if(R.id.navigation_home == presenter?.selectedIdMenu) {
            if (!isPressTwice) {  // a second press within the delay exits the app
                // Clears messages on this handler only; the reset below is posted through a new
                // Handler, so it is not among them.
                handler.removeCallbacksAndMessages(null)
                myRunnable?.let { handler.removeCallbacks(it) }
                isPressTwice = true
                toast(this, this, "Click again to exit")

                Handler().postDelayed(Runnable { isPressTwice = false }, 2000)

                return
            }
            finishAffinity()
        }else{
            selectMenu(R.id.navigation_home)
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    /**
     * The screen rebuilt by recreate() (the language switch) adds its own tab fragments and selects
     * home, so none are kept: restored copies would stay stacked over them.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.clear()
    }

    override fun openCS() {
        val features = arrayListOf<String>()
        features.add("order_queries")
    }

    /**
     * Reuses the scan request code, so an OK result from the pay screen carrying a "data" extra
     * goes through the same barcode lookup.
     */
    override fun openPayPage(data: CheckIn) {
        hideLoadingDialog()
        val intent = Intent(this, DetailCheckInActivity::class.java)
        intent.putExtra("data", data)
        startActivityForResult(intent, CODE_OPEN_SCAN)
    }

    override fun openScanPage() {
        val intent = Intent(this, ScanCodeActivity::class.java)
        startActivityForResult(intent, CODE_OPEN_SCAN)
    }

    /**
     * The placeholder shows while loading and also when the load fails; the image is
     * center-cropped, then cut to a circle.
     */
    override fun setInfo(result: User) {
        GlideApp.with(this)
            .load(result.img)
            .error(R.drawable.id_face)
            .placeholder(R.drawable.id_face)
            .transform(CenterCrop(), CircleCrop())
            .into(findViewById<ImageView>(R.id.et_photo))
    }

    override fun setSettings(logo: String) {
    }

    /**
     * Three codes leave the screen for login, maintenance or update; any other code only shows the
     * message.
     */
    override fun showErrorMessage(code: Int, msg: String) {
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        }else{
            toast(this, this, msg)
        }
    }

    /**
     * Falls back to "in" when nothing is stored, the same code the dialog's "Indonesia" choice
     * saves.
     */
    private fun loadLocate() {
        val sp = getSharedPreferences("Settings", MODE_PRIVATE)
        val language = sp.getString("My_Lang", "in")
        if (language != null) setLocate(language)
    }

    /**
     * The list order fixes the index: 0 stores "en" and 1 stores "in", with nothing preselected
     * (-1). recreate() rebuilds the screen, and its createLayout applies the stored language.
     */
    private fun showChangeLang() {
        val listItem = arrayOf<CharSequence>("English", "Indonesia")
        val mBuilder = AlertDialog.Builder(this)
        mBuilder.setTitle(getString(R.string.change_language))
        mBuilder.setSingleChoiceItems(listItem, -1) { dialog, which ->
            when (which) {
                0 -> {
                    setLocate("en")
                    recreate()
                }
                1 -> {
                    setLocate("in")
                    recreate()
                }
            }
            dialog.dismiss()
        }
        val mDialog = mBuilder.create()
        mDialog.show()
    }

    /**
     * Changes the default locale, updates this context's resources and saves the name under
     * "My_Lang", where loadLocate reads it on the next creation.
     */
    private fun setLocate(name: String) {
        val locale = Locale(name)
        Locale.setDefault(locale)
        val config = Configuration()
        config.locale = locale
        baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)
        val editor = this@MainActivity.getSharedPreferences("Settings", MODE_PRIVATE).edit()
        editor.putString("My_Lang", name)
        editor.apply()
    }

    /**
     * The localized hint is passed as "search" with feature "all"; a negative request code means
     * no result comes back to onActivityResult.
     */
    override fun searchFood() {
        val searchMenu = getString(R.string.lbl_search_something)
        val intent = Intent(this, ListActivity::class.java)
        intent.putExtra("feature","all")
        intent.putExtra("search", searchMenu)
        startActivityForResult(intent, -1)
    }

}
