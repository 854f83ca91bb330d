/*
 * One vehicle colour of the colour picker.
 */
package id.galtavan.android.models.color

import java.io.Serializable

class Color : Serializable {
    var id_color: String? = null
    var name_color: String? = null
}
