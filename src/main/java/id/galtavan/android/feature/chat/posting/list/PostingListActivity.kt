/*
 * Shows a feed of chat posts in a swipe-to-refresh list and lets the user write a text post with
 * an optional compressed photo. Likes, reports and sends go to the presenter, while comment and
 * image taps open other screens. The presenter answers through setData, showErrorMessage or
 * showSuccessMessage, and a success always triggers a fresh load. renderView must run before
 * anything touches scrollListener or choosePhotoHelper, because both are lateinit and assigned
 * only there. It also starts a 10-second reload loop on the shared Handler, which every exit path
 * clears before leaving the screen.
 */
package id.galtavan.android.feature.chat.posting.list

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.chat.display.DisplayActivity
import id.galtavan.android.feature.chat.list.ChatListActivity
import id.galtavan.android.feature.chat.posting.coment.ComentListActivity
import id.galtavan.android.feature.choosephotohelper.ChoosePhotoHelperAll
import id.galtavan.android.models.chat.Chat
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.EndlessRecyclerViewScrollListener
import id.galtavan.android.ui.ext.toast
import id.galtavan.android.utils.AppConstant
import id.galtavan.android.utils.ImageCompression
import id.galtavan.android.utils.glide.GlideApp

import kotlinx.android.synthetic.main.activity_list_post.*

import java.io.File

class PostingListActivity : BaseActivity<PostingListPresenter, PostingListContract.View>(), PostingListContract.View {

    /**
     * Assigned in renderView; the activity-result and permission callbacks forward to it, so they
     * assume renderView has already run.
     */
    private lateinit var choosePhotoHelper: ChoosePhotoHelperAll
    private lateinit var scrollListener: EndlessRecyclerViewScrollListener
    /**
     * Request code for both the comment screen and the image display screen; onActivityResult
     * treats results from either one only by forwarding them to the photo helper.
     */
    private val CODE_OPEN_TRACK = 1002
    val adapter = PostingListAdapter()
    private var myRunnable: Runnable? = null
    /**
     * Runs the periodic reload on the main thread; removeCallbacksAndMessages(null) on it cancels
     * the pending reload runnable along with anything else queued.
     */
    private val handler = Handler()

    override fun onPostPage() {
        // Clears the whole queue so the 10-second reload does not keep running while
        // ChatListActivity is in front.
        handler.removeCallbacksAndMessages(null)
        if (myRunnable != null)
            handler.removeCallbacks(myRunnable!!)

        val intent = Intent(this, ChatListActivity::class.java)
        intent.putExtra("code", AppConstant.Code.CODE_OPEN_VIEW)
        startActivity(intent)
    }

    /**
     * Toggles the composer: when ll_chat is visible, the feed's et_content and btn_posting are
     * hidden, and btn_close is visible exactly when ll_chat is. The draft text is cleared on both
     * paths.
     */
    override fun onContactPage() {
        handler.removeCallbacksAndMessages(null)
        if (myRunnable != null)
            handler.removeCallbacks(myRunnable!!)

        hideKeyboard()
        if (ll_chat.visibility == View.VISIBLE) {
            ll_chat.visibility = View.GONE
            et_content.visibility = View.VISIBLE
            btn_posting.visibility = View.VISIBLE
            btn_close.visibility = View.GONE
        } else {
            ll_chat.visibility = View.VISIBLE
            et_content.visibility = View.GONE
            btn_posting.visibility = View.GONE
            btn_close.visibility = View.VISIBLE
        }
        et_chat.setText("")
    }

    /**
     * The argument is ignored; this resets the composer to its closed state, reloads the list and
     * drops the photo preview.
     */
    override fun onCloses(i: Int) {
        reloadData()
        et_chat.setText("")
        et_content.visibility = View.VISIBLE
        btn_posting.visibility = View.VISIBLE
        btn_close.visibility = View.GONE
        loadPhoto("")
    }

    private fun renderView() {
        // Reload the list every 10 seconds
        val runnable = object : Runnable {
            override fun run() {
                reloadData()
                handler.postDelayed(this, 10000)
            }
        }
        handler.postDelayed(runnable, 10000)
        myRunnable = runnable

        setSupportActionBar(toolbarp)
        supportActionBar?.apply {
            setDisplayUseLogoEnabled(true)
            setHomeButtonEnabled(false)
            setDisplayHomeAsUpEnabled(false)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.app_name)
            elevation = 0f
            setBackgroundDrawable(ContextCompat.getDrawable(this@PostingListActivity, R.color.colorPrimaryDark))
        }

        sw_refresh.setOnRefreshListener {
            // Resets the endless-scroll counters first so paging state matches the list that
            // reloadData is about to replace.
            scrollListener.resetState()
            reloadData()
        }

