/*
 * Drives the home screen of an MVP pair: HomeFragment renders what HomePresenter loads and turns
 * taps into navigation or presenter calls. initAction stores the inflated root, wires the lists
 * and buttons in renderView, then asks the presenter for the first loads. The presenter answers
 * through the set* callbacks, which fill the adapters and the banner slider, set the balance line
 * and choose which service buttons appear. One handler runs an image-flip loop and a 15-second
 * reload loop; most navigations clear that handler before leaving, and onResume posts the reload
 * loop again. Results from launched screens come back through onActivityResult, where a returned
 * code string is handed to the presenter.
 */
package id.galtavan.android.feature.home

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ahmadveb.itdev88.utils.imageslider.ImageSlider
import com.ahmadveb.itdev88.utils.imageslider.SlideItem

import id.galtavan.android.R
import id.galtavan.android.base.BaseFragment
import id.galtavan.android.feature.balanceHistory.main.HistoryActivity
import id.galtavan.android.feature.book.detail.DetailActivity
import id.galtavan.android.feature.book.send.main.MainActivity
import id.galtavan.android.feature.chat.list.ChatListActivity
import id.galtavan.android.feature.checkIn.edit.DetailCheckInActivity
import id.galtavan.android.feature.dialog.MenuDialog
import id.galtavan.android.feature.dialog.TransactionDialog
import id.galtavan.android.feature.food.home.MainFoodActivity
import id.galtavan.android.feature.hotNews.view.ViewNewsActivity
import id.galtavan.android.feature.idCard.IdCardActivity
import id.galtavan.android.feature.incomeOrder.IncomeOrderActivity
import id.galtavan.android.feature.location.pickup.LocationActivity
import id.galtavan.android.feature.mart.home.MainMartActivity
import id.galtavan.android.feature.pharmacy.home.MainPharmacyActivity
import id.galtavan.android.feature.point.PointActivity
import id.galtavan.android.feature.pulsaPpob.main.PulsaPpobActivity
import id.galtavan.android.feature.pulsaPpob.pulsa.PulsaActivity
import id.galtavan.android.feature.pulsaPpob.tokenPln.TokenPlnActivity
import id.galtavan.android.feature.scan.ScanCodeActivity
import id.galtavan.android.feature.service.home.MainServiceActivity
import id.galtavan.android.feature.topup.add.AddTopupActivity
import id.galtavan.android.feature.verify.list.VerifyListActivity
import id.galtavan.android.feature.voucher.list.VoucherListActivity
import id.galtavan.android.feature.webview.WebViewActivity
import id.galtavan.android.models.checkIn.CheckIn
import id.galtavan.android.models.news.News
import id.galtavan.android.models.order.Order
import id.galtavan.android.models.store.Store
import id.galtavan.android.models.user.User
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.GridItemOffsetDecoration
import id.galtavan.android.utils.AppConstant
import id.galtavan.android.utils.AppSession

import java.text.DecimalFormat
import java.util.ArrayList

import com.bumptech.glide.Glide

