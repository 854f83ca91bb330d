/*
 * Shows one chat post with its comments and lets the user comment with an optional photo, like,
 * report, or open the post's image. reloadData asks the presenter for the post and its comments,
 * and the results come back through setData for the header and setComent for the list. A Handler
 * repeats reloadData every 10 seconds once renderView starts it, and its pending callbacks are
 * cleared on back, on destroy and when leaving for the contact or post pages. A chosen photo goes
 * through ChoosePhotoHelperAll and ImageCompression before its path is handed to the presenter and
 * previewed.
 */
package id.galtavan.android.feature.chat.posting.coment

import android.util.Log
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.chat.display.DisplayActivity
import id.galtavan.android.feature.chat.list.ChatListActivity
import id.galtavan.android.feature.choosephotohelper.ChoosePhotoHelperAll
import id.galtavan.android.models.chat.Chat
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.EndlessRecyclerViewScrollListener
import id.galtavan.android.ui.ext.toast
import id.galtavan.android.utils.AppConstant
import id.galtavan.android.utils.ImageCompression
import id.galtavan.android.utils.glide.GlideApp
import kotlinx.android.synthetic.main.activity_list_coment.*
import java.io.File
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Implements the presenter's View contract, so the presenter drives every visible change through
 * the overrides below.
 */
class ComentListActivity() : BaseActivity<ComentListPresenter, ComentListContract.View>(), ComentListContract.View {

    /**
     * Assigned in renderView and used by the pull-to-refresh handler, so renderView must run
     * before any refresh.
     */
    private lateinit var scrollListener: EndlessRecyclerViewScrollListener

    /**
     * Built in renderView, and also used by openImageChooser and the result callbacks, so those
     * depend on renderView having run first.
     */
    private lateinit var choosePhotoHelper: ChoosePhotoHelperAll

    /**
     * Removed from the handler next to every removeCallbacksAndMessages call.
     */
    private var myRunnable: Runnable? = null
    /**
     * Request code passed to startActivityForResult when DisplayActivity is opened.
     */
    private val CODE_OPEN_TRACK = 1002
    /**
     * Created during activity construction with no Looper argument, so it posts to the thread that
     * built the activity.
     */
    private val handler: Handler = Handler()


    val adapter = ComentListAdapter()

    override fun createPresenter(): ComentListPresenter {
        return ComentListPresenter(this, this)
    }

    override fun createLayout(): Int {
        return R.layout.activity_list_coment
    }

    /**
     * Reads the post from the "data" extra; the non-null cast throws if the extra is missing or is
     * not a Chat.
     */
    private fun renderView() {
        /* spesification to come from page */
        val list: Chat = intent.getSerializableExtra("data") as Chat

        // reload the post and its comments every 10 seconds
        val refreshRunnable = object : Runnable {
            override fun run() {
                reloadData()
                // Reposting itself keeps the refresh running every 10 seconds until the handler's
                // callbacks are removed.
                handler.postDelayed(this, 10000)
            }
        }
        // The first timed reload comes 10 seconds after renderView, not at once.
        handler.postDelayed(refreshRunnable, 10000)
        myRunnable = refreshRunnable

        sw_refresh.setOnRefreshListener {
            // Clears the scroll listener's paging state so the reloaded list starts from the top.
            scrollListener.resetState()
            reloadData()
        }


        val layoutList = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_list.layoutManager = layoutList
        rv_list.adapter = adapter
        rv_list.layoutManager = layoutList
        rv_list.setItemViewCacheSize(30)
        rv_list.itemAnimator = DefaultItemAnimator()
        scrollListener = object : EndlessRecyclerViewScrollListener(layoutList) {
            override fun onFirstItemVisible(vDone: Boolean) {
                // Pull-to-refresh is allowed only while the list is scrolled to its first item and
                // holds at least one comment.
                sw_refresh.isEnabled = vDone && adapter.itemCount > 0
            }

            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
            }
        }
        rv_list.addOnScrollListener(scrollListener)
        adapter.callback = (object : ComentListAdapter.ItemClickCallback {
            override fun onComent(data: Chat) {

            }

            override fun onReport(data: Chat) {

            }

            override fun onLike(data: Chat) {

            }

            override fun onImages(data: Chat) {

            }

            override fun onClick(data: Chat) {

            }
        })

        // The preview stays hidden until a compressed photo exists, and the camera icon is shown
        // in its place.
        iv_images.visibility = View.GONE

