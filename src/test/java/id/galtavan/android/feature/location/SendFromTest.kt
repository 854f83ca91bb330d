/*
 * Robolectric test for the send-goods route screen, started with the parcel's receiver, goods and
 * weight as extras. Starting from the device location, the first route is saved through the
 * marker's info window. A second press on the same window is refused, and so is processing with
 * one route. After a searched second point is saved, SendActivity must receive both routes in
 * order and the parcel extras unchanged.
 */
package id.galtavan.android.feature.location

import android.content.Intent
import android.widget.Button
import id.galtavan.android.R
import id.galtavan.android.feature.book.send.send.SendActivity
import id.galtavan.android.feature.location.sendFrom.SendFromActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.osmdroid.views.MapView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Send-goods points: own location and a searched place, handed on with the parcel's details. */
class SendFromTest : MapsTest() {

    @Test
    fun twoTappedAddressesGoToTheSendScreenWithTheParcel() {
        deviceAt(-6.9025, 107.6188)
        // The extras carry the parcel's details. The key "name_weigth" is spelled as the screens
        // read it.
        val a = Robolectric.buildActivity(SendFromActivity::class.java, Intent(app, SendFromActivity::class.java)
            .putExtra("feature", "send").putExtra("receiver", "Siti").putExtra("phonereceiver", "081211112222")
            .putExtra("name_goods", "Buku").putExtra("fee", "0").putExtra("name_weigth", "1 kg")).setup().get()
        val map = a.findViewById<MapView>(R.id.mapsp)
        waitFor { text(a, R.id.et_namedest) == "Gedung Sate, Kota Bandung, Jawa Barat, Indonesia" && marker(map).infoWindow != null }
        val window = marker(map).infoWindow
        // The first press saves the current point and reports a running total of one.
        window.view.performClick()
        assertEquals("Rute disimpan! Total rute: 1", ShadowToast.getTextOfLatestToast())
        // Pressing the same window again is refused with the choose-a-location toast, so one
        // picked point gives at most one route.
        window.view.performClick()
        assertEquals("Silakan pilih lokasi terlebih dahulu", ShadowToast.getTextOfLatestToast())
        // With only one route saved, processing is refused.
        a.findViewById<Button>(R.id.btn_proses).performClick()
        assertEquals("Silakan tambahkan minimal 2 rute terlebih dahulu", ShadowToast.getTextOfLatestToast())

        searchAndPick(a, "pasar", "Pasar Baru Bandung")
        waitFor { text(a, R.id.et_namedest) == "Pasar Baru Bandung, Kota Bandung, Jawa Barat, Indonesia" && marker(map).infoWindow != null }
        marker(map).infoWindow.view.performClick()
        a.findViewById<Button>(R.id.btn_proses).performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(SendActivity::class.java.name, next.component?.className)
        @Suppress("UNCHECKED_CAST")
        val routes = next.getSerializableExtra("rute_list") as ArrayList<HashMap<String, String>>
        // Route names are shortened to the first two comma parts of the address.
        assertEquals(listOf("Gedung Sate, Kota Bandung", "Pasar Baru Bandung, Kota Bandung"), routes.map { it["name"] })
        // The "location" key keeps the full address beside the shortened name.
        assertEquals("Pasar Baru Bandung, Kota Bandung, Jawa Barat, Indonesia", routes[1]["location"])
        // The receiver, phone, goods and weight extras must reach SendActivity unchanged.
        assertEquals(listOf("Siti", "081211112222", "Buku", "1 kg"),
            listOf("receiver", "phonereceiver", "name_goods", "name_weigth").map { next.getStringExtra(it) })
    }
}
