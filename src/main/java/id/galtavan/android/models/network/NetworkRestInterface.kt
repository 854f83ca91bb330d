package id.galtavan.android.models.network

import retrofit2.http.GET
import retrofit2.http.Query
import io.reactivex.Observable as d_2

interface NetworkRestInterface {
    @GET(value = "network/list.php")
    fun gets(@Query(value = "key") key: String): d_2<List<Network>>

    @GET(value = "network/search.php")
    fun search(@Query(value = "key") key: String, @Query(value = "search") search: String): d_2<List<Network>>

    @GET(value = "network/sub.php")
    fun sub(@Query(value = "key") key: String, @Query(value = "id") id: String): d_2<MutableList<Network>>
}
