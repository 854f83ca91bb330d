/*
 * Orders places by ascending distanceKm, so sorting with it puts nearest places first.
 */
package id.galtavan.android.feature.location.sendFrom

import id.galtavan.android.utils.Place

class DistanceComparator : Comparator<Place> {
    override fun compare(p1: Place, p2: Place): Int {
        return compareValues(p1.distanceKm, p2.distanceKm)
    }
}
