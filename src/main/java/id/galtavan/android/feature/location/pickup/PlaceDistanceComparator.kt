/*
 * Orders places by distanceKm using compareValues, nearest first.
 */
package id.galtavan.android.feature.location.pickup

import id.galtavan.android.utils.Place

class PlaceDistanceComparator : Comparator<Place> {
    override fun compare(o1: Place, o2: Place): Int {
        return compareValues(o1.distanceKm, o2.distanceKm)
    }
}
