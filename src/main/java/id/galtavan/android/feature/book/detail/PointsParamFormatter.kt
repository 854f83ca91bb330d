package id.galtavan.android.feature.book.detail

import org.osmdroid.util.GeoPoint as f

/**
 * Produces "point=" followed by p and o joined by a comma, one query parameter per point.
 */
val PointsParamFormatter: (f) -> CharSequence = {
    "point=${it.latitude},${it.longitude}"
}