        val mLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_list.apply {
            layoutManager = mLayoutManager
            // Inside apply, a bare adapter would mean RecyclerView.adapter, so the activity's
            // adapter is qualified explicitly.
            adapter = this@PostingListActivity.adapter
            layoutManager = mLayoutManager
            setItemViewCacheSize(30)
            setItemAnimator(DefaultItemAnimator())
        }

        scrollListener = object : EndlessRecyclerViewScrollListener(mLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {}

            override fun onFirstItemVisible(isFirstItem: Boolean) {
                // Pull-to-refresh works only when the first item is visible and the list is
                // non-empty, which keeps the swipe gesture from clashing with scrolling back up.
                sw_refresh.isEnabled = isFirstItem && adapter.getItemCount() > 0
            }
        }

        rv_list.addOnScrollListener(scrollListener)
        adapter.callback = (object : PostingListAdapter.ItemClickCallback {
            override fun onComent(data: Chat) {
                onComents(data)
            }

            override fun onImages(data: Chat) {
                val detailImages = data.detail_images
                // Posts without detail_images ignore image taps instead of opening an empty
                // viewer.
                if (detailImages != null) onCheckDownload(detailImages)
            }

            override fun onLike(data: Chat) {
                presenter?.onLike(data)
            }

            override fun onReport(data: Chat) {
                val builder = AlertDialog.Builder(this@PostingListActivity)
                builder.setTitle(getString(R.string.lbl_select_report))
                val items = arrayOf<CharSequence>(
                    getString(R.string.lbl_report_hoax),
                    getString(R.string.lbl_report_violent),
                    getString(R.string.lbl_report_rasism),
                    getString(R.string.lbl_report_other)
                )
                // The index maps to the label at the same position in items, and the presenter
                // receives the localized label text itself, not the index.
                builder.setItems(items) { dialog, item ->
                    when (item) {
                        0 -> {
                            presenter?.onCheckReport(data.id, getString(R.string.lbl_report_hoax))
                        }
                        1 -> {
                            presenter?.onCheckReport(data.id, getString(R.string.lbl_report_violent))
                        }
                        2 -> {
                            presenter?.onCheckReport(data.id, getString(R.string.lbl_report_rasism))
                        }
                        3 -> {
                            presenter?.onCheckReport(data.id, getString(R.string.lbl_report_other))
                        }
                    }
                }
                builder.create().show()
            }

            override fun onClick(data: Chat) {
                onComents(data)
            }
        })

        btn_camera.setOnClickListener {
            presenter?.onCheckPhoto()
        }