        iv_camera.setOnClickListener {
            presenter?.onCheckPhoto()
        }
        iv_images.setOnClickListener {
            presenter?.onCheckPhoto()
        }

        tv_report.setOnClickListener {
            val options = arrayOf<CharSequence>(
                    getString(R.string.lbl_report_hoax),
                    getString(R.string.lbl_report_violent),
                    getString(R.string.lbl_report_rasism),
                    getString(R.string.lbl_report_other)
            )
            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.lbl_select_report))
            // The index follows the order of the options array; the reason sent is the localized
            // label text, so it depends on the device language.
            builder.setItems(options) { _, item ->
                when (item) {
                    0 -> presenter?.onCheckReport(list.id, getString(R.string.lbl_report_hoax))
                    1 -> presenter?.onCheckReport(list.id, getString(R.string.lbl_report_violent))
                    2 -> presenter?.onCheckReport(list.id, getString(R.string.lbl_report_rasism))
                    3 -> presenter?.onCheckReport(list.id, getString(R.string.lbl_report_other))
                }
            }
            builder.create().show()
        }
        tv_like.setOnClickListener {
            presenter?.onLike()
        }
        tv_detailimages.setOnClickListener {
            presenter?.onCheckDownload()
        }
        btn_send.setOnClickListener {
            hideKeyboard()
            // Clears the preview and restores the camera icon before the text reaches the
            // presenter; the stored photo path is left as setImagePhotoPath last set it.
            loadPhoto("")
            iv_camera.visibility = View.VISIBLE
            val comment = et_chat.text.toString()
            presenter?.onCheck(comment)
        }
        et_chat.addTextChangedListener(object : TextWatcher {
            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Remaining characters out of 160; for example, 40 typed characters show "120 "
                // followed by lbl_again.
                val chars = 160 - s.length
                // From 160 characters on, the maximum label shows instead.
                if (s.length < 160)
                    et_count.text = "$chars " + getString(R.string.lbl_again)
                else
                    et_count.text = "${getString(R.string.lbl_maximal)}: 160 ${getString(R.string.lbl_character)}"
            }

            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        choosePhotoHelper = ChoosePhotoHelperAll.with(this)
                .asFilePath()
                .build { filePath ->
                    if (filePath.isNullOrEmpty() || filePath.isBlank()) {
                        presenter?.setImagePhotoPath(null)
                        loadPhoto("")
                        iv_images.visibility = View.GONE
                        iv_camera.visibility = View.VISIBLE
                    } else {
                        // Compresses the chosen file before use, and the result comes back in
                        // onPostExecute with the path of the compressed image.
                        object : ImageCompression(this@ComentListActivity) {
                            @SuppressLint("LongLogTag")
                            override fun onPostExecute(imagePath: String) {
                                super.onPostExecute(imagePath)
                                if (File(imagePath).exists()) {
                                    // Passes the compressed size in whole kilobytes to Log.d; for
                                    // example, 250,000 bytes give 244.
                                    Log.d("choosePhotoHelper compressed size", "" + (File(imagePath).length() / 1024).toInt())
                                    presenter?.setImagePhotoPath(imagePath)
                                    loadPhoto(imagePath)
                                    iv_camera.visibility = View.GONE
                                    iv_images.visibility = View.VISIBLE
                                } else {
                                    // If the compressed file is missing, the photo state is reset
                                    // and the user sees an error through showErrorMessage.
                                    presenter?.setImagePhotoPath(null)
                                    loadPhoto("")
                                    iv_images.visibility = View.GONE
                                    iv_camera.visibility = View.VISIBLE
                                    showErrorMessage(999, "Photo not found")
                                }
                            }
                        }.execute(filePath)
                    }
                }
    }

    /**
     * Called from onResume, so the toolbar title and up button are set again each time the
     * activity returns to the foreground.
     */
    private fun setupToolbar() {
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.title = getString(R.string.lbl_posting)
            actionBar.elevation = 0f
        }
    }

    override fun reloadData() {
        // The spinner stays on until setData, setComent or one of the message callbacks turns it
        // off.
        sw_refresh.isRefreshing = true
        presenter?.loadData()
        presenter?.loadComent()
    }

    /**
     * Only the first element is used, and an empty list throws on list[0].
     */
    override fun setData(list: List<Chat>) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        GlideApp.with(this)
                .load(list[0].img)
                .error(R.drawable.id_face)
                .transform(CenterCrop(), CircleCrop())
                .into(iv_photo)
        tv_name.text = list[0].name
        tv_chat.text = list[0].detail
        // Only an empty string hides the image; a null value is not equal to "" and takes the
        // visible branch.
        if (list[0].detail_images == "") {
            tv_detailimages.visibility = View.GONE
        } else {
            tv_detailimages.visibility = View.VISIBLE
            GlideApp.with(this)
                    .load(list[0].detail_images)
                    .transform(CenterCrop(), RoundedCorners(15))
                    .placeholder(R.drawable.ic_download)
                    .into(tv_detailimages)
        }
        tv_date.text = list[0].date?.let {
            // The source pattern is parsed with the default locale and time zone. The result is a
            // weekday name plus hours and minutes, such as "Friday, 14:30".
            val originalFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val targetFormat: DateFormat = SimpleDateFormat("EEEE, HH:mm", Locale("en", "EN"))
            try {
                val date: Date = originalFormat.parse(it)
                targetFormat.format(date)
            } catch (e: ParseException) {
                e.printStackTrace()
                // A parse failure or a null date leaves the date text null.
                null
            }
        }
        tv_amountlike.text = list[0].like
        tv_amountcomment.text = list[0].coment
        // A value of 1 marks the post as liked by the user and picks the red icon; any other value
        // shows the plain icon.
        if (list[0].mylike == 1) {
            tv_like.background = ContextCompat.getDrawable(this, R.drawable.ic_like_red)
        } else {
            tv_like.background = ContextCompat.getDrawable(this, R.drawable.ic_like)
        }
    }


    override fun setComent(list: List<Chat>) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        // Each reload replaces the whole comment list rather than appending to it.
        adapter.clearAdapter()
        adapter.setItems(list)
    }

    override fun startingUpActivity(bundle: Bundle?) {
        // Views and helpers must exist before the presenter reacts to the intent.
        renderView()
        presenter?.onViewCreated(intent)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_page_post, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        // Home finishes the activity and still hands the item on to the superclass.
        return super.onOptionsItemSelected(item)
    }

    override fun openImageChooser(user: String, domain: String, source: String) {
        // The user, domain and source arguments are not used here.
        choosePhotoHelper.showChooser()
    }

    /**
     * Called with an empty path wherever the preview is reset.
     */
    override fun loadPhoto(path: String) {
        GlideApp.with(this)
                .load(path)
                .transform(CenterCrop(), RoundedCorners(4))
                .into(iv_images)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so the photo helper receives the results of its own requests; without it, a
        // picked photo would never arrive.
        choosePhotoHelper.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded for the same reason, so a granted permission lets the chooser continue.
        choosePhotoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onCheckDownload(images: String) {
        val displayIntent = Intent(this@ComentListActivity, DisplayActivity::class.java)
        displayIntent.putExtra("data", images)
        // The same image value is sent under both the "data" and "img" keys.
        displayIntent.putExtra("img", images)
        startActivityForResult(displayIntent, CODE_OPEN_TRACK)
    }


    override fun onCloses(code: Int) {
        // Refreshes the post and comments, then clears the typed text and the photo preview.
        reloadData()
        et_chat.setText("")
        loadPhoto("")
    }


    override fun showSuccessMessage(message: String?) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        if (message != null) {
            Toast.makeText(this@ComentListActivity, message, Toast.LENGTH_SHORT).show()
        }
        // A success always triggers a reload, which turns the spinner back on until the new data
        // arrives.
        reloadData()
    }

    override fun showErrorMessage(code: Int, msg: String) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        // Session, maintenance and update codes lead to their own screens; any other code only
        // shows msg as a toast.
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else {
            toast(this, msg)
        }
    }

    override fun onBackPressed() {
        // Cancels the timed refresh before finishing, so no reload is posted after the activity
        // leaves.
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        finish()
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
        myRunnable?.let {
            handler.removeCallbacks(it)
            handler.postDelayed(it, 10000)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the refresh so the runnable does not touch views after the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        presenter?.onDestroy()
    }

    override fun onContactPage() {
        // Only renderView and onResume post the refresh, so nothing here starts it again after it
        // is stopped.
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        hideKeyboard()
        et_chat.setText("")
    }

    override fun onPostPage() {
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        // Opens the chat list with CODE_OPEN_VIEW and leaves this activity on the back stack, with
        // its refresh stopped.
        val dataIntent = Intent(this, ChatListActivity::class.java)
        dataIntent.putExtra("code", AppConstant.Code.CODE_OPEN_VIEW)
        startActivity(dataIntent)
    }
}
