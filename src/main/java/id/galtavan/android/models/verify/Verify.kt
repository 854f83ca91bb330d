package id.galtavan.android.models.verify

import java.io.Serializable

/**
 * One vehicle verification request: the vehicle type and the four pictures checked (face, ID card,
 * driving licence, vehicle), each a URL or null when missing.
 */
class Verify : Serializable {
    var id: String? = null
    var id_type: String? = null
    var name_type: String? = null
    var status: String? = null
    var img: String? = null
    var id_card: String? = null
    var driver_license: String? = null
    var vehicle_photo: String? = null
}
