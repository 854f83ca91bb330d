package id.galtavan.android.models.newProduct

import java.io.Serializable

/** A product sub-category: its id and name. */
class SubCategoryData : Serializable {
    var id_category: String? = null
    var name_category: String? = null
}
