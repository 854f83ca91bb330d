/*
 * Shows one chat conversation, refreshes it by polling, and lets the user send text and photos.
 * renderView fills the toolbar, name and avatar from intent extras, wires the list and buttons,
 * and starts a handler loop that calls reloadData every three seconds. Each reload stops the
 * shared PlayerHolder player and asks the presenter for the detail, which comes back through
 * setProducts to refill the header and list. Photos go through choosePhotoHelper, then image
 * compression, then presenter.setImagePhotoPath. choosePhotoHelper is lateinit and only set in
 * renderView, so the forwarded activity and permission results rely on startingUpActivity having
 * run first.
 */
package id.galtavan.android.feature.chat.chatUser

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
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
import id.galtavan.android.feature.choosephotohelper.ChoosePhotoHelperAll
import id.galtavan.android.models.chat.DetailChat
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.ext.toast
import id.galtavan.android.utils.ImageCompression
import id.galtavan.android.utils.glide.GlideApp
import kotlinx.android.synthetic.main.activity_chat_user_detail.*
import media.PlayerHolder
import java.io.File
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class DetailActivity : BaseActivity<DetailPresenter, DetailContract.View>(), DetailContract.View {
    private lateinit var choosePhotoHelper: ChoosePhotoHelperAll
    private var myRunnable: Runnable? = null
    /**
     * Request code for opening DisplayActivity; onActivityResult does not check it and hands every
     * result to choosePhotoHelper.
     */
    private val CODE_OPEN_TRACK = 1002

    val adapter = DetailAdapter()

    /**
     * A no-argument Handler binds to the looper of the thread that creates the activity, so the
     * polling runnable runs there and may touch views.
     */
    private var handler = Handler()
    /**
     * Kept so repeated setProducts calls from the polling loop don't stack several copies of the
     * inactive-chat dialog while one is still showing.
     */
    private var infoDialog: AlertDialog? = null

    override fun createPresenter(): DetailPresenter {
        return DetailPresenter(this, this)
    }

    override fun createLayout(): Int {
        return R.layout.activity_chat_user_detail
    }

    /**
     * The !! throws if the intent has no "phone" extra, so callers must always supply it.
     */
    override fun getPhone(): String {
        val merchantid = intent.getStringExtra("phone")
        Log.d("phone", merchantid!!)
        return merchantid
    }

    /**
     * Shows the picked, compressed image in the attachment preview, with corners rounded by 4
     * pixels.
     */
    override fun loadPhoto(path: String) {
        GlideApp.with(this)
            .load(path)
            .transform(CenterCrop(), RoundedCorners(4))
            .into(iv_photo)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        choosePhotoHelper.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The same image string is passed under both the "data" and "img" extras.
     */
    override fun onCheckDownload(images: String) {
        val intent = Intent(this, DisplayActivity::class.java)
        intent.putExtra("data", images)
        intent.putExtra("img", images)
        startActivityForResult(intent, CODE_OPEN_TRACK)
    }

    /**
     * Reloads the conversation and empties the input field.
     */
    override fun onCloses(code: Int) {
        reloadData()
        et_chat.setText("")
    }

    /**
     * The loading dialog is hidden first in every branch. Session, maintenance and update codes go
     * to their own screens. Any other code, such as the 999 used for a missing photo, only shows a
     * toast, and only if the message is non-null.
     */
    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else {
            message?.let {
                toast(this@DetailActivity, this, it)
            }
        }
    }

    override fun openImageChooser(user: String, domain: String, source: String) {
        choosePhotoHelper.showChooser()
    }
    /**
     * This runs on every 3-second poll and from onCloses. It stops and releases any clip on the
     * shared PlayerHolder before each reload, so audio playing from the list is cut off at the
     * next poll.
     */
    override fun reloadData() {
        PlayerHolder.mediaPlayer?.stop()
        PlayerHolder.mediaPlayer?.release()
        PlayerHolder.mediaPlayer = null

        hideLoadingDialog()
        presenter?.loadDetail()
    }
    /**
     * A status of "0" hides the input row and shows a dialog whose OK button closes the screen.
     * Any other value, including null, shows the row again.
     */
    override fun setProducts(list: MutableList<DetailChat.Data>) {
        hideLoadingDialog()
        // Every header field comes from the first entry; a conversation without one leaves them empty.
        val time = list.getOrNull(0)?.chat
        val pict = list.getOrNull(0)?.photo
        val status = list.getOrNull(0)?.active
        val name = list.getOrNull(0)?.name
        val detail = list.getOrNull(0)?.detail
        if (status == "0"){
            ll_button.visibility = View.GONE
            if (infoDialog?.isShowing != true) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle("Info")
                builder.setMessage(detail)
                builder.setCancelable(true)
                builder.setPositiveButton("OK") { dialog, id ->
                    dialog.dismiss()
                    finish()
                }
                infoDialog = builder.show()
            }
        } else {
            ll_button.visibility = View.VISIBLE
        }
        // The raw value must match yyyy-MM-dd HH:mm:ss and is shown as weekday, day, month name
        // and time. A parse failure leaves the label null, and both formats use the default time
        // zone, so no shift occurs.
        et_status.text = time?.let {
            val inputFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val outputFormat: DateFormat = SimpleDateFormat("EEEE, dd MMMM HH:mm", Locale("en", "EN"))
            try {
                outputFormat.format(inputFormat.parse(it))
            } catch (e: ParseException) {
                e.printStackTrace()
                null
            }
        }
        et_name.text = name
        GlideApp.with(this)
            .load(pict)
            .error(R.drawable.id_face)
            .placeholder(R.drawable.id_face)
            .transform(CenterCrop(), CircleCrop())
            .into(et_photo)
        // The whole list is replaced on every poll rather than appended to.
        adapter.clearAdapter()
        adapter.setItems(list)
    }

    @SuppressLint("SetTextI18n")
    override fun setInfo(name: String, detail: String, merchant: String?, status: String) {
    }

    /**
     * renderView must run before the presenter starts, so the adapter, listeners and
     * choosePhotoHelper already exist when results arrive.
     */
    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        presenter?.onViewCreated(intent)
    }

    override fun onStaffPage() {

    }
    override fun onPremiumPage(isPremium : Boolean) {

    }
    override fun onMasterPage() {

    }
    override fun hideShowActionButton(status: Int) {
    }

    override fun enableBtn(status: String?) {
    }

    override fun openSuccessPage(id: String) {
    }

    /**
     * Fills the header from intent extras until the first load replaces it, then starts polling
     * and binds the list, buttons and photo picker.
     */
    private fun renderView(){

        setSupportActionBar(toolbars)
        val name = intent.getStringExtra("name")
        val img = intent.getStringExtra("img")

        supportActionBar?.let {
            it.setDisplayUseLogoEnabled(true)
            it.setHomeButtonEnabled(true)
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.title = name
            it.elevation = 0F
            it.setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.colorPrimaryDark))
        }

        et_name.text = name

        GlideApp.with(this)
            .load(img)
            .error(R.drawable.id_face)
            .placeholder(R.drawable.id_face)
            .transform(CenterCrop(), CircleCrop())
            .into(et_photo)

        PlayerHolder.mediaPlayer?.stop()
        PlayerHolder.mediaPlayer?.release()
        PlayerHolder.mediaPlayer = null

        // Poll for new messages every 3 seconds
        val runnable = object : Runnable {
            override fun run() {
                reloadData()
                // The runnable reschedules itself and only stops when onDestroy clears all of the
                // handler's pending posts.
                handler.postDelayed(this, 3000)
            }
        }

        handler.postDelayed(runnable, 3000)

        val linearLayoutManager = LinearLayoutManager(this,
            RecyclerView.VERTICAL,
            false)


        rv_list.adapter = adapter
        rv_list.layoutManager = linearLayoutManager
        rv_list.setItemViewCacheSize(30)
        rv_list.itemAnimator = DefaultItemAnimator()
        // Stacking from the end keeps the list anchored at the bottom, so the newest messages stay
        // in view.
        linearLayoutManager.stackFromEnd = true
        linearLayoutManager.stackFromEnd = true

        rv_list.layoutManager = linearLayoutManager
        linearLayoutManager.scrollToPosition(adapter.itemCount - 1)

        // This runs 500 ms later, when the first load may have filled the adapter; the earlier
        // scroll ran against whatever the adapter held at setup.
        rv_list?.postDelayed({
            rv_list.smoothScrollToPosition(rv_list.adapter?.itemCount ?: -1)
        }, 500)

        adapter.callback = (object : DetailAdapter.ItemClickCallback {
            override fun onClick(data: DetailChat.Data) {
            }
            // Opens the image viewer only when the message has a non-null chat_images value.
            override fun getImage(data: DetailChat.Data) {
                data.chat_images?.let { onCheckDownload(it) }
            }

            override fun getCopy(data: DetailChat.Data) {
                // The !! throws if the message has no detail text.
                val code = data.detail!!
                Log.d("tes", code)
                presenter?.onCopy(code)
            }
        })

        frameLayout.setOnClickListener{
            hideKeyboard()
            if (ll_chat.visibility == View.VISIBLE){
                ll_chat.visibility = View.GONE
            }
        }
        btn_camera.setOnClickListener{
            presenter?.onCheckPhoto()
        }
        // Before the text goes to presenter.onCheck, this collapses the attachment panel and
        // resets the preview and camera icon. Any photo path already given to the presenter stays
        // there.
        btn_send.setOnClickListener{
            hideKeyboard()
            ll_chat.visibility = View.GONE
            loadPhoto("")
            iv_camera.visibility = View.VISIBLE
            val chat = et_chat.text.toString()
            presenter?.onCheck(chat)
        }
        // Toggles the attachment panel between shown and hidden.
        btn_featured.setOnClickListener {
            hideKeyboard()
            if (ll_chat.visibility == View.VISIBLE){
                ll_chat.visibility = View.GONE
            } else {
                ll_chat.visibility = View.VISIBLE
            }
        }
        et_chat.setImeActionLabel("Custom text", KeyEvent.KEYCODE_ENTER)

        // The picker returns a file path. A null or blank path clears the selection; otherwise the
        // file is compressed and the compressed copy is what gets attached.
        choosePhotoHelper = ChoosePhotoHelperAll.with(this)
            .asFilePath()
            .build { photoPath ->
                if (!photoPath.isNullOrEmpty() && !photoPath.isNullOrBlank()) {
                    @SuppressLint("StaticFieldLeak")
                    val imageCompression: ImageCompression =
                        object : ImageCompression(this@DetailActivity) {
                            @SuppressLint("LongLogTag")
                            override fun onPostExecute(imagePath: String) {
                                super.onPostExecute(imagePath)
                                val imageFile = File(imagePath)
                                // If the compressed file exists, its path goes to the presenter
                                // and the preview. Otherwise the selection is cleared and a "Photo
                                // not found" toast is shown through showMessage's default branch.
                                if (imageFile.exists()) {
                                    Log.d(
                                        "choosePhotoHelper compressed size",
                                        "" + (File(imagePath).length() / 1024).toInt()
                                    )
                                    presenter?.setImagePhotoPath(imagePath)
                                    loadPhoto(imagePath)
                                    iv_camera.visibility = View.GONE
                                } else {
                                    presenter?.setImagePhotoPath(null)
                                    loadPhoto("")
                                    iv_camera.visibility = View.VISIBLE
                                    showMessage(999, "Photo not found")
                                }
                            }
                        }
                    imageCompression.execute(photoPath)
                } else {
                    presenter?.setImagePhotoPath(null)
                    loadPhoto("")
                    iv_camera.visibility = View.VISIBLE
                }
            }
    }
    /**
     * Sets up the same action bar options as renderView, but with an empty title.
     */
    private fun setupToolbar() {
        supportActionBar?.let {
            it.setDisplayUseLogoEnabled(true)
            it.setHomeButtonEnabled(true)
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.title = ""
            it.elevation = 0F
            it.setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.colorPrimaryDark))
        }
    }

    /**
     * Shows an informational dialog that only dismisses itself, with no other effect.
     */
    override fun openChat() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Info")
        builder.setMessage(getString(R.string.lbl_notif_chat_user))
        builder.setCancelable(true)
        builder.setPositiveButton("OK") { dialog, id ->
            dialog.dismiss()
        }
        builder.show()
    }

    /**
     * Offers the code, prefixed with an order-status sentence, as plain text to any app through
     * the system chooser.
     */
    override fun openShare(code: String) {

        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Check your Order Status at: $code")
        shareIntent.type = "text/plain"
        startActivity(Intent.createChooser(shareIntent,"Send to"))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_chat, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Up navigation closes the screen and the info item opens the notice dialog; both still fall
     * through to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            android.R.id.home -> finish()
            R.id.action_info -> openChat()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Stops audio and hides the loading dialog without requesting new data.
     */
    override fun onRefresh() {
        PlayerHolder.mediaPlayer?.stop()
        PlayerHolder.mediaPlayer?.release()
        PlayerHolder.mediaPlayer = null
        hideLoadingDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending post on this handler, including the polling runnable.
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        presenter?.onDestroy()
    }

    override fun onBackPressed() {
        finish()
    }

    /**
     * The picker needs permission results to continue after a camera or storage request.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        choosePhotoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
