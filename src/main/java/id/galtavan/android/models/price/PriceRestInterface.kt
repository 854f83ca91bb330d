/*
 * Declares three price lookups that each take a key string sent as "key" and yield a d_2 wrapping
 * a list of Price.
 */
package id.galtavan.android.models.price

import retrofit2.http.GET as f
import retrofit2.http.Query as t_2

import io.reactivex.Observable as d_2

interface PriceRestInterface  {
    @f("chat/fast.php") fun getChat(@t_2("key") key:String) : d_2<List<Price>>

    @f("price/listprice.php") fun getPrice(@t_2("key") key:String, @t_2("type") type: String) : d_2<List<Price>>

    @f("price/list.php") fun gets(@t_2("key") key:String, @t_2("nominal") nominal: Double) : d_2<List<Price>>
}
