/*
 * Shows one chat conversation for an order named by the launching intent's extras and keeps it
 * current by polling. renderView builds the toolbar, avatar, message list and a grid of preset
 * choices, then the presenter gets the intent. A handler runs reloadData every 3 seconds, which
 * asks the presenter to loadDetail; lists arriving at setProducts replace every message row, and
 * lists at setChat fill the choice grid. A tapped choice and the send button both go to
 * presenter.onCheck, and onCloses reloads and empties the input. Any sound held in PlayerHolder is
 * stopped and released before each reload, and onDestroy clears the handler so polling ends with
 * the activity.
 */
package id.galtavan.android.feature.chat.detail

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
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import media.PlayerHolder
import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.models.chat.DetailChat
import id.galtavan.android.models.price.Price
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.ext.toast
import id.galtavan.android.utils.glide.GlideApp

class DetailActivity : BaseActivity<DetailPresenter, DetailContract.View>(), DetailContract.View {

  private var myRunnable: Runnable? = null
  val adapter = DetailAdapter()
  private val adapter1 = ChatAdapter()
  /**
   * Created with the activity, so it posts to the main thread; it carries the reload loop and is
   * emptied in onDestroy.
   */
  private var handler: Handler = Handler()

  override fun createPresenter(): DetailPresenter = DetailPresenter(context = this, view = this)
  override fun createLayout(): Int = R.layout.activity_chat_detail

  override fun enableBtn(label: String?) {}
  /**
   * Views and listeners are set up before the presenter sees the intent, so any view callback it
   * makes finds them ready.
   */
  override fun startingUpActivity(savedInstanceState: Bundle?) {
    renderView()
    presenter?.onViewCreated(intent = intent)
  }

  private fun renderView() {
    setSupportActionBar(findViewById<Toolbar>(R.id.toolbars))
    val name = intent.getStringExtra("name")
    val invoice = intent.getStringExtra("no_invoice")
    val img = intent.getStringExtra("img")

    supportActionBar?.apply {
      setDisplayUseLogoEnabled(true)
      setHomeButtonEnabled(true)
      setDisplayHomeAsUpEnabled(true)
      setDisplayShowHomeEnabled(true)
      // Title is the name then the invoice in brackets, e.g. "Ana" and "X1" give "Ana (X1)"; a
      // missing extra prints as "null".
      title = "${name} (${invoice})"
      elevation = 0.0f
      setBackgroundDrawable(ContextCompat.getDrawable(this@DetailActivity,
          R.color.colorPrimaryDark))
    }

    findViewById<TextView>(R.id.et_name).text = name

    GlideApp.with(this)
        .load(img)
        .error(R.drawable.id_face)
        .placeholder(R.drawable.id_face)
        .transform(CenterCrop(), CircleCrop())
        .into(findViewById<ImageView>(R.id.iv_photo))

    // Stop and release a sound that may still be playing
    val player = PlayerHolder.mediaPlayer
    // After release the holder is set to null, so reloadData and onRefresh do not stop or release
    // the same player again.
    if (player != null) {
      player.stop()
      PlayerHolder.mediaPlayer!!.release()
      PlayerHolder.mediaPlayer = null
    }

    // Reload the conversation every 3 seconds
    val runnable = object : Runnable {
      override fun run() {
        reloadData()
        // Reposting itself keeps the loop going; the first reload comes 3 seconds after setup, not
        // at once.
        handler.postDelayed(this, 3000)
      }
    }
    handler.postDelayed(runnable, 3000)

    val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
    findViewById<RecyclerView>(R.id.rv_list).layoutManager = linearLayoutManager
    findViewById<RecyclerView>(R.id.rv_list).setItemViewCacheSize(30)
    findViewById<RecyclerView>(R.id.rv_list).itemAnimator = DefaultItemAnimator()
    // Stacking from the end fills the list from the bottom, so a short conversation sits next to
    // the input as in a chat.
    linearLayoutManager.stackFromEnd = true
    linearLayoutManager.setStackFromEnd(true)
    findViewById<RecyclerView>(R.id.rv_list).layoutManager = linearLayoutManager
    linearLayoutManager.scrollToPosition(adapter.itemCount - 1)

    // Runs once, half a second after setup, scrolling toward the end of whatever the adapter holds
    // by then.
    findViewById<RecyclerView>(R.id.rv_list).postDelayed({
      findViewById<RecyclerView>(R.id.rv_list).smoothScrollToPosition(
          findViewById<RecyclerView>(R.id.rv_list).adapter?.itemCount ?: -1)
    }, 500)

    adapter.callback = object : DetailAdapter.ItemClickCallback {
      override fun onClick(data: DetailChat.Data) {
      }
    }

    val gridLayout = GridLayoutManager(this, 3)
    findViewById<RecyclerView>(R.id.rv_list1).layoutManager = gridLayout
    findViewById<RecyclerView>(R.id.rv_list1).adapter = adapter1
    adapter1.callback = object : ChatAdapter.ItemClickCallback {
      override fun onClick(data: Price) {
        // A tapped choice sends its name_price through onCheck and hides the choice panel;
        // name_price must be non-null or the !! throws.
        showLoadingDialog()
        presenter?.onCheck(name_price = data.name_price!!)
        findViewById<LinearLayout>(R.id.ll_chat).visibility = View.GONE
      }
    }

    // Sends the typed text through the same onCheck path as a choice, but without a loading
    // dialog; the field is emptied only when onCloses runs.
    findViewById<ImageView>(R.id.btn_send).setOnClickListener {
      hideKeyboard()
      val text = findViewById<EditText>(R.id.et_chat).text.toString()
      presenter?.onCheck(name_price = text)
    }

    // Toggles the choice panel between shown and gone.
    findViewById<FrameLayout>(R.id.btn_featured).setOnClickListener {
      if (findViewById<LinearLayout>(R.id.ll_chat).visibility == View.VISIBLE) {
        findViewById<LinearLayout>(R.id.ll_chat).visibility = View.GONE
      } else {
        findViewById<LinearLayout>(R.id.ll_chat).visibility = View.VISIBLE
      }
    }

    findViewById<EditText>(R.id.et_chat).setImeActionLabel("Custom text", KeyEvent.KEYCODE_ENTER)
  }

