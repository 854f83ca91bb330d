/*
 * Runs the booking flows end to end under Robolectric against the test backend. login switches
 * AppSession between the seed user and drivers, open builds an activity with extras, and
 * bookUntilLastChance with confirmAndTrack walks the order sheet, the voucher field and the
 * confirmation dialog up to the tracking screen. Assertions read the backend's orders and users
 * tables through backend.state(), so fares, fees, vouchers, payments and balances are checked
 * against what the server recorded. The driver tests switch sessions inside one test to play both
 * sides of a single order.
 */
package id.galtavan.android.feature.book

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import id.galtavan.android.AppTest
import id.galtavan.android.R
import id.galtavan.android.feature.book.car.CarActivity
import id.galtavan.android.feature.balanceHistory.main.HistoryActivity as BalanceHistoryActivity
import id.galtavan.android.feature.history.main.HistoryActivity as TransactionHistoryActivity
import id.galtavan.android.feature.book.detail.DetailActivity
import id.galtavan.android.feature.book.food.FoodActivity
import id.galtavan.android.feature.book.ride.RideActivity
import id.galtavan.android.feature.book.send.send.SendActivity
import id.galtavan.android.feature.book.send.main.MainActivity as SendFormActivity
import id.galtavan.android.feature.location.sendFrom.SendFromActivity
import id.galtavan.android.feature.incomeOrder.IncomeOrderActivity
import id.galtavan.android.models.transaction.RequestTransactionFood
import id.galtavan.android.utils.AppSession
import media.PlayerHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import stubs.backend.State
import java.time.Duration
import kotlin.math.abs

class BookingTest : AppTest() {

    /**
     * The seed customer; the balance checks read this user's record, id 1, which starts at 150000.
     */
    private val user = "081234567890"
    /**
     * The driver who receives and accepts the motorbike order in the acceptance test.
     */
    private val rider = "081298765432"

