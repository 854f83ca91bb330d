package id.galtavan.android.models.category

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface CategoryRestInterface {

    /** The product categories of one kind of store, e.g. "General Store" or "Service products". */
    @GET("category/store.php")
    fun getCategoryStore(@Query("key") key: String, @Query("id") id: String): Observable<MutableList<Category>>
}
