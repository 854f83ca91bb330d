/*
 * Robolectric tests for the food delivery destination screen, started with the store name,
 * receiver, fee and coordinates as intent extras. The first test searches for a place through
 * MapsTest.searchAndPick and saves. It then checks the FoodActivity intent: the store is point A,
 * the picked place point B, and both are in order in "rute_list". The second test saves with no
 * destination and expects the empty-location toast and no next screen.
 */
package id.galtavan.android.feature.location

import android.content.Intent
import android.widget.Button
import id.galtavan.android.R
import id.galtavan.android.feature.book.food.FoodActivity
import id.galtavan.android.feature.location.delivery.DeliveryActivity
import id.galtavan.android.models.transaction.RequestTransactionFood
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Food delivery destination: the store is the first point, a searched place the second. */
class DeliveryTest : MapsTest() {

    /**
     * Builds the screen with extras for a store with id 7 at the given latitude and longitude, an
     * empty RequestTransactionFood and a fee of "0". Coordinates are passed as strings, not
     * doubles.
     */
    private fun delivery() = Robolectric.buildActivity(DeliveryActivity::class.java, Intent(app, DeliveryActivity::class.java)
        .putExtra("feature", "food").putExtra("id_store", "7").putExtra("locationtexta", "Warung Sate")
        .putExtra("receiver", "Siti").putExtra("phonereceiver", "081211112222").putExtra("fee", "0")
        .putExtra("data", RequestTransactionFood()).putExtra("latitude", "-6.9211").putExtra("longitude", "107.6097")).setup().get()

    @Test
    fun aSearchedDestinationGoesToTheFoodOrderWithTheStore() {
        val a = delivery()
        searchAndPick(a, "lansia", "Taman Lansia")
        // The destination field holds the full reverse-geocoded address of the picked place.
        waitFor { text(a, R.id.et_namedest) == "Taman Lansia, Kota Bandung, Jawa Barat, Indonesia" }
        a.findViewById<Button>(R.id.btn_save).performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(FoodActivity::class.java.name, next.component?.className)
        assertEquals("Warung Sate", next.getStringExtra("namea"))
        // "nameb" keeps only the first two comma parts of the address. "Taman Lansia, Kota
        // Bandung, Jawa Barat, Indonesia" becomes "Taman Lansia, Kota Bandung".
        assertEquals("Taman Lansia, Kota Bandung", next.getStringExtra("nameb"))
        // Point B's latitude is handed on as a string, so its formatting has to match exactly.
        assertEquals("-6.90293", next.getStringExtra("locationpointb1"))
        @Suppress("UNCHECKED_CAST")
        val routes = next.getSerializableExtra("rute_list") as ArrayList<HashMap<String, String>>
        // The route list must hold the store first and the destination second, each under the
        // "name" key.
        assertEquals(listOf("Warung Sate", "Taman Lansia, Kota Bandung"), routes.map { it["name"] })
    }

    @Test
    fun noDestinationIsRefused() {
        // With location permission already granted, the only outcome of saving here must be the
        // empty-location toast.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        val a = delivery()
        a.findViewById<Button>(R.id.btn_save).performClick()
        assertEquals(a.getString(R.string.err_empty_location), ShadowToast.getTextOfLatestToast())
        // No activity may be started when the destination is empty.
        assertEquals(null, shadowOf(a).nextStartedActivity)
    }
}
