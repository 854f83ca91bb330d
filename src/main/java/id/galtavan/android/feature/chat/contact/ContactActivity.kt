/*
 * The people the user can chat with (chat/search.php with no search text); a tap opens the chat
 * with that person.
 */
package id.galtavan.android.feature.chat.contact

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import id.galtavan.android.R
import id.galtavan.android.feature.chat.chatUser.DetailActivity
import id.galtavan.android.feature.choose.ChooseListAdapter
import id.galtavan.android.feature.choose.ChooseListLoader
import id.galtavan.android.models.staff.Staff
import id.galtavan.android.models.staff.StaffRestModel
import id.galtavan.android.ui.ext.toast
import id.galtavan.android.utils.AppSession

class ContactActivity : AppCompatActivity() {

    /**
     * Each row is labelled with full_name, and onPick is set in init so that every tap opens the
     * chat for that person.
     */
    private val adapter = object : ChooseListAdapter<Staff>({ it.full_name }) {
        init {
            onPick = { openChat(it) }
        }
    }
    /**
     * Replies go to adapter.setItems and failures show as a toast. The request lambda uses a
     * non-null assertion, so it throws if the session has no token.
     */
    private val loader = ChooseListLoader<Staff>(adapter::setItems, { _, msg -> toast(this, msg) }) {
        StaffRestModel(this).searchChat(AppSession().getToken(this)!!, "")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_customer)
        title = getString(R.string.lbl_contact)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        loader.loadData()
    }

    private fun openChat(data: Staff) {
        // The phone number goes into both "data" and "phone", along with the name and image for
        // the chat header.
        startActivity(Intent(this, DetailActivity::class.java).putExtra("data", data.phone_number)
            .putExtra("phone", data.phone_number).putExtra("name", data.full_name).putExtra("img", data.img))
        // The activity finishes after opening the chat, so going back does not return to this
        // list.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The loader is stopped after super.onDestroy.
        loader.onDestroy()
    }
}
