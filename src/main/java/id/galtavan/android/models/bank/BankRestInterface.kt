/*
 * Declares four Retrofit GET calls that send key as a query parameter and parse each response as a
 * list of Bank. searchBank also sends its id argument under the wire name search.
 */
package id.galtavan.android.models.bank

import retrofit2.http.GET
import retrofit2.http.Query
import io.reactivex.Observable
interface BankRestInterface {
    @GET(value = "bank/list.php")
    fun getBank(@Query(value = "key") key: String):
            Observable<List<Bank>>

    @GET(value = "payment/bank.php")
    fun getBankAdmin(@Query(value = "key") key: String):
            Observable<List<Bank>>

    @GET(value = "payment/stokis.php")
    fun getStokis(@Query(value = "key") key: String):
            Observable<List<Bank>>

    @GET(value = "bank/search.php")
    fun searchBank(@Query(value = "key") key: String, @Query(value = "search") id: String):
            Observable<List<Bank>>

}
