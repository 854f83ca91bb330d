/*
 * A plain serializable holder of nullable strings, filled either field by field or all at once
 * through set.
 */
package id.galtavan.android.models.transaction

import java.io.Serializable

/**
 * One row of a balance or transaction history; type "header" marks a date group row.
 */
class Transaction : Serializable {
    var uuid: String? = null
    var name_product: String? = null
    var name_supplier: String? = null
    var name_table: String? = null
    var img: String? = null
    var no_invoice: String? = null
    var date: String? = null
    var payment: String? = null
    var totalorder: String? = null
    var nominal: String? = null
    var nominal2: String? = null
    var status: String? = null
    var type: String? = null
    var order: String? = null

    /**
     * Overwrites every field except name_table, which keeps what it held before; a null argument
     * clears its field, so a later read of that field gives null.
     */
    fun set(uuid: String?, name_product: String?, name_supplier: String?, img: String?, no_invoice: String?,
            date: String?, payment: String?, totalorder: String?, nominal: String?, nominal2: String?,
            status: String?, type: String?, order: String?) {
        this.uuid = uuid
        this.name_product = name_product
        this.name_supplier = name_supplier
        this.img = img
        this.no_invoice = no_invoice
        this.date = date
        this.payment = payment
        this.totalorder = totalorder
        this.nominal = nominal
        this.nominal2 = nominal2
        this.status = status
        this.type = type
        this.order = order
    }
}
