/*
 * Exercises the chat features against the test backend as two signed-in users, Budi and Agus.
 * Signing in only swaps the session token, so one test can act as Budi and then as Agus on the
 * same backend state. Screens are opened through Robolectric. Navigation is followed with next,
 * which returns the intent a screen started, and the tests open the target activity from it.
 * Outcomes are checked on the screens' RecyclerViews, toasts and dialogs, and on the backend
 * tables the table helper reads as JSON objects.
 */
package id.galtavan.android.feature.chat

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import id.galtavan.android.AppTest
import id.galtavan.android.R
import id.galtavan.android.feature.chat.chatUser.DetailActivity
import id.galtavan.android.feature.chat.list.ChatListActivity
import id.galtavan.android.feature.chat.posting.coment.ComentListActivity
import id.galtavan.android.feature.chat.posting.list.PostingListActivity
import id.galtavan.android.feature.choose.searchView
import id.galtavan.android.feature.dialog.QrDialog
import id.galtavan.android.feature.scan.ScanCodeActivity
import id.galtavan.android.feature.scan.scan
import id.galtavan.android.utils.AppSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

class ChatTest : AppTest() {
    private val budi = "081234567890"
    private val agus = "081298765432"

    /**
     * Replaces the stored token, so every screen opened afterwards talks to the backend as the
     * given phone's user.
     */
    private fun signIn(phone: String) = AppSession().setSharedPreferenceString("token", backend.sessionFor(phone))

