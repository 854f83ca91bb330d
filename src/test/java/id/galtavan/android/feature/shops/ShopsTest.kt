/*
 * Drives the shopping screens under Robolectric against the test backend. A @Before step writes a
 * session token and the money format into AppSession. Each test builds an activity, waits for its
 * lists to fill, lays them out and taps rows. Expected rows are read from backend.state() tables
 * where possible, so the asserts follow the data. Screens pass control through started intents,
 * which the tests read with nextStartedActivity and feed to the next buildActivity or back through
 * receiveResult. The cart tests check totals, counts, notes, add-ons and the request handed on to
 * delivery.
 */
package id.galtavan.android.feature.shops

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ahmadveb.itdev88.utils.imageslider.ImageSlider
import com.google.gson.Gson
import com.google.gson.JsonParser

import id.galtavan.android.AppTest
import id.galtavan.android.R
import id.galtavan.android.feature.choose.productOrderFood.ChooseProductActivity
import id.galtavan.android.feature.food.home.MainFoodActivity
import id.galtavan.android.feature.food.main.OrderActivity
import id.galtavan.android.feature.food.search.list.ListActivity
import id.galtavan.android.feature.food.store.list.StoreListActivity
import id.galtavan.android.feature.mart.home.MainMartActivity
import id.galtavan.android.feature.pharmacy.home.MainPharmacyActivity
import id.galtavan.android.feature.service.home.MainServiceActivity
import id.galtavan.android.feature.store.MainStoreActivity
import id.galtavan.android.models.productFood.Product
import id.galtavan.android.models.transaction.RequestTransactionFood
import id.galtavan.android.utils.AppSession

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ShopsTest : AppTest() {

    /**
     * Runs before each test. The currency "Rp" and decimal "No Decimal" make totals read like
     * "Rp25.000", with a dot between thousands and no fraction, which is the text the cart asserts
     * compare.
     */
    @Before
    fun logIn() {
        val s = AppSession()
        s.setSharedPreferenceString("token", backend.sessionFor("081234567890"))
        s.setSharedPreferenceString("currency", "Rp")
        s.setSharedPreferenceString("decimal", "No Decimal")
        s.setSharedPreferenceString("typestore", "user")
    }

    /** The list once it has n rows, laid out so its rows can be tapped. */
    private fun Activity.rows(id: Int, n: Int): RecyclerView {
        val list = findViewById<RecyclerView>(id)
        // Waits for at least n items, not exactly n, so callers that need an exact count assert it
        // themselves.
        waitFor { list.adapter!!.itemCount >= n }
        // A RecyclerView has no child views until it is measured and laid out. The exact 1080 by
        // 6000 size is tall enough for the rows these tests read, so getChildAt(i) matches adapter
        // position i as long as nothing has scrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 6000)
        return list
    }

    /**
     * Both helpers index laid-out children, so they work only after rows() or another layout. On a
     * row that was never laid out, getChildAt returns null and the call throws.
     */
    private fun RecyclerView.text(row: Int, id: Int) = getChildAt(row).findViewById<TextView>(id).text.toString()

    private fun RecyclerView.tap(row: Int, id: Int) = getChildAt(row).findViewById<View>(id).performClick()

    /**
     * Takes the products row with that id and maps it through Gson onto the app's Product model,
     * the same type the screens pass in the "data" extra.
     */
    private fun product(id: String): Product =
        Gson().fromJson(backend.state().find("products", "id_product", id), Product::class.java)

    @Test
    fun eachHomeListsProductsStoresAndBannersFromTheStandIn() {
        // Each home screen is paired with the feature value that its products, stores and banners
        // carry in the backend tables.
        val homes = listOf(MainFoodActivity::class.java to "food", MainMartActivity::class.java to "mart",
            MainPharmacyActivity::class.java to "health", MainServiceActivity::class.java to "service")
        for ((home, feature) in homes) {
            val a = Robolectric.buildActivity(home).setup().get()
            // Only rows with an empty parent are expected on the home list, so products that have
            // a parent are left out of the count.
            val products = backend.state().findAll("products", "feature", feature).filter { it["parent"].asString.isEmpty() }
            val stores = backend.state().findAll("stores", "feature", feature)
            // rows() waits for at least this many items, and the next assert pins the count
            // exactly, so extra rows would fail it.
            val list = a.rows(R.id.rv_list, products.size)
            assertEquals(products.size, list.adapter!!.itemCount)
            assertEquals(products[0]["name_product"].asString, list.text(0, R.id.tv_name))
            val resto = a.rows(R.id.rv_list2, stores.size)
            // Store names must appear in table order.
            assertEquals(stores.map { it["name_store"].asString }, (0 until stores.size).map { resto.text(it, R.id.tv_name) })
            waitFor { a.findViewById<ImageSlider>(R.id.imageSlider).imageList.isNotEmpty() }
            // Banners are picked by a location equal to the feature and compared by title, in
            // order, with the slider's list.
            assertEquals(backend.state().findAll("banners", "location", feature).map { it["title"].asString },
                a.findViewById<ImageSlider>(R.id.imageSlider).imageList.map { it.title })
            // The location field fills in asynchronously, so each pass of the loop waits until it
            // shows the expected place name.
            waitFor { a.findViewById<TextView>(R.id.et_location).text.toString() == "Bandung" }
        }
        // The mart home also lists categories; the first one, "Food staples", shows the initial
        // "FS".
        val mart = Robolectric.buildActivity(MainMartActivity::class.java).setup().get()
        val categories = mart.rows(R.id.rv_listcategory, 2)
        assertEquals("Food staples", categories.text(0, R.id.tv_name))
        assertEquals("FS", categories.text(0, R.id.tv_initial))
    }

    @Test
    fun aProductIsRefusedWhenOutOfStockOrTheStoreIsClosedElseItOpensTheCart() {
        val a = Robolectric.buildActivity(MainFoodActivity::class.java).setup().get()
        val list = a.rows(R.id.rv_list, 4)
        // Rows are found by name rather than by position, so the test does not depend on the
        // list's order. It only works when all rows are laid out.
        val row = { name: String -> (0 until list.childCount).first { list.text(it, R.id.tv_name) == name } }
        list.tap(row("Karedok"), R.id.ll_wrapper)
        // The product without stock is refused with a toast.
        assertEquals("Out of stock", ShadowToast.getTextOfLatestToast())
        list.tap(row("Mie Kocok"), R.id.ll_wrapper)
        // A product whose store is not taking orders gets the store toast instead.
        assertEquals("Toko Sedang tidak menerima pesanan", ShadowToast.getTextOfLatestToast())
        // nextStartedActivity returns the oldest unread started intent, so null here shows that
        // neither refused tap started a screen.
        assertNull(shadowOf(a).nextStartedActivity)
        list.tap(row("Es Cendol"), R.id.ll_wrapper)
        // An orderable product opens the order screen with the product in "data", the store id in
        // "id" and the store name in "title".
        val next = shadowOf(a).nextStartedActivity
        assertEquals(OrderActivity::class.java.name, next.component!!.className)
        assertEquals("102", (next.getSerializableExtra("data") as Product).id_product)
        assertEquals("11", next.getStringExtra("id"))
        assertEquals("Warung Bu Sri", next.getStringExtra("title"))
    }

    @Test
    fun aStoreIsFoundBySearchAndByListAndItsPageListsItsProducts() {
        val search = Robolectric.buildActivity(ListActivity::class.java,
            Intent().putExtra("feature", "food").putExtra("search", "Search")).setup().get()
        // The options menu is built by hand and passed to onCreateOptionsMenu, so the search
        // action view exists and a query can be typed into it.
        val menu = androidx.appcompat.view.menu.MenuBuilder(search)
        search.onCreateOptionsMenu(menu)
        (menu.findItem(R.id.action_search).actionView as SearchView).setQuery("kocok", false)
        // setQuery with submit false only changes the text, so the list filters as the user types;
        // the lowercase query still matches the capitalised store name.
        val found = search.rows(R.id.rv_list, 1)
        assertEquals(1, found.adapter!!.itemCount)
        assertEquals("Mie Kocok Mang Dadeng", found.text(0, R.id.tv_name))
        // Tapping the found row opens that store's page with the store id "12".
        found.getChildAt(0).performClick()
        val store = shadowOf(search).nextStartedActivity
        assertEquals("12", store.getStringExtra("id"))
        // an OK result from the store asks the search again
        shadowOf(search).receiveResult(store, Activity.RESULT_OK, null)
        // Waits until the list is back to one row and the refresh spinner has stopped, which shows
        // the search ran again and finished.
        waitFor { found.adapter!!.itemCount == 1 && !search.findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing }

        // the list loads when it opens, nearest first
        val nearby = Robolectric.buildActivity(StoreListActivity::class.java, Intent().putExtra("title", "Nearby")
            .putExtra("feature", "food").putExtra("type", "Culinary").putExtra("id", "nearby")).setup().get()
        val stores = nearby.rows(R.id.rv_list, 2)
        assertEquals(listOf("Warung Bu Sri", "Mie Kocok Mang Dadeng"), listOf(stores.text(0, R.id.tv_name), stores.text(1, R.id.tv_name)))
        stores.getChildAt(0).performClick()
        val open = shadowOf(nearby).nextStartedActivity
        // The started intent is reused below to build the store page, so the page gets exactly the
        // extras that the list sent.
        assertEquals(MainStoreActivity::class.java.name, open.component!!.className)

        val page = Robolectric.buildActivity(MainStoreActivity::class.java, open).setup().get()
        // The store details load asynchronously; waiting for the name makes sure the address is
        // filled before it is read.
        waitFor { page.findViewById<TextView>(R.id.et_name).text.isNotEmpty() }
        assertEquals("Jl. Dago 21, Bandung", page.findViewById<TextView>(R.id.et_address).text.toString())
        val products = page.rows(R.id.rv_list, 3)
        assertEquals(3, products.adapter!!.itemCount)
        // Tapping the first product passes product 101 in "data".
        products.tap(0, R.id.ll_wrapper)
        assertEquals("101", (shadowOf(page).nextStartedActivity.getSerializableExtra("data") as Product).id_product)
    }

    @Test
    fun twoProductsInTheCartWithCountNoteAndAddOnCheckOutToDelivery() {
        val order = Robolectric.buildActivity(OrderActivity::class.java, Intent().putExtra("data", product("101"))
            .putExtra("id", "11").putExtra("title", "Warung Bu Sri").putExtra("feature", "food")).setup().get()
        val total = { order.findViewById<TextView>(R.id.tv_total).text.toString() }
        // Product 101 alone, with a count of 1, gives a total of 25,000.
        assertEquals("Rp25.000", total())

        // a second product through the chooser
        shadowOf(order).clickMenuItem(R.id.action_add)
        // The add action starts the chooser for store 11.
        val choose = shadowOf(order).nextStartedActivity
        assertEquals("11", choose.getStringExtra("id_store"))
        val chooser = Robolectric.buildActivity(ChooseProductActivity::class.java, choose).setup().get()
        val products = chooser.rows(R.id.rv_list, 3)
        products.tap((0 until 3).first { products.text(it, R.id.tv_name) == "Es Cendol" }, R.id.ll_wrapper)
        // The tap adds a fragment tagged "product"; idling the main looper lets its view be
        // created before it is read.
        waitFor { chooser.supportFragmentManager.findFragmentByTag("product") != null }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val sheet = chooser.supportFragmentManager.findFragmentByTag("product")!!.requireView().findViewById<RecyclerView>(R.id.list)
        // measure(0, 0) passes UNSPECIFIED specs, and layout then creates the sheet's rows so the
        // first row can be clicked.
        sheet.measure(0, 0); sheet.layout(0, 0, 1080, 1000)
        sheet.getChildAt(0).performClick()
        // Choosing from the sheet sets RESULT_OK on the chooser. Its result intent is then handed
        // to the order screen through receiveResult, as happens when an activity returns.
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).resultCode)
        shadowOf(order).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).resultIntent)
        val cart = order.rows(R.id.rv_list, 2)
        // The second product adds 8,000: 25,000 + 8,000 = 33,000.
        assertEquals("Rp33.000", total())

        // count, note and add-on of the first line
        cart.tap(0, R.id.btn_increase)
        // The first line goes to a count of 2: 2 × 25,000 + 8,000 = 58,000.
        assertEquals("Rp58.000", total())
        cart.tap(0, R.id.btn_note)
        // Idling commits the note dialog's fragment, so findFragmentByTag can find it.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val note = order.supportFragmentManager.findFragmentByTag("NoteDialog")!!.requireView()
        note.findViewById<EditText>(R.id.et_note).setText("no chili")
        note.findViewById<View>(R.id.btn_save).performClick()
        cart.tap(0, R.id.btn_addon)
        // The add-on dialog is waited for until its view exists, then laid out like the sheet
        // above.
        waitFor { order.supportFragmentManager.findFragmentByTag("AddOnDialog")?.view != null }
        val addons = order.supportFragmentManager.findFragmentByTag("AddOnDialog")!!.requireView().findViewById<RecyclerView>(R.id.list)
        addons.measure(0, 0); addons.layout(0, 0, 1080, 1000)
        addons.tap(1, R.id.ll_wrapper)
        // The second add-on raises the total by 10,000, from 58,000 to 68,000.
        assertEquals("Rp68.000", total())
        // Laying the cart out again rebinds its rows, so the note and add-on set through the
        // dialogs show before their text is read.
        cart.layout(0, 0, 1080, 6000)
        assertEquals("no chili", cart.text(0, R.id.tv_note))
        assertEquals("Salted egg", cart.text(0, R.id.tv_addon))

        order.findViewById<View>(R.id.btn_bayar).performClick()
        var delivery: Intent? = null
        // nextStartedActivity removes the intent it returns, so the intent is kept in delivery on
        // the pass that finds it; a later call would not return it.
        waitFor { shadowOf(order).nextStartedActivity?.also { delivery = it } != null }
        assertEquals("id.galtavan.android.feature.location.delivery.DeliveryActivity", delivery!!.component!!.className)
        assertEquals("11", delivery!!.getStringExtra("id_store"))
        assertEquals("Budi Santoso", delivery!!.getStringExtra("receiver"))
        assertEquals("-6.8915", delivery!!.getStringExtra("latitude"))
        // The fee is the cart total written as a double: 68,000 gives "68000.0".
        assertEquals("68000.0", delivery!!.getStringExtra("fee"))
        val req = delivery!!.getSerializableExtra("data") as RequestTransactionFood
        // The request keeps cart order, so the first line has a count of 2 and the second a count
        // of 1. The first line's name has the add-on appended after " + ".
        assertEquals(listOf("2", "1"), req.product!!.map { it.amount })
        assertEquals("no chili", req.product!![0].note)
        assertEquals("Nasi Timbel + Salted egg", req.product!![0].name_product)
    }

    @Test
    fun pullingTheProductChooserReloadsTheStoresProducts() {
        val chooser = Robolectric.buildActivity(ChooseProductActivity::class.java, Intent().putExtra("id_store", "11")).setup().get()
        // The first load shows the store's three products.
        chooser.rows(R.id.rv_list, 3)
        // A fourth product for store 11 is added to the table after the first load, so only a
        // reload can show it.
        backend.state().table("products").add(JsonParser.parseString(
            """{"id_product":"105","id_store":"11","feature":"food","name_product":"Lotek","selling_price":"12000","have_stock":"0","showing":"0","parent":""}""").asJsonObject)
        val refresh = chooser.findViewById<SwipeRefreshLayout>(R.id.sw_refresh)
        // the layout calls its listener on a finger's pull only
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Four rows mean the refresh fetched the table again.
        chooser.rows(R.id.rv_list, 4)
        assertFalse(refresh.isRefreshing)
    }

    @Test
    fun aCartLineCannotGoAboveItsStock() {
        val p = product("101")
        // The stock is set to "1" on this copy only, before it goes into the intent, which caps
        // the cart line at one.
        p.stock = "1"
        val order = Robolectric.buildActivity(OrderActivity::class.java, Intent().putExtra("data", p)
            .putExtra("id", "11").putExtra("feature", "food")).setup().get()
        val cart = order.rows(R.id.rv_list, 1)
        // Raising the count beyond the stock shows a toast and leaves the count at 1.
        cart.tap(0, R.id.btn_increase)
        assertEquals("Out of stock", ShadowToast.getTextOfLatestToast())
        assertEquals("1", cart.text(0, R.id.tv_count))
        // Lowering a count of 1 removes the line, and with no lines left the error layout shows.
        cart.tap(0, R.id.btn_decrease)
        assertEquals(0, cart.adapter!!.itemCount)
        assertEquals(View.VISIBLE, order.findViewById<View>(R.id.ll_error).visibility)

        // sold out from the start; a product without add-ons says so
        val soldOut = Robolectric.buildActivity(OrderActivity::class.java, Intent().putExtra("data", product("103"))
            .putExtra("id", "11").putExtra("feature", "food")).setup().get()
        // Product 103 opens as an empty order: the out-of-stock toast and the error layout show at
        // once.
        assertEquals("Out of stock", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, soldOut.findViewById<View>(R.id.ll_error).visibility)
        val plain = Robolectric.buildActivity(OrderActivity::class.java, Intent().putExtra("data", product("102"))
            .putExtra("id", "11").putExtra("feature", "food")).setup().get()
        // Product 102 has no add-ons, so its add-on button only shows a toast.
        plain.rows(R.id.rv_list, 1).tap(0, R.id.btn_addon)
        waitFor { ShadowToast.getTextOfLatestToast() == "No add-on for this product" }
    }

    @Test
    fun aSessionTheStandInDoesNotKnowGoesBackToLogin() {
        // The backend has no session for this token, and the mart home reacts by starting the
        // login screen.
        AppSession().setSharedPreferenceString("token", "unknown")
        val a = Robolectric.buildActivity(MainMartActivity::class.java).setup().get()
        var next: Intent? = null
        waitFor { shadowOf(a).nextStartedActivity?.also { next = it } != null }
        assertEquals("id.galtavan.android.feature.login.LoginActivity", next!!.component!!.className)
    }
}
