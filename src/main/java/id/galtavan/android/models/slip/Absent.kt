package id.galtavan.android.models.slip

import java.io.Serializable

/** One recorded presence (selfie check-in): when it was taken. */
class Absent : Serializable {
    var date: String? = null
}
