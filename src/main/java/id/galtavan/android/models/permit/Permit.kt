/*
 * Holds one permit, student permit or guestbook record from the server in a single flat shape, and
 * json() re-serializes it through Gson. Fields that a given endpoint does not send keep their
 * defaults.
 */
package id.galtavan.android.models.permit

import com.google.gson.Gson

import java.io.Serializable

class Permit : Serializable {
    /**
     * id_permit and key start as null, while the other strings start as the text "0", so an unset
     * id is null rather than "0".
     */
    var id_permit: String? = null
    var key: String? = null
    var name_permit: String? = "0"
    var day: String? = "0"
    var detail: String? = "0"
    /**
     * date and lastdate are the only non-nullable properties in this class.
     */
    var date: String = "0"
    var lastdate: String = "0"
    var status  : String? = "0"
    var img: String? = "0"
    var doc: String? = "0"
    var ttd: String? = "0"

    //santri Permit
    var staff : String? = "0"
    var nama_siswa : String? = "0"
    var kelas : String? = "0"
    var asrama : String? = "0"
    var kabag : String? = "0"
    var alasan : String? = "0"
    var aproval: String? = "0"


    fun json() : String {
        return Gson().toJson(this)
    }
}
