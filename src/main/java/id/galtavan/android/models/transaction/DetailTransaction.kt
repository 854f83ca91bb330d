/*
 * Holds one transaction detail reply: struk carries the receipt header and data its line items,
 * and both are nullable, so a reply missing either leaves it null.
 */
package id.galtavan.android.models.transaction

import java.io.Serializable

/**
 * A transaction's receipt (struk) and its product lines.
 */
class DetailTransaction : Serializable {
    var struk: Struk? = null
    var data: List<Data>? = null

    /**
     * Receipt header fields, all kept as text, including the driver and store ratings and
     * comments.
     */
    class Struk : Serializable {
        var no_invoice: String? = null
        var name_customer: String? = null
        var totallast: String? = null
        var total: String? = null
        var date: String? = null
        var payment: String? = null
        var status: String? = null
        var due_date: String? = null
        var type: String? = null
        var name_driver: String? = null
        var phone_driver: String? = null
        var plate: String? = null
        var name_store: String? = null
        var route: String? = null
        var rating_driver: String? = null
        var rating_mitra: String? = null
        var comment_driver: String? = null
        var comment_mitra: String? = null
    }

    /**
     * One product line; price, amount and totalprice are text as received, so any total must be
     * parsed rather than read as a number.
     */
    class Data : Serializable {
        var name_product: String? = null
        var price: String? = null
        var amount: String? = null
        var note: String? = null
        var totalprice: String? = null
    }
}
