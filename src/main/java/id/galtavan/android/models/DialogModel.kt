package id.galtavan.android.models

import java.io.Serializable

/**
 * One choice of a BottomDialog list: its id and the text shown.
 */
class DialogModel : Serializable {
    var id: String? = null
    var value: String? = null
}
