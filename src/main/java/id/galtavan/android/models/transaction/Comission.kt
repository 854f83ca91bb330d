package id.galtavan.android.models.transaction

import java.io.Serializable

/**
 * One day of commission history: its rows, the day's total and the overall commission.
 */
class Comission : Serializable {
    var date: String? = null
    var detail: List<DetailCOmmision>? = null
    var totalorderall: String = "0"
    var totalcommision: String? = null
}
