package id.galtavan.android.models

import java.io.Serializable

/**
 * One choice of a BottomDialogTwo list: its id and the text shown.
 */
class DialogModelTwo : Serializable {
    var id: String? = null
    var value: String? = null
}