class HomeFragment : BaseFragment<HomePresenter, HomeContract.View>(),
    HomeContract.View,
    MenuDialog.Listener,
    TransactionDialog.Listener {
    /**
     * Root view captured in initAction; renderView, reloadData and the set* callbacks all read it,
     * so any of them running before initAction throws UninitializedPropertyAccessException.
     */
    private lateinit var _view: View
    /**
     * Request code for the order detail, check-in, incoming-order and verify screens;
     * onActivityResult does nothing for it beyond calling super.
     */
    private val CODE_OPEN_TRACK = 1002
    /**
     * Request code shared by the scan, ride, car and point screens; whichever of them returns
     * RESULT_OK with a "data" string has that string passed to presenter.onScan.
     */
    private val CODE_OPEN_SCAN = 1003
    /**
     * Holds only the reload runnable from renderView so onResume can post it again; the flip
     * runnable is never stored, so once a navigation clears the handler the flip loop is not
     * posted again.
     */
    private var myRunnable: Runnable? = null

    companion object {
        @JvmStatic
        fun newInstance(): HomeFragment {
            // The arguments bundle is empty, and nothing in this class reads from it.
            val fragment = HomeFragment()

            val bundle = Bundle()
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun onCreateLayout(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager attaches the view; the container only
        // supplies layout params.
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    /**
     * Handler() binds to the looper of the thread that constructs the fragment; both loops and
     * every removal go through this one instance, so removeCallbacksAndMessages(null) stops all
     * pending posts at once.
     */
    private var handler = Handler()

    /**
     * Backs the news grid in rv_list; a tap opens that news item.
     */
    val adapter = MenuAdapter()
    /**
     * Backs rv_list2 for user stores; a tap opens the order detail.
     */
    val adapter2 = OrderAdapter()
    /**
     * Shown in rv_list2 only after setDriver runs, which swaps it in place of adapter2.
     */
    val adapter3 = DriverAdapter()
    var list2 = ArrayList<News>()

    private fun renderView() {
        // Runs once per initAction and sets up the flip animation, both repeating loops, both
        // lists and every tap listener.
        val imageView = _view.findViewById<ImageView>(R.id.imageFlip)

        // Flip front-to-back
        val oafront= ObjectAnimator.ofFloat(imageView, "rotationY", 0f, 90f)
        // Each half lasts 150 ms, so a full flip takes 300 ms: rotating 0 to 90 degrees turns the
        // image edge-on, then the second half brings it back from -90 to 0.
        oafront.setDuration(150)

        // Flip back-to-front
        val oaback = ObjectAnimator.ofFloat(imageView, "rotationY", -90f, 0f)
        oaback.setDuration(150)

        // Make sure to provide all the animations in the correct order
        oafront.addListener( object :AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator) {
                // Starting the back half from onAnimationEnd keeps the two halves strictly one
                // after the other instead of overlapping.
                oaback.start()
            }
        })

        // Start Animation
        oafront.start()

        // Flip loop: the first repeat comes at 5 s, then every 3 s (5 s, 8 s, 11 s, ...), because
        // run posts itself again until the handler is cleared.
        val myRunnable = object : Runnable {
            override fun run() {
                oafront.start()
                handler.postDelayed(this, 3000)
            }
        }

        handler.postDelayed(myRunnable, 5000);

        // Reload loop: reloadData at 15 s, 30 s, 45 s and so on; pull-to-refresh calls reloadData
        // directly without changing this schedule.
        val myRunnable2 = object : Runnable {
            override fun run() {
                reloadData()
                handler.postDelayed(this, 15000)
            }
        }

        handler.postDelayed(myRunnable2, 15000);
        // Only the reload loop is kept in the field, which is what onResume reposts.
        this.myRunnable = myRunnable2

        val spacingInPixels = resources.getDimensionPixelSize(R.dimen.standard_margin)
        _view.findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(GridItemOffsetDecoration(spacingInPixels))
        // Six columns per row in the news grid.
        val mLayoutManager = GridLayoutManager(activity, 6)
        _view.findViewById<RecyclerView>(R.id.rv_list).layoutManager = mLayoutManager
        _view.findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        adapter.setCallback(object : MenuAdapter.ItemClickCallback {
            override fun onClick(data: News) {
                openViewNewsPage(data)
            }
        })

        val mLayoutManager2 = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        _view.findViewById<RecyclerView>(R.id.rv_list2).layoutManager = mLayoutManager2
        _view.findViewById<RecyclerView>(R.id.rv_list2).adapter = adapter2
        adapter2.callback = (object : OrderAdapter.ItemClickCallback {
            override fun onClick(data: Order) {
                // Orders without a title are ignored; the title is what openMapsPage passes on as
                // the order id.
                data.title?.let { openMapsPage(it) }
            }
        })
        // A driver's orders (setDriver swaps in adapter3) open their tracking the same way.
        adapter3.callback = (object : DriverAdapter.ItemClickCallback {
            override fun onClick(data: Order) {
                data.title?.let { openMapsPage(it) }
            }
        })

        // Each button's visibility is later set by setStore, so a listener here only fires for
        // buttons that setStore left visible.
        _view.findViewById<LinearLayout>(R.id.btn_balance).setOnClickListener { openBalanceHistoryClick(this, it) }
        _view.findViewById<LinearLayout>(R.id.btn_ride).setOnClickListener { openRideClick(this, it) }
        _view.findViewById<LinearLayout>(R.id.btn_car).setOnClickListener { openCarClick(this, it) }
        _view.findViewById<LinearLayout>(R.id.btn_send).setOnClickListener { openSendBarangClick(this, it) }
        _view.findViewById<LinearLayout>(R.id.btn_food).setOnClickListener { openFoodClick(this, it) }
        _view.findViewById<LinearLayout>(R.id.btn_mart).setOnClickListener { openMartClick(this, it) }
        _view.findViewById<LinearLayout>(R.id.btn_service).setOnClickListener { openServiceClick(this, it) }
        _view.findViewById<LinearLayout>(R.id.btn_topup).setOnClickListener { openBalancePageClick(this, it) }
        _view.findViewById<LinearLayout>(R.id.btn_voucher).setOnClickListener { openVoucherClick(this, it) }
        _view.findViewById<LinearLayout>(R.id.btn_pharmacy).setOnClickListener { openPharmacyClick(this, it) }
        _view.findViewById<LinearLayout>(R.id.btn_other).setOnClickListener { openOtherClick(this, it) }
        _view.findViewById<LinearLayout>(R.id.btn_chat).setOnClickListener { openChatClick(this, it) }
        _view.findViewById<LinearLayout>(R.id.btn_fast_menu).setOnClickListener { openFastMenu() }
        _view.findViewById<LinearLayout>(R.id.btn_pay).setOnClickListener { onCheckScanClick(this, it) }
        // The location row opens the point page rather than a map.
        _view.findViewById<LinearLayout>(R.id.tv_location).setOnClickListener { openPointClick(this, it) }
        // The spinner this starts is switched off again only in setStore.
        _view.findViewById<SwipeRefreshLayout>(R.id.sw_refresh).setOnRefreshListener { reloadDataRefresh(this) }
    }

    /**
     * These helpers ignore the clicked view and the fragment argument is always this instance;
     * each just forwards to the matching page or presenter call.
     */
    private fun onCheckScanClick(fragment: HomeFragment, view: View) {
        fragment.presenter?.onCheckScan()
    }
    private fun openBalanceHistoryClick(fragment: HomeFragment, view: View) {
        fragment.openBalanceHistoryPage()
    }

    private fun openBalancePageClick(fragment: HomeFragment, view: View) {
        fragment.openBalancePage()
    }

    private fun openCarClick(fragment: HomeFragment, view: View) {
        fragment.openCar()
    }

    private fun openSendBarangClick(fragment: HomeFragment, view: View) {
        fragment.openSendBarang()
    }

    private fun openChatClick(fragment: HomeFragment, view: View) {
        fragment.openChatPage()
    }

    private fun openFoodClick(fragment: HomeFragment, view: View) {
        fragment.openFood()
    }

    private fun openMartClick(fragment: HomeFragment, view: View) {
        fragment.openMart()
    }

    private fun openOtherClick(fragment: HomeFragment, view: View) {
        fragment.openOtherPage()
    }

    private fun openPharmacyClick(fragment: HomeFragment, view: View) {
        fragment.openPharmacyPage()
    }

    private fun openPointClick(fragment: HomeFragment, view: View) {
        fragment.openPoint()
    }

    private fun openRideClick(fragment: HomeFragment, view: View) {
        fragment.openRide()
    }

    private fun reloadDataRefresh(fragment: HomeFragment) {
        fragment.reloadData()
    }

    private fun openServiceClick(fragment: HomeFragment, view: View) {
        fragment.openService()
    }

    private fun openVoucherClick(fragment: HomeFragment, view: View) {
        fragment.openVoucherPage()
    }

    /**
     * Bound to the close icon in setPromo; dismissing is the whole effect.
     */
    private fun dismissPromoClick(alertDialog: AlertDialog, view: View) {
        alertDialog.dismiss()
    }

    override fun initAction(view: View) {
        // Must be stored before renderView, which reads it on its first line.
        _view = view

        renderView()
        // The presenter's onViewCreated issues the first loads; the 15-second reload follows.
        presenter?.onViewCreated()

        // showSize has an empty body, so this call changes nothing.
        showSize()
    }

    /**
     * The presenter gets the host activity as its Context; if the fragment is not attached the
     * activity is null and the cast throws.
     */
    override fun createPresenter() = HomePresenter(activity as Context, this)

    override fun openMapsPage(id: String) {
        // Clearing the handler stops both loops while another screen is on top; onResume later
        // restarts only the reload loop.
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        val intent = Intent(activity, DetailActivity::class.java)
        // The same order id goes out under both the "data" and "id" extras.
        intent.putExtra("data", id)
        intent.putExtra("id", id)
        startActivityForResult(intent, CODE_OPEN_TRACK)
    }

    override fun openOrderBarang() {
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        startActivity(Intent(activity, MainMartActivity::class.java))
    }

    override fun openFood() {
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        startActivity(Intent(activity, MainFoodActivity::class.java))
    }

    override fun openViewNewsPage(data: News) {
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        val intent = Intent(activity, ViewNewsActivity::class.java)
        intent.putExtra("data", data)
        startActivity(intent)
    }

    override fun openScanPage() {
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        startActivityForResult(Intent(activity, ScanCodeActivity::class.java), CODE_OPEN_SCAN)
    }

    override fun openMart() {
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        startActivity(Intent(activity, MainMartActivity::class.java))
    }

    override fun openWidtrawPage() {
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        // The !! throws NullPointerException when the presenter is null or it returns no
        // withdrawal URL.
        openWebviewPage("Withdrawal", presenter?.getWithdrawalUrl()!!)
    }

    override fun openWebviewPage(title: String, url: String) {
        // Does not touch the handler itself; openWidtrawPage clears it before calling here.
        val intent = Intent(activity, WebViewActivity::class.java)
        intent.putExtra(AppConstant.Webview.TITLE, title)
        intent.putExtra(AppConstant.Webview.URL, url)
        startActivity(intent)
    }

    override fun openSendBarang() {
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        startActivity(Intent(activity, MainActivity::class.java))
    }

    override fun openSend() {
        // Item index 0 opens the send screen and index 1 the order-goods screen; the negative
        // button has no listener, so it only dismisses the dialog.
        val items = arrayOf<CharSequence>("Kirim Barang", "Order Barang")
        AlertDialog.Builder(activity)
            .setTitle("Jenis Jastip")
            .setItems(items) { _, which ->
                when (which) {
                    0 -> openSendBarang()
                    1 -> openOrderBarang()
                }
            }
            .setNegativeButton("Batal", null)
            .show()
    }

    override fun openRide() {
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        val intent = Intent(activity, LocationActivity::class.java)
        // Ride and car open the same location screen and differ only by the "type" extra; its
        // result comes back under CODE_OPEN_SCAN.
        intent.putExtra("type", "motorbike")
        startActivityForResult(intent, CODE_OPEN_SCAN)
    }

    override fun openTokenPage() {
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        startActivity(Intent(activity, TokenPlnActivity::class.java))
    }

    override fun openOtherPage() {
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        startActivity(Intent(activity, PulsaPpobActivity::class.java))
    }

    override fun openPayPage(data: CheckIn) {
        // Closes any loading dialog still open, such as the one onActivityResult shows before
        // presenter.onScan; the handler loops are left running.
        hideLoadingDialog()
        val intent = Intent(activity, DetailCheckInActivity::class.java)
        intent.putExtra("data", data)
        startActivityForResult(intent, CODE_OPEN_TRACK)
    }

    override fun openSalesreturnPage() {
    }

    override fun openManageStockPage() {
    }

    override fun openBalanceHistoryPage() {
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        startActivity(Intent(activity, HistoryActivity::class.java))
    }

    override fun openBalancePage() {
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        startActivity(Intent(activity, AddTopupActivity::class.java))
    }

    override fun openCar() {
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        val intent = Intent(activity, LocationActivity::class.java)
        intent.putExtra("type", "car")
        startActivityForResult(intent, CODE_OPEN_SCAN)
    }

    override fun openVoucherPage() {
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        startActivity(Intent(activity, VoucherListActivity::class.java))
    }

    override fun openProfilePage() {
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        startActivity(Intent(activity, IdCardActivity::class.java))
    }

    override fun openPharmacyPage() {
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        startActivity(Intent(activity, MainPharmacyActivity::class.java))
    }

    override fun openPulsaPage() {
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        startActivity(Intent(activity, PulsaActivity::class.java))
    }

    override fun openChatPage() {
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        startActivity(Intent(activity, ChatListActivity::class.java))
    }

    override fun openService() {
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        startActivity(Intent(activity, MainServiceActivity::class.java))
    }

    override fun openFastMenu() {
        val dialog = MenuDialog.newInstance()

        // Requires the host to be a FragmentActivity, or the cast throws; the dialog is shown
        // without a tag.
        dialog.show((activity as FragmentActivity).supportFragmentManager, null)
    }

    override fun openPoint() {
        // Unlike the other page openers this leaves the handler loops running; the result is read
        // under CODE_OPEN_SCAN.
        startActivityForResult(Intent(activity, PointActivity::class.java), CODE_OPEN_SCAN)
    }

    override fun setOrder(list: List<Order>) {
        // Clearing first means each load replaces the whole list rather than appending to it.
        adapter2.clearAdapter()
        adapter2.setItems(list)
    }

    override fun setData(list: List<News>) {
        adapter.clearAdapter()
        adapter.setItems(list)
    }

    override fun setDriver(list: List<Order>) {
        // Reassigned on every call, so after the first driver load rv_list2 shows driver orders
        // even if setOrder fills adapter2 later.
        _view.findViewById<RecyclerView>(R.id.rv_list2).adapter = adapter3
        adapter3.clearAdapter()
        adapter3.setItems(list)
    }

    /**
     * Opens the first incoming order, if any, and stops the reload loop like the other
     * navigations. Its first item must have non-null type and title, or the !! lookups throw.
     */
    override fun setNotif(list: List<Order>) {
        if (list.isEmpty()) return
        // Unlike the other navigations, only this one call is needed, since removing all callbacks
        // also removes the stored reload runnable.
        handler.removeCallbacksAndMessages(null)
        Log.d("Data Notif", list[0].type!!)
        val intent = Intent(activity, IncomeOrderActivity::class.java)
        // getId() is the fragment's own id, sent under "data"; the order's title goes under "id".
        intent.putExtra("data", getId())
        intent.putExtra("id", list[0].title!!)
        intent.putExtra("type", list[0].type!!)
        startActivityForResult(intent, CODE_OPEN_TRACK)
    }

    override fun setAction(list: List<Store>) {
    }

    override fun setBanner(list: List<News>) {
        // requireView throws IllegalStateException if the view has already been destroyed when the
        // banner result arrives.
        val imageSlider = requireView().findViewById<View>(R.id.imageSlider) as ImageSlider
        val imageList = ArrayList<SlideItem>()
        // For an empty list the range 0..-1 has no steps, so the slider receives an empty list;
        // each slide pairs an item's img with its title.
        for (i in 0..list.size - 1) {
            val title = list[i].title
            val image = list[i].img
            imageList.add(SlideItem(image, title))
        }

        imageSlider.setImageList(imageList)
    }

    @SuppressLint("SetTextI18n")
    override fun setUser(list: List<User>) {
    }

    @SuppressLint("SetTextI18n")
    override fun setStore(
            name: String?,
            email: String?,
            phone: String?,
            balance: String?,
            commission: String?,
            link: String?,
            img: String?,
            enable: Boolean,
            shipping: String?,
            type: String?,
            withdrawal: String?,
            map: String?,
            status: String?,
            status2: String?,
            car: String?,
            ride: String?,
            food: String?,
            send: String?,
            mart: String?,
            pharmacy: String?,
            service: String?,
            other: String?
    ) {
        // The status string is shown in the location text, and the name in the header.
        _view.findViewById<TextView>(R.id.et_location).text = status;
        _view.findViewById<TextView>(R.id.tv_name).text = name;

        // Currency prefix and decimal mode come from the stored session and shape the balance text
        // below.
        val session = AppSession()
        val currency = session.getCurrency(requireContext())
        val dec = session.getDecimal(requireContext())

        // Only the exact string "1" shows a service button; "0", any other value or null hides it
        // with GONE, so it takes no space.
        if (car == "1") {
            _view.findViewById<LinearLayout>(R.id.btn_car).visibility = View.VISIBLE
        } else {
            _view.findViewById<LinearLayout>(R.id.btn_car).visibility = View.GONE
        }

        if (ride == "1") {
            _view.findViewById<LinearLayout>(R.id.btn_ride).visibility = View.VISIBLE
        } else {
            _view.findViewById<LinearLayout>(R.id.btn_ride).visibility = View.GONE
        }

        if (food == "1") {
            _view.findViewById<LinearLayout>(R.id.btn_food).visibility = View.VISIBLE
        } else {
            _view.findViewById<LinearLayout>(R.id.btn_food).visibility = View.GONE
        }

        if (send == "1") {
            _view.findViewById<LinearLayout>(R.id.btn_send).visibility = View.VISIBLE
        } else {
            _view.findViewById<LinearLayout>(R.id.btn_send).visibility = View.GONE
        }

        if (mart == "1") {
            _view.findViewById<LinearLayout>(R.id.btn_mart).visibility = View.VISIBLE
        } else {
            _view.findViewById<LinearLayout>(R.id.btn_mart).visibility = View.GONE
        }

        if (pharmacy == "1") {
            _view.findViewById<LinearLayout>(R.id.btn_pharmacy).visibility = View.VISIBLE
        } else {
            _view.findViewById<LinearLayout>(R.id.btn_pharmacy).visibility = View.GONE
        }

        if (service == "1") {
            _view.findViewById<LinearLayout>(R.id.btn_service).visibility = View.VISIBLE
        } else {
            _view.findViewById<LinearLayout>(R.id.btn_service).visibility = View.GONE
        }

        if (other == "1") {
            _view.findViewById<LinearLayout>(R.id.btn_other).visibility = View.VISIBLE
        } else {
            _view.findViewById<LinearLayout>(R.id.btn_other).visibility = View.GONE
        }

        // These four are fixed regardless of the flags: profile row, top-up and pay shown, chat
        // hidden.
        _view.findViewById<LinearLayout>(R.id.ll_user).visibility = View.VISIBLE
        _view.findViewById<LinearLayout>(R.id.btn_topup).visibility = View.VISIBLE
        _view.findViewById<LinearLayout>(R.id.btn_pay).visibility = View.VISIBLE
        _view.findViewById<LinearLayout>(R.id.btn_chat).visibility = View.GONE

        // A null withdrawal leaves et_chat exactly as it was.
        if(withdrawal != null) {
            // This is a string comparison, character by character: "5" and "12" are at least "1"
            // and shown as they are, while "0" hides the view and resets its text to "0".
            if (withdrawal >= "1") {
                _view.findViewById<TextView>(R.id.et_chat).visibility = View.VISIBLE
                _view.findViewById<TextView>(R.id.et_chat).text = withdrawal
            } else {
                _view.findViewById<TextView>(R.id.et_chat).visibility = View.GONE
                _view.findViewById<TextView>(R.id.et_chat).text = "0"
            }
        }

        // Default text, kept when balance is null.
        _view.findViewById<TextView>(R.id.tv_omset).text = currency + " 0"

        if (balance != null) {
            // Example: balance "1234567.8" parses to 1234567.8, formats to "1,234,568" (rounded to
            // whole units), becomes "1.234.568" and is appended to the currency with no space; a
            // balance that will not parse shows as "0".
            if (dec == "No Decimal") {
                val amount = try {
                    balance.toDouble()
                } catch (e: NumberFormatException) {
                    0.0
                }
                // Thousands grouped with dots, no decimals
                val formatter = DecimalFormat("#,###,###")
                _view.findViewById<TextView>(R.id.tv_omset).text = currency + formatter.format(amount).replace(",", ".")
            } else {
                // Any other decimal setting shows the balance string exactly as received.
                _view.findViewById<TextView>(R.id.tv_omset).text = currency + balance;
            }
        }

        // Ends the refresh spinner that reloadData turns on; no other method in this class
        // switches it off.
        _view.findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
    }

    override fun setPromo(list: List<Order>) {
        // Only the first item is used, and only when it has an image; otherwise nothing is shown.
        if (list.isNotEmpty() && list[0].img != null) {
            val img = list[0].img!!
            val inflater = LayoutInflater.from(context)
            // Inflated with a null parent because the dialog, not this fragment, hosts the view.
            val dialogView: View = inflater.inflate(R.layout.popup_image, null)
            val image = dialogView.findViewById<ImageView>(R.id.popupImage)
            val tv_close = dialogView.findViewById<ImageView>(R.id.closeButton)

            // Glide.with(this) ties the image load to the fragment's lifecycle.
            Glide.with(this)
                .load(img)
                .into(image);

            val dialogBuilder = AlertDialog.Builder(context)
                .setView(dialogView)
                .setCancelable(true)
            // setCancelable(true) also lets back or an outside tap close it, besides the close
            // icon.
            val alertDialog = dialogBuilder.create()

            tv_close.setOnClickListener { dismissPromoClick(alertDialog, it) }

            alertDialog.show()
        }
    }

    override fun setVerify() {
        // Stops the loops before leaving for the verify list, like the other page openers.
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        val intent = Intent(activity, VerifyListActivity::class.java)
        intent.putExtra("data", getId())
        startActivityForResult(intent, CODE_OPEN_TRACK)
    }

    override fun showErrorMessage(code: Int, msg: String) {
        // Only three codes lead to another screen; for any other code the loading dialog is hidden
        // and msg is not shown.
        hideLoadingDialog()
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        }else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        }else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        }
    }

    override fun reloadData() {
        // Turns the spinner on for both the timed loop and pull-to-refresh; setStore turns it off.
        _view.findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = true
        presenter?.loadStore()
        val session = AppSession()
        val typeStore = session.getTypeStore(requireContext())
        // The stored store type picks the extra loads: "user" loads orders, "driver" loads driver
        // orders and notifications, and any other value loads neither. The store, device token,
        // news and banner load on every call.
        if(typeStore == "user") {
        presenter?.loadOrder()
        }
        if(typeStore == "driver") {
        presenter?.loadDriver()
            presenter?.loadNotif()
        }
        presenter?.getDeviceToken()
        presenter?.loadNews()
        presenter?.loadBanner()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // Only CODE_OPEN_SCAN results are acted on, and only with RESULT_OK and a non-null "data"
        // string.
        if (requestCode == CODE_OPEN_SCAN) {
            if (resultCode == Activity.RESULT_OK) {
                val barcode = intent?.getStringExtra("data")
                if(barcode != null) {
                    // The dialog stays up until a callback hides it; openPayPage and
                    // showErrorMessage both do.
                    showLoadingDialog()
                    presenter?.onScan(barcode)
                }
            }
        }
    }

    private fun showSize() {
    }

    override fun onResume() {
        super.onResume()
        // Opening another screen clears the handler, so the reload loop is posted again on return.
        myRunnable?.let {
            // Removing first keeps at most one pending copy, so the first resume after initAction
            // replaces the 15 s post rather than adding a second.
            handler.removeCallbacks(it)
            handler.postDelayed(it, 15000)
        }
    }

    override fun onDestroyView() {
        // The loops hold this view, so they end with it; the next initAction starts a new pair.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears anything still pending before the presenter is released.
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        presenter?.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        presenter?.onDestroy()
    }
}