  /**
   * Sets the same action bar title and styling as renderView, from the same two extras.
   */
  private fun setupToolbar() {
    val name = intent.getStringExtra("name")
    val invoice = intent.getStringExtra("no_invoice")
    supportActionBar?.apply {
      setDisplayUseLogoEnabled(true)
      setHomeButtonEnabled(true)
      setDisplayHomeAsUpEnabled(true)
      setDisplayShowHomeEnabled(true)
      title = "${name} (${invoice})"
      elevation = 0.0f
      setBackgroundDrawable(ContextCompat.getDrawable(
          this@DetailActivity, R.color.colorPrimaryDark))
    }
  }

  /**
   * Read from the intent on every access and logged each time; throws if no_invoice is missing.
   */
  override val id: String
    get() = intent.getStringExtra("no_invoice")!!.apply { Log.d("no_invoice", this) }

  /**
   * Same as id: read and logged on each access, and throws if phone is missing.
   */
  override val phone: String
    get() = intent.getStringExtra("phone")!!.apply { Log.d("phone", this) }

  override fun openSuccessPage(id: String) {
  }

  override fun onPremiumPage(premium: Boolean) {
  }

  override fun onMasterPage() {

  }

  override fun onStaffPage() {

  }

  override fun updateChat(text: String) {
    findViewById<EditText>(R.id.et_chat).setText(text)
  }

  @SuppressLint("SetTextI18n")
  override fun setInfo(
    name: String,
    detail: String,
    checkAddress: String?,
    status: String
  ) {

  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
  }

  override fun onBackPressed() {
    finish()
  }

