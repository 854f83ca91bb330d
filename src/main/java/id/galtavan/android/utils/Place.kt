package id.galtavan.android.utils

/** A place found by a search: its name, its address label, its point and its distance from the map's point. */
class Place(val name: String, val label: String, val lat: Double, val lon: Double) {
    var distanceKm: Double = 0.0
}
