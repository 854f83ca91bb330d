/*
 * Formats a GeoPoint as a "point=lat,lon" query parameter, latitude first.
 */
package id.galtavan.android.feature.book.detail

import org.osmdroid.util.GeoPoint
val PointsParamFormatter: (GeoPoint) -> CharSequence = {
    "point=${it.latitude},${it.longitude}"
}