    /**
     * setup runs create, start and resume, so the returned activity is visible and has started its
     * loading.
     */
    private fun <T : AppCompatActivity> open(type: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(type, intent).setup().get()

    private fun list(activity: Activity): RecyclerView = activity.findViewById(R.id.rv_list)

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    private fun table(name: String): List<JsonObject> = backend.state().table(name).map { it.asJsonObject }

    /**
     * nextStartedActivity removes each intent it returns, so intents for other classes seen while
     * polling are dropped; the loop ends only when one for the given class has been started.
     */
    private fun next(activity: Activity, type: Class<*>): Intent {
        var intent: Intent? = null
        waitFor { intent = shadowOf(activity).nextStartedActivity; intent?.component?.className == type.name }
        return intent!!
    }

    /** Types text in the screen's composer and presses send. */
    private fun send(activity: Activity, text: String) {
        activity.findViewById<EditText>(R.id.et_chat).setText(text)
        activity.findViewById<View>(R.id.btn_send).performClick()
    }

    @Test
    fun twoUsersExchangeMessagesAndAPhoto() {
        signIn(budi)
        val contacts = open(ChatListActivity::class.java)
        // Budi has one conversation, with Agus, and it shows one unread message.
        waitFor { list(contacts).childCount == 1 }
        val row = list(contacts).getChildAt(0)
        assertEquals("Agus Pratama", text(row, R.id.tv_name))
        assertEquals("1", text(row, R.id.tv_count))
        row.performClick()
        val chat = open(DetailActivity::class.java, next(contacts, DetailActivity::class.java))
        // The conversation opens with the one message already on record.
        waitFor { list(chat).adapter!!.itemCount == 1 }

        send(chat, "Halo Agus")
        waitFor { list(chat).adapter!!.itemCount == 2 }

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        chat.findViewById<View>(R.id.btn_camera).performClick()
        // Item 1 of the chooser dialog is picked; the camera permission was granted just before so
        // the choice can start an activity for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        val photo = File(chat.cacheDir, "test.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // The started request is answered with a file URI of a 40x40 PNG, as if the picker had
        // returned it.
        shadowOf(chat).receiveResult(shadowOf(chat).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // The test waits until the iv_camera view is hidden before sending.
        waitFor { chat.findViewById<View>(R.id.iv_camera).visibility == View.GONE }
        // Empty text still sends here because the picked photo goes with it, so the count grows to
        // 3 and the stored message carries an uploaded image path.
        send(chat, "")
        waitFor { list(chat).adapter!!.itemCount == 3 }
        assertTrue(table("messages").last().get("img").asString.contains("/uploads/"))

        // The same backend state is now seen from Agus's side, where the three messages already
        // exist.
        signIn(agus)
        val reply = open(DetailActivity::class.java, Intent().putExtra("data", budi).putExtra("phone", budi).putExtra("name", "Budi Santoso"))
        waitFor { list(reply).adapter!!.itemCount == 3 }
        assertEquals("Budi Santoso", reply.findViewById<TextView>(R.id.et_name).text.toString()) // titled with the other one
        send(reply, "Halo juga")
        // Filtering out rows with an invoice number leaves just these four chat messages; the
        // three Agus had on screen read "2", while his own new reply reads "1".
        waitFor { list(reply).adapter!!.itemCount == 4 }
        // what Agus has opened is seen
        assertEquals(listOf("2", "2", "2", "1"), table("messages").filter { it.get("no_invoice").asString.isEmpty() }.map { it.get("read").asString })
    }

    @Test
    fun anEmptyMessageIsRefusedAndANewConversationOpensEmpty() {
        signIn(budi)
        // No user has this phone number yet, so the screen shows the not found toast.
        val chat = open(DetailActivity::class.java, Intent().putExtra("data", "081300000000").putExtra("phone", "081300000000"))
        waitFor { ShadowToast.getTextOfLatestToast() == "User not found" }
        // Adding the user to the backend table lets reloadData find them without reopening the
        // screen.
        backend.state().table("users").add(com.google.gson.JsonParser.parseString("""{"id":"9","full_name":"Sari","phone_number":"081300000000","level":"user","img":""}"""))
        chat.reloadData()
        // The count stays at 1, so the reload raised no second toast and the new conversation is
        // empty.
        waitFor { list(chat).adapter!!.itemCount == 0 && ShadowToast.shownToastCount() == 1 }
        send(chat, "  ")
        assertEquals("Message cannot be empty", ShadowToast.getTextOfLatestToast())
        // The blank message is refused before anything is stored: the table still holds only its 2
        // starting rows.
        assertEquals(2, table("messages").size)
    }

    @Test
    fun contactsSearchFindsWithoutOpeningAndAScannedCodeOpensTheChat() {
        signIn(budi)
        // The controller is kept so the same screen can be recreated at the end of the test.
        val screen = Robolectric.buildActivity(ChatListActivity::class.java).setup()
        val contacts = screen.get()
        waitFor { list(contacts).childCount == 1 }
        // Passing false changes the query without submitting it, so the list filters as the user
        // types.
        searchView(contacts.window.decorView)!!.setQuery("sar", false)
        // "sar" matches no contact row; waiting for the refresh to end makes sure the empty list
        // is the final result of the search.
        waitFor { list(contacts).adapter!!.itemCount == 0 && !contacts.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing }
        searchView(contacts.window.decorView)!!.setQuery("agus", false)
        waitFor { list(contacts).adapter!!.itemCount == 1 }
        // Searching only filters; no screen was started.
        assertEquals(null, shadowOf(contacts).nextStartedActivity)

        shadowOf(contacts).clickMenuItem(R.id.action_qr)
        // The QR menu item shows a QrDialog under the fragment tag "PaymentDialog".
        waitFor { contacts.supportFragmentManager.findFragmentByTag("PaymentDialog") is QrDialog }

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(contacts).clickMenuItem(R.id.action_scan)
        val request = next(contacts, ScanCodeActivity::class.java)
        val scanner = scan(agus)
        // The result code and intent the scanner set are fed back as the result of the scan
        // request, which then opens the chat with the scanned phone.
        shadowOf(contacts).receiveResult(request, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        assertEquals(agus, next(contacts, DetailActivity::class.java).getStringExtra("phone"))

        contacts.findViewById<View>(R.id.btn_contact).performClick()
        val people = open(id.galtavan.android.feature.chat.contact.ContactActivity::class.java, next(contacts, id.galtavan.android.feature.chat.contact.ContactActivity::class.java))
        // The contact screen lists one row fewer than there are users.
        waitFor { list(people).childCount == table("users").size - 1 }
        list(people).getChildAt(0).performClick()
        assertEquals("Agus Pratama", next(people, DetailActivity::class.java).getStringExtra("name"))

        // the QR sheet, rebuilt with its screen (e.g. on rotation), has no code to show and closes
        val rebuilt = screen.recreate().get()
        // The fragment manager brings the sheet back with the recreated screen, and the test waits
        // until it has removed itself.
        waitFor { rebuilt.supportFragmentManager.findFragmentByTag("PaymentDialog") == null }
    }

    @Test
    fun onePostsTheOtherLikesAndComments() {
        signIn(budi)
        val contacts = open(ChatListActivity::class.java)
        contacts.findViewById<View>(R.id.btn_post).performClick()
        val feed = open(PostingListActivity::class.java, next(contacts, PostingListActivity::class.java))
        // The feed starts with one post.
        waitFor { list(feed).childCount == 1 }
        feed.findViewById<View>(R.id.btn_posting).performClick()
        feed.findViewById<EditText>(R.id.et_chat).setText("x".repeat(170))
        // A 170-character draft goes over the 160 limit, and the counter shows this message.
        assertEquals("Maximum: 160 characters", feed.findViewById<TextView>(R.id.et_count).text)
        send(feed, "Ada promo di pasar baru")
        waitFor { list(feed).childCount == 2 }

        signIn(agus)
        val other = open(PostingListActivity::class.java)
        waitFor { list(other).childCount == 2 }
        // The new post is the first row.
        val post = list(other).getChildAt(0)
        assertEquals("Ada promo di pasar baru", text(post, R.id.tv_chat))
        post.findViewById<View>(R.id.tv_like).performClick()
        // Agus's like raises the post's count to 1.
        waitFor { text(list(other).getChildAt(0), R.id.tv_amountlike) == "1" }
        list(other).getChildAt(0).findViewById<View>(R.id.tv_comment).performClick()
        val comments = open(ComentListActivity::class.java, next(other, ComentListActivity::class.java))
        waitFor { comments.findViewById<TextView>(R.id.tv_name).text == "Budi Santoso" }
        send(comments, "Mantap")
        waitFor { list(comments).childCount == 1 }
        assertEquals("Mantap", text(list(comments).getChildAt(0), R.id.tv_chat))
        val comment = table("comments").single()
        // Both the post id and the commenting user's id are "2".
        assertEquals(listOf("2", "2"), listOf(comment.get("id_post").asString, comment.get("id_user").asString))
        comments.findViewById<View>(R.id.tv_like).performClick()
        // A tap on the like control here leaves the count at "0" and keeps the screen open.
        waitFor { comments.findViewById<TextView>(R.id.tv_amountlike).text == "0" }
        assertFalse(comments.isFinishing)
    }

    @Test
    fun orderChatSendsAQuickReplyOnTheInvoice() {
        signIn(budi)
        // This is detail.DetailActivity, the order chat, not the chatUser.DetailActivity used
        // above; the invoice number comes in its intent.
        val chat = open(id.galtavan.android.feature.chat.detail.DetailActivity::class.java,
            Intent().putExtra("no_invoice", "INV-7001").putExtra("phone", agus).putExtra("name", "Agus Pratama"))
        chat.findViewById<View>(R.id.btn_featured).performClick()
        // The featured button shows three quick replies in rv_list1, next to one message already
        // on record.
        waitFor { list(chat).adapter!!.itemCount == 1 && chat.findViewById<RecyclerView>(R.id.rv_list1).childCount == 3 }
        // The third quick reply is sent as a message at once and is stored with "Thank you" and
        // this order's invoice number.
        chat.findViewById<RecyclerView>(R.id.rv_list1).getChildAt(2).performClick()
        waitFor { list(chat).adapter!!.itemCount == 2 }
        val sent = table("messages").last()
        assertEquals(listOf("Thank you", "INV-7001"), listOf(sent.get("detail").asString, sent.get("no_invoice").asString))
        send(chat, "")
        assertEquals("Message cannot be empty", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun thePictureViewSavesThePicture() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The image URL points into the backend's uploads path.
        val view = open(id.galtavan.android.feature.chat.display.DisplayActivity::class.java, Intent().putExtra("img", backend.url() + "uploads/none.png"))
        view.findViewById<View>(R.id.btn_download).performClick()
        // The toast text ends with the saved file's path after ": ", which the test reads back to
        // check that a non-empty screenshot file was written.
        val saved = File(ShadowToast.getTextOfLatestToast().toString().substringAfter(": "))
        assertTrue(saved.name.startsWith("screenshot_") && saved.length() > 0)
    }
}