        et_chat_home.setOnClickListener { onPostPage() }
        btn_posting.setOnClickListener { onContactPage() }
        // Hides the composer and clears the preview before handing the text to the presenter; the
        // camera icon comes back so another photo can be picked.
        btn_send.setOnClickListener {
            hideKeyboard()
            ll_chat.visibility = View.GONE
            loadPhoto("")
            iv_camera.visibility = View.VISIBLE
            val content = et_chat.text.toString()
            presenter?.onCheck(content)
        }
        et_chat.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Remaining characters out of 160, so 40 typed characters shows "120" followed by
                // the lbl_again text.
                val words = 160 - s.length
                // From 160 characters on, the maximal message shows instead.
                if (s.length < 160) {
                    et_count.setText("$words ${getString(R.string.lbl_again)}")
                } else {
                    et_count.setText("${getString(R.string.lbl_maximal)}: 160 ${getString(R.string.lbl_character)}")
                }
            }
            override fun afterTextChanged(s: Editable) {}
        })

        // Starts hidden, matching the closed composer, in which et_content and btn_posting are the
        // visible controls.
        btn_close.visibility = View.GONE
        // Same toggle as onContactPage, but it leaves the reload loop running.
        iv_close.setOnClickListener {
            hideKeyboard()
            if (ll_chat.visibility == View.VISIBLE) {
                ll_chat.visibility = View.GONE
                et_content.visibility = View.VISIBLE
                btn_posting.visibility = View.VISIBLE
                btn_close.visibility = View.GONE
            } else {
                ll_chat.visibility = View.VISIBLE
                et_content.visibility = View.GONE
                btn_posting.visibility = View.GONE
                btn_close.visibility = View.VISIBLE
            }
            et_chat.setText("")
        }
        btn_close.setOnClickListener {
            hideKeyboard()
            if (ll_chat.visibility == View.VISIBLE) {
                ll_chat.visibility = View.GONE
                et_content.visibility = View.VISIBLE
                btn_posting.visibility = View.VISIBLE
                btn_close.visibility = View.GONE
            } else {
                ll_chat.visibility = View.VISIBLE
                et_content.visibility = View.GONE
                btn_posting.visibility = View.GONE
                btn_close.visibility = View.VISIBLE
            }
            et_chat.setText("")
        }

        choosePhotoHelper = ChoosePhotoHelperAll.with(this)
            .asFilePath()
            .build {
                // A blank path means nothing was picked, so the stored photo path and the preview
                // are both cleared.
                if (!it.isNullOrBlank()) {
                    // Compression runs asynchronously; the presenter only receives the compressed
                    // path in onPostExecute, once the output file is confirmed to exist.
                    object : ImageCompression(this) {
                        @SuppressLint("LongLogTag")
                        override fun onPostExecute(imagePath: String) {
                            super.onPostExecute(imagePath)
                            if (File(imagePath).exists()) {
                                // Logs the size in whole kilobytes, so a 2,048,000-byte file logs
                                // 2000.
                                Log.d("choosePhotoHelper compressed size", "${(File(imagePath).length() / 1024).toInt()}")
                                presenter?.setImagePhotoPath(imagePath)
                                loadPhoto(imagePath)
                                iv_camera.visibility = View.GONE
                            } else {
                                presenter?.setImagePhotoPath(null)
                                loadPhoto("")
                                iv_camera.visibility = View.VISIBLE
                                // A missing output file is reported through the same error path as
                                // server errors.
                                showErrorMessage(999, "Photo not found")
                            }
                        }
                    }.execute(it)
                } else {
                    presenter?.setImagePhotoPath(null)
                    loadPhoto("")
                    iv_camera.visibility = View.VISIBLE
                }
            }
    }

    private fun setupToolbar() {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.lbl_posting)
            elevation = 0f
        }
    }



    /**
     * The arguments are not used; the chooser itself decides between camera and gallery.
     */
    override fun openImageChooser(user: String, domain: String, source: String) {
        choosePhotoHelper.showChooser()
    }

    /**
     * Called with an empty path wherever the attached photo is discarded, so the preview in
     * iv_images always follows the presenter's stored path.
     */
    override fun loadPhoto(path: String) {
        GlideApp
            .with(this)
            .load(path)
            .transform(CenterCrop(), RoundedCorners(4))
            .into(iv_images)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so the helper can pick up the camera or gallery result it started.
        choosePhotoHelper.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Stops the reload loop and opens ChatListActivity.
     */
    override fun onBackPressed() {
        handler.removeCallbacksAndMessages(null)
        if (myRunnable != null)
            handler.removeCallbacks(myRunnable!!)

        startActivity(Intent(this, ChatListActivity::class.java))
    }

    override fun onCheckDownload(images: String) {
        val intent = Intent(this, DisplayActivity::class.java)
        // The same string is sent under both the data and img keys.
        intent.putExtra("data", images)
        intent.putExtra("img", images)
        startActivityForResult(intent, CODE_OPEN_TRACK)
    }

    override fun onComents(data: Chat) {
        handler.removeCallbacksAndMessages(null)
        if (myRunnable != null)
            handler.removeCallbacks(myRunnable!!)
        // The Chat object travels as an intent extra. onResume posts the reload loop again on
        // return.
        val intent = Intent(this, ComentListActivity::class.java)
        intent.putExtra("data", data)
        startActivityForResult(intent, CODE_OPEN_TRACK)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the loop here stops reloadData from touching views after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null)
        if (myRunnable != null)
            handler.removeCallbacks(myRunnable!!)
        presenter?.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home restarts the main screen but still falls through to the default handling.
        if (item.itemId == android.R.id.home) restartMainActivity()
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded so the helper can continue a camera or storage request once permission is
        // answered.
        choosePhotoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun reloadData() {
        // Shows the spinner until one of setData, showErrorMessage or showSuccessMessage turns it
        // off.
        sw_refresh.isRefreshing = true
        presenter?.loadData()
    }

    override fun setData(list: List<Chat>) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        // Each load replaces the list wholesale rather than appending a page.
        adapter.clearAdapter()
        adapter.setItems(list)
    }

    override fun showErrorMessage(i: Int, msg: String) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        // Session, maintenance and update codes send the user to the matching screen; any other
        // code, including the local 999, is shown as a toast.
        when (i) {
            RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            RestException.CODE_UPDATE_APP -> openUpdateActivity()
            else -> toast(this, this, msg)
        }
    }

    override fun showSuccessMessage(message: String?) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        if (message != null) Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        // Every success, whether a post, like or report, is followed by a full reload so the list
        // shows the server's current state.
        reloadData()
    }

    /**
     * renderView comes first so the listeners and lateinit helpers exist before the presenter
     * starts calling back.
     */
    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        presenter?.onViewCreated()
    }

    /**
     * The activity is passed both as the context and as the contract view that receives callbacks.
     */
    override fun createPresenter(): PostingListPresenter = PostingListPresenter(this, this)

    override fun createLayout(): Int = R.layout.activity_list_post

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflates the post menu; its items fall back to the default handling in
        // onOptionsItemSelected.
        menuInflater.inflate(R.menu.menu_page_post, menu)
        return true
    }

    override fun onResume() {
        super.onResume()
        myRunnable?.let {
            handler.removeCallbacks(it)
            handler.postDelayed(it, 10000)
        }
    }
}