    /**
     * Calling this again partway through a test changes only whose token later requests carry;
     * screens already open keep running and use the new session on their next refresh.
     */
    private fun login(phone: String, level: String) {
        val s = AppSession()
        s.setSharedPreferenceString("token", backend.sessionFor(phone))
        s.setSharedPreferenceString("typestore", level)
        s.setSharedPreferenceString("currency", "Rp")
        // "No Decimal" shows amounts without a fraction, such as Rp3.000 for a 3000 discount.
        s.setSharedPreferenceString("decimal", "No Decimal")
        // Location is granted on every login so the map screens can locate the device without a
        // permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /**
     * Two stops with coordinates as strings, held in HashMaps inside an ArrayList so the list
     * travels as a Serializable extra.
     */
    private fun route() = arrayListOf(
        hashMapOf("name" to "Gedung Sate", "location" to "Jl. Diponegoro 22", "latitude" to "-6.9025", "longitude" to "107.6188"),
        hashMapOf("name" to "Bandara Husein", "location" to "Jl. Pajajaran 156", "latitude" to "-6.9006", "longitude" to "107.5763"))

    private fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, Any>): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), cls)
        // Strings go in through the String overload so the screens can read them with
        // getStringExtra; any other value is cast to Serializable, and a value that is not
        // Serializable throws there.
        extras.forEach { (k, v) -> if (v is String) intent.putExtra(k, v) else intent.putExtra(k, v as java.io.Serializable) }
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Rows in insertion order, so last() is the newest order, and a quote counts as an order.
     */
    private fun orders(): List<JsonObject> = backend.state().table("orders").map { it.asJsonObject }

    /**
     * Null when no toast has shown since the last ShadowToast.reset.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** The sheet's row the order was placed from. */
    private lateinit var orderedRow: View

    /** The newest row (invoice and amount) of the balance history and of the transaction history. */
    private fun newestInHistories() = listOf(BalanceHistoryActivity::class.java, TransactionHistoryActivity::class.java).map {
        // Each history screen is built fresh, so it loads after the order is placed.
        val rv = Robolectric.buildActivity(it).setup().get().findViewById<RecyclerView>(R.id.rv_list)
        // More than one child means the list holds more than its first row.
        waitFor { rv.childCount > 1 }
        // The first row with an invoice in tv_id; rows with an empty or missing tv_id are skipped.
        val row = (0 until rv.childCount).map { i -> rv.getChildAt(i) }.first { v -> v.findViewById<TextView>(R.id.tv_id)?.text?.isNotEmpty() == true }
        // Joined as "invoice amount", e.g. "INV -Rp12.000" for the balance history.
        row.findViewById<TextView>(R.id.tv_id).text.toString() + " " + row.findViewById<TextView>(R.id.tv_total).text
    }

    /** The order sheet's row once the quote is shown. */
    private fun orderRow(a: AppCompatActivity, tag: String): View {
        // The sheet is looked up by fragment tag, and an absent sheet or view counts as zero rows
        // until it shows.
        waitFor { a.supportFragmentManager.findFragmentByTag(tag)?.view?.findViewById<RecyclerView>(R.id.list)?.childCount ?: 0 > 0 }
        // Only the first row is used; callers fetch it again after a voucher because the sheet is
        // shown anew.
        return a.supportFragmentManager.findFragmentByTag(tag)!!.requireView().findViewById<RecyclerView>(R.id.list).getChildAt(0)
    }

    /** Books along the route up to the 30 s dialog, after the voucher codes are tried in turn. */
    private fun bookUntilLastChance(a: AppCompatActivity, vararg vouchers: String): View {
        // et_price is filled once the route's fare is known, and the sheet needs it.
        waitFor { text(a, R.id.et_price).isNotEmpty() }
        a.findViewById<View>(R.id.btn_next).performClick()
        var row = orderRow(a, "book")
        for (code in vouchers) {
            row.findViewById<EditText>(R.id.et_voucher).setText(code)
            row.findViewById<View>(R.id.btn_voucher).performClick()
            shadowOf(android.os.Looper.getMainLooper()).idle()
            // Either a refusal toast or the sheet visible again ends the wait.
            waitFor { toast() != null || (a.supportFragmentManager.findFragmentByTag("book") as? DialogFragment)?.isVisible == true }
            // On a refusal the voucher row comes back instead of the confirm button, and the
            // caller checks the toast.
            if (toast() != null) return row
            row = orderRow(a, "book")
        }
        // Kept so a test can read the price that the sheet showed for the order.
        orderedRow = row
        row.findViewById<View>(R.id.btn_order).performClick()
        // The confirm button of the dialog that the order button opens.
        return ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm)
    }

    private fun confirmAndTrack(a: Activity, confirm: View): String {
        confirm.performClick()
        // peek leaves the intent in place; nextStartedActivity below takes it.
        waitFor { shadowOf(a).peekNextStartedActivity() != null }
        val next = shadowOf(a).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, next.component?.className)
        // The tracking screen gets the new order's invoice as "id".
        return next.getStringExtra("id")!!
    }

    @Test
    fun userBooksACarOverTwoPointsPaidFromBalance() {
        login(user, "user")
        val car = open(CarActivity::class.java, "type" to "car", "rute_list" to route())
        val invoice = confirmAndTrack(car, bookUntilLastChance(car))
        val order = orders().single { it["no_invoice"].asString == invoice }
        // The fare as the screen shows it; the assertions below are derived from it.
        val fare = text(car, R.id.et_price).toDouble()
        // Thousands are grouped and the comma is swapped for a dot, e.g. 12500 gives "Rp12.500".
        assertEquals("Rp" + java.text.DecimalFormat("#,###").format(fare).replace(",", "."), text(car, R.id.tvPrice))
        assertEquals("waiting" to "car", order["status"].asString to order["type"].asString)
        // The order stores the fare plus 2000; a fare of 12500 gives "14500".
        assertEquals((fare + 2000).toLong().toString(), order["price"].asString)
        assertEquals("21", order["id_driver"].asString) // the only car driver
        // The seed balance of 150000 drops by the same fare + 2000.
        assertEquals(150000 - fare.toLong() - 2000, backend.state().find("users", "id", "1")["balance"].asLong)
        val paid = "Rp" + java.text.DecimalFormat("#,###").format(fare + 2000).replace(",", ".")
        assertEquals(listOf("$invoice -$paid", "$invoice $paid"), newestInHistories()) // out of the balance; the order
    }

    @Test
    fun rideVoucherWrongIsRefusedRightOneDiscounts() {
        login(user, "user")
        val ride = open(RideActivity::class.java, "type" to "motorbike", "rute_list" to route())
        // An unknown code ends at the toast without placing an order.
        bookUntilLastChance(ride, "SALAH")
        assertEquals("Voucher SALAH not found", toast())
        ShadowToast.reset()
        // A code that exists but belongs to another service is refused in the same way.
        bookUntilLastChance(ride, "HEMAT5")
        assertEquals("Voucher HEMAT5 is not for motorbike", toast())
        ShadowToast.reset()
        // The sheet is opened again by hand, since the refused attempts left it closed.
        ride.findViewById<View>(R.id.btn_next).performClick()
        val row = orderRow(ride, "book")
        row.findViewById<EditText>(R.id.et_voucher).setText("RIDE3")
        row.findViewById<View>(R.id.btn_voucher).performClick()
        // The quote on the backend carries the discount, so the newest order's discount is 3000.
        waitFor { orders().last()["discount"]?.asString == "3000" } // the quote, with the discount
        assertNull(toast())
    }

    @Test
    fun sendFormChecksItsFieldsThenHandsTheParcelToTheSendFromMap() {
        login("081234567890", "user")
        val form = open(SendFormActivity::class.java)
        val weights = form.findViewById<RecyclerView>(R.id.rv_listweight)
        // Three weight choices are loaded.
        waitFor { weights.childCount == 3 }
        form.findViewById<View>(R.id.btn_next).performClick()
        // With nothing filled in, the recipient is the first field checked.
        assertEquals("Recipient Required", toast())
        form.findViewById<EditText>(R.id.et_receiver).setText("Rina")
        form.findViewById<EditText>(R.id.et_phonereceiver).setText("081355556666")
        form.findViewById<EditText>(R.id.et_name_goods).setText("Buku")
        form.findViewById<View>(R.id.btn_next).performClick()
        // With the text fields filled, the weight is checked next.
        assertEquals("You must select Estimated weight", toast())
        // The second choice is "Medium 5 kg" with a fee of 5000, as the extras below show.
        weights.getChildAt(1).findViewById<View>(R.id.ll_wrapper).performClick()
        form.findViewById<View>(R.id.btn_next).performClick()
        val next = shadowOf(form).nextStartedActivity
        assertEquals(SendFromActivity::class.java.name, next.component?.className)
        // The form's values pass to the map screen as string extras under these keys.
        assertEquals(listOf("Rina", "081355556666", "Buku", "Medium 5 kg", "5000"),
            listOf("receiver", "phonereceiver", "name_goods", "name_weigth", "fee").map { next.getStringExtra(it) })
    }

    @Test
    fun userSendsGoodsAlongTheRoute() {
        login(user, "user")
        val send = open(SendActivity::class.java, "rute_list" to route(), "receiver" to "Rina", "phonereceiver" to "081355556666",
            "name_goods" to "Dokumen", "fee" to "5000", "name_weigth" to "Medium 5 kg")
        waitFor { text(send, R.id.et_price).isNotEmpty() }
        send.findViewById<View>(R.id.btn_next).performClick()
        var row = orderRow(send, "send")
        // The sheet shows the goods with their weight in brackets.
        assertEquals("Dokumen (Medium 5 kg)", row.findViewById<TextView>(R.id.tv_goods).text.toString())
        // A copy, so the comparison below is against the quote as it was before any voucher.
        val quote = orders().last().deepCopy()
        for (code in listOf("RIDE3", "KIRIM4")) { // another service's voucher is refused and changes nothing; the send one discounts
            row.findViewById<EditText>(R.id.et_voucher).setText(code)
            row.findViewById<View>(R.id.btn_voucher).performClick()
            // A refused code shows a toast; the send voucher instead puts a 4000 discount on the
            // newest order.
            waitFor { toast() != null || orders().last()["discount"].asString == "4000" }
            if (code == "RIDE3") {
                // The refused code changed nothing in the quote.
                assertEquals(quote, orders().last())
                send.findViewById<View>(R.id.btn_next).performClick() // the sheet again
            }
            // The toast is cleared so the next code's wait starts empty.
            ShadowToast.reset()
            row = orderRow(send, "send")
        }
        row.findViewById<View>(R.id.btn_order).performClick()
        val invoice = confirmAndTrack(send, ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm))
        val order = orders().single { it["no_invoice"].asString == invoice }
        // id_driver "2" is the driver the backend assigns to this send order.
        assertEquals(listOf("send", "Rina", "Dokumen", "Medium 5 kg", "2"),
            listOf("type", "receiver", "name_goods", "name_weigth", "id_driver").map { order[it].asString })
        // With a fare of 10000: 10000 + 5000 + 1000 − 4000 = 12000.
        assertEquals(text(send, R.id.et_price).toDouble() + 5000 + 1000 - 4000, order["price"].asDouble, 0.0) // fare + weight fee + service - voucher
        assertEquals(listOf("Gedung Sate" to "-6.9025", "Bandara Husein" to "-6.9006"), // the route's ends, as the map picked them
            order["routes"].asJsonArray.map { it.asJsonObject["name"].asString to it.asJsonObject["latitude"].asString })
    }

    @Test
    fun userHasFoodMartAndPharmacyOrdersDeliveredFromTheStore() {
        login(user, "user")
        // The same store screen serves all three features, told apart by the "feature" extra.
        for (feature in listOf("food", "mart", "health")) {
            // Only food tries MAKAN2; mart and health book with no voucher.
            val vouchers = if (feature == "food") arrayOf("MAKAN2") else arrayOf()
            // The order data travels as a Serializable extra.
            val data = RequestTransactionFood().apply { name_store = "Warung Sate"; total_order = 25000.0 }
            val food = open(FoodActivity::class.java, "namea" to "Warung Sate", "nameb" to "Budi", "locationtexta" to "Jl. Diponegoro 22",
                "locationtextb" to "Jl. Pajajaran 156", "locationpointa1" to "-6.9025", "locationpointa2" to "107.6188",
                "locationpointb1" to "-6.9006", "locationpointb2" to "107.5763", "type" to "motorbike", "receiver" to "Budi",
                "phonereceiver" to user, "fee" to "25000", "feature" to feature, "id_store" to "1", "data" to data)
            val invoice = confirmAndTrack(food, bookUntilLastChance(food, *vouchers))
            val order = orders().single { it["no_invoice"].asString == invoice }
            assertEquals(feature to "Warung Sate", order["type"].asString to order["name_pickup"].asString)
            // delivery + food + service - voucher
            assertEquals(text(food, R.id.et_price).toDouble() + 25000 + 1000 - 2000 * vouchers.size, order["price"].asDouble, 0.0)
            // the sheet showed the total that is charged
            assertEquals("Rp" + java.text.DecimalFormat("#,###").format(order["price"].asDouble).replace(",", "."),
                orderedRow.findViewById<TextView>(R.id.tv_price2).text.toString())
            val tracking = open(DetailActivity::class.java, "id" to invoice)
            waitFor { text(tracking, R.id.tv_status) == "waiting" }
            // Pickup reads as the store's name, then its address.
            assertEquals("Warung Sate - Jl. Diponegoro 22", text(tracking, R.id.tv_pickup))
        }
    }

    @Test
    fun userOrdersEachTrackedTripAgainFromItsTrackingScreenOnceWithAVoucher() {
        login(user, "user")
        val ride = open(RideActivity::class.java, "type" to "motorbike", "rute_list" to route())
        // A ride, a send and a food order are each booked first; their invoices are ordered again
        // below.
        val rode = confirmAndTrack(ride, bookUntilLastChance(ride))
        val send = open(SendActivity::class.java, "rute_list" to route(), "receiver" to "Rina", "phonereceiver" to "081355556666",
            "name_goods" to "Dokumen", "fee" to "5000", "name_weigth" to "Medium 5 kg")
        waitFor { text(send, R.id.et_price).isNotEmpty() }
        send.findViewById<View>(R.id.btn_next).performClick()
        orderRow(send, "send").findViewById<View>(R.id.btn_order).performClick()
        val sent = confirmAndTrack(send, ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm))
        val food = open(FoodActivity::class.java, "namea" to "Warung Sate", "nameb" to "Budi", "locationtexta" to "Jl. Diponegoro 22",
            "locationtextb" to "Jl. Pajajaran 156", "locationpointa1" to "-6.9025", "locationpointa2" to "107.6188",
            "locationpointb1" to "-6.9006", "locationpointb2" to "107.5763", "type" to "motorbike", "receiver" to "Budi",
            "phonereceiver" to user, "fee" to "25000", "feature" to "food", "id_store" to "1",
            "data" to RequestTransactionFood().apply { name_store = "Warung Sate"; total_order = 25000.0 })
        val ate = confirmAndTrack(food, bookUntilLastChance(food))
        // Each trip with the tag of the sheet it is ordered again from and a voucher, where an
        // empty string means none; only the ride uses RIDE3.
        for ((invoice, sheet, voucher) in listOf(Triple(rode, "order", "RIDE3"), Triple(sent, "send", ""), Triple(ate, "food", ""))) {
            val tracking = open(DetailActivity::class.java, "id" to invoice)
            waitFor { text(tracking, R.id.tv_status) == "waiting" }
            tracking.findViewById<View>(R.id.btn_detail).performClick()
            orderRow(tracking, "detail").findViewById<View>(R.id.btn_order).performClick() // a new quote of the trip
            if (voucher.isNotEmpty()) {
                orderRow(tracking, sheet).findViewById<EditText>(R.id.et_voucher).setText(voucher)
                orderRow(tracking, sheet).findViewById<View>(R.id.btn_voucher).performClick()
                // The sheet shows the discount before the order is placed.
                waitFor { orderRow(tracking, sheet).findViewById<TextView>(R.id.tv_discount).text.toString() == "Rp3.000" }
            }
            // Taken just before the order, so the drop below is this order's price alone.
            val balance = backend.state().find("users", "id", "1")["balance"].asLong
            orderRow(tracking, sheet).findViewById<View>(R.id.btn_order).performClick()
            waitFor { text(tracking, R.id.tv_invoice) != invoice && text(tracking, R.id.tv_status) == "waiting" } // the new order tracked
            // Both orders are fetched from the backend by invoice.
            val (old, new) = listOf(invoice, text(tracking, R.id.tv_invoice)).map { no -> orders().single { it["no_invoice"].asString == no } }
            val same = listOf("routes", "type", "receiver", "name_goods", "fee", "payment", "id_store", "data")
            assertEquals(same.map { old[it] }, same.map { new[it] }) // the food order: the same store and dishes
            // The new price is the old one, less 3000 when the voucher was used.
            assertEquals(old["price"].asLong - (if (voucher.isEmpty()) 0 else 3000), new["price"].asLong)
            // Paid from the balance ("saldo"), which drops by exactly the new price.
            assertEquals("saldo" to balance - new["price"].asLong, new["payment"].asString to backend.state().find("users", "id", "1")["balance"].asLong)
        }
        // The newest order is the food one ordered again, from store 1.
        assertEquals("1", orders().last()["id_store"].asString)
        // cash (cod): the balance stays
        val tracking = open(DetailActivity::class.java, "id" to rode)
        waitFor { text(tracking, R.id.tv_status) == "waiting" }
        tracking.findViewById<View>(R.id.btn_detail).performClick()
        orderRow(tracking, "detail").findViewById<View>(R.id.btn_order).performClick()
        // Choosing cash before ordering.
        orderRow(tracking, "order").findViewById<View>(R.id.rb_cod).performClick()
        val balance = backend.state().find("users", "id", "1")["balance"].asLong
        orderRow(tracking, "order").findViewById<View>(R.id.btn_order).performClick()
        waitFor { text(tracking, R.id.tv_invoice) != rode }
        // The order is recorded as "cod", and the balance is what it was before it.
        assertEquals("cod" to balance, orders().last()["payment"].asString to backend.state().find("users", "id", "1")["balance"].asLong)
    }

    @Test
    fun cancelInTheLastThirtySecondsClosesTheBooking() {
        login(user, "user")
        val car = open(CarActivity::class.java, "type" to "car", "rute_list" to route())
        bookUntilLastChance(car)
        // Cancelling from the confirmation dialog, which bookUntilLastChance left open.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnCancel).performClick()
        waitFor { car.isFinishing }
        assertEquals("cancel", orders().last()["status"].asString) // the quote
    }

    @Test
    fun driverAcceptsTheIncomingOrderAndTheUserSeesItTracked() {
        login(user, "user")
        val ride = open(RideActivity::class.java, "type" to "motorbike", "rute_list" to route())
        val invoice = confirmAndTrack(ride, bookUntilLastChance(ride))

        // The rest of this test is the driver's session, until login switches back.
        login(rider, "driver")
        // The incoming-order alert for that invoice, opened as the driver would get it.
        val alert = open(IncomeOrderActivity::class.java, "id" to invoice, "type" to "motorbike")
        waitFor { text(alert, R.id.tv_pickup) == "Gedung Sate" }
        // The alert's sound is playing through the shared player.
        assertTrue(PlayerHolder.mediaPlayer!!.isPlaying)
        alert.findViewById<View>(R.id.tv_time).performClick()
        // Tapping tv_time opens a dialog whose positive button accepts the order.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { shadowOf(alert).peekNextStartedActivity() != null }
        // Accepting opens the next screen for the same invoice.
        assertEquals(invoice, shadowOf(alert).nextStartedActivity.getStringExtra("id"))
        // Accepting clears the shared player.
        assertNull(PlayerHolder.mediaPlayer)

        login(user, "user")
        val tracking = open(DetailActivity::class.java, "id" to invoice)
        // Once the driver has accepted, the user's tracking screen shows the order in pickup.
        waitFor { text(tracking, R.id.tv_status) == "in pickup" }
        assertTrue(text(tracking, R.id.tv_driver).startsWith("Agus Pratama"))
        assertEquals("Plate: D 1234 ABC", text(tracking, R.id.tv_plate))
        tracking.findViewById<View>(R.id.btn_chat).performClick() // the order's chat, with the driver
        val chat = shadowOf(tracking).nextStartedActivity
        // The user's chat is keyed by the driver's phone and the order's invoice.
        assertEquals(listOf(rider, invoice), listOf(chat.getStringExtra("phone"), chat.getStringExtra("no_invoice")))

        // the driver confirms the pickup, then finishes, from the order sheet of his tracking screen
        login(rider, "driver")
        val driverView = open(DetailActivity::class.java, "id" to invoice)
        waitFor { text(driverView, R.id.tv_status).isNotEmpty() }
        driverView.findViewById<View>(R.id.btn_chat).performClick() // his chat is with the user
        assertEquals(user, shadowOf(driverView).nextStartedActivity.getStringExtra("phone"))
        // he moves: his screen's refresh sends the new position, the user's refresh shows him there
        val gps = LocationManager.GPS_PROVIDER
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)).apply {
            setProviderEnabled(gps, true)
            // The device's fix is the driver's new position.
            setLastKnownLocation(gps, Location(gps).apply { latitude = -6.905; longitude = 107.61; time = 2 })
        }
        // Moving the main looper clock by 10 s lets the screen's timed refresh run and send the
        // position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        // The backend stores the driver's latitude as a string.
        waitFor { State.str(backend.state().find("users", "phone_number", rider), "latitude") == "-6.905" }
        login(user, "user")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        // The user's screen runs its own refresh; the marker must lie within 1e-6 degrees of the
        // new position.
        waitFor { tracking.driverMarker?.position?.let { abs(it.latitude + 6.905) + abs(it.longitude - 107.61) < 1e-6 } == true }
        login(rider, "driver")
        // Each button moves the order one step, and the status on screen must follow.
        for ((button, status) in listOf(R.id.btn_confirm to "on the way", R.id.btn_finish to "finish")) {
            waitFor { text(driverView, R.id.tv_status).isNotEmpty() }
            driverView.findViewById<View>(R.id.btn_detail).performClick()
            orderRow(driverView, "detail").findViewById<View>(button).performClick()
            // Each step is confirmed in an alert dialog.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            waitFor { text(driverView, R.id.tv_status) == status }
        }
        // The backend records the order as finished.
        assertEquals("finish", orders().single { it["no_invoice"].asString == invoice }["status"].asString)
    }

    @Test
    fun driverLettingTheAlertRunOutPassesTheOrderOnAndStopsTheSound() {
        login(user, "user")
        val car = open(CarActivity::class.java, "type" to "car", "rute_list" to route())
        val invoice = confirmAndTrack(car, bookUntilLastChance(car))
        // A car driver other than the one the order first went to.
        login("081311112222", "driver")
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(20_000, 0) } // a sound longer than the alert
        val alert = open(IncomeOrderActivity::class.java, "id" to invoice, "type" to "car")
        // Ten seconds pass without an answer from the driver.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10))
        waitFor { shadowOf(alert).peekNextStartedActivity() != null } // after 10 s: order/cancel.php, then home
        assertEquals("id.galtavan.android.feature.main.MainActivity", shadowOf(alert).nextStartedActivity.component?.className)
        // Letting the alert run out clears the shared player, even though the sound is longer than
        // the alert.
        assertNull(PlayerHolder.mediaPlayer)
        assertEquals("cancel", orders().single { it["no_invoice"].asString == invoice }["status"].asString) // no other car driver
    }
}