  /**
   * The first row's chat field holds the conversation status: "finish" shows ll_close and hides
   * ll_open, any other value or an empty list shows ll_open. The adapter is cleared before
   * refilling, so each poll replaces rows instead of appending.
   */
  override fun setProducts(list: MutableList<DetailChat.Data>) {
    hideLoadingDialog()

    val chat = list.getOrNull(0)?.chat
    if ("finish" == chat) {
      findViewById<LinearLayout>(R.id.ll_open).visibility = View.GONE
      findViewById<LinearLayout>(R.id.ll_close).visibility = View.VISIBLE
    } else {
      findViewById<LinearLayout>(R.id.ll_open).visibility = View.VISIBLE
      findViewById<LinearLayout>(R.id.ll_close).visibility = View.GONE
    }

    findViewById<TextView>(R.id.et_status).text = chat
    adapter.clearAdapter()
    adapter.setItems(prod = list)
  }

  override fun onResume() {
    super.onResume()
  }

  override fun hideShowActionButton(visibilityVal: Int) {
    // The value is applied as given, so callers pass View.VISIBLE, View.INVISIBLE or View.GONE.
    findViewById<LinearLayout>(R.id.ll_button).visibility = visibilityVal
  }

  /**
   * Shows a cancelable info dialog with the notice text and, on a second line, the invoice from
   * the intent.
   */
  override fun openChat() {
    val order_id = intent.getStringExtra("no_invoice")

    AlertDialog.Builder(this).apply {
      setTitle("Info")
      setMessage(this@DetailActivity.getString(R.string.lbl_notif_chat) + "\n" + this@DetailActivity.getString(
          R.string.lbl_invoice) + ": " + order_id)
      setCancelable(true)
      setPositiveButton("OK") { dialog, _ ->
        dialog.dismiss()
      }
      show()
    }
  }

  /**
   * Opens the system share chooser with a plain text message holding the code.
   */
  override fun openShare(code: String) {
    val sendIntent = Intent()
    var msg = "Check your Order Status at: ${code}"

    sendIntent.action = Intent.ACTION_SEND
    sendIntent.putExtra(Intent.EXTRA_TEXT, msg)
    sendIntent.type = "text/plain"
    startActivity(Intent.createChooser(sendIntent, "Send to"))
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.menu_chat, menu)
    return super.onCreateOptionsMenu(menu)
  }

  /**
   * Home and the info item are handled here, and the call still passes on to super for every item.
   */
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    val id = item.itemId
    if (id == android.R.id.home) {
      finish()
    } else if (id == R.id.action_info) {
      openChat()
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onDestroy() {
    super.onDestroy()
    // Passing null removes every pending post on this handler, the polling runnable included, so
    // no reload runs after destroy.
    handler.removeCallbacksAndMessages(null)
    myRunnable?.let { handler.removeCallbacks(it) }
    presenter?.onDestroy()
  }

  /**
   * Called by the polling loop and by onCloses; any loading dialog is hidden before the presenter
   * loads again.
   */
  override fun reloadData() {
    val player = PlayerHolder.mediaPlayer
    if (player != null) {
      player.stop()
      PlayerHolder.mediaPlayer!!.release()
      PlayerHolder.mediaPlayer = null
    }

    hideLoadingDialog()
    presenter?.loadDetail()
  }

  /**
   * Same sound cleanup and dialog hiding as reloadData, but starts no new load.
   */
  override fun onRefresh() {
    val player = PlayerHolder.mediaPlayer
    if (player != null) {
      player.stop()
      PlayerHolder.mediaPlayer!!.release()
      PlayerHolder.mediaPlayer = null
    }
    hideLoadingDialog()
  }

  /**
   * Reloads the conversation and empties the input field; the json value is not read here.
   */
  override fun onCloses(json: Int) {
    reloadData()
    findViewById<EditText>(R.id.et_chat).setText("")
  }

  override fun setChat(list: MutableList<Price>) {
    hideLoadingDialog()
    adapter1.setItems(list)
  }

  /**
   * Three codes open their own screens; any other code shows a toast only when a message is
   * present.
   */
  override fun showMessage(code: Int, message: String?) {
    hideLoadingDialog()

    when (code) {
      RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
      RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
      RestException.CODE_UPDATE_APP -> openUpdateActivity()
      else -> if (message != null) {
        toast(this, message)
      }
    }
  }
}
