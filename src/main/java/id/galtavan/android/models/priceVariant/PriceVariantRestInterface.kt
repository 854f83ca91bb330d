/*
 * Declares create, update, delete and list calls for price variants. add and update are marked e_2
 * and o_2 and take c parameters, while delete and gets are marked f and take t_2 parameters. All
 * return a Message except gets, which returns a PriceVariant list.
 */
package id.galtavan.android.models.priceVariant

import id.galtavan.android.models.Message

import retrofit2.http.Field as c
import retrofit2.http.FormUrlEncoded as e_2
import retrofit2.http.GET as f
import retrofit2.http.POST as o_2
import retrofit2.http.Query as t_2

import io.reactivex.Observable as d_2

interface PriceVariantRestInterface  {
    @e_2 @o_2("pricevariant/insert.php") fun add(@c("key") key:String, @c("minimal") minimal: String, @c("price") price:String, @c("id_product") id_product: String) : d_2<Message>
    @e_2 @o_2("pricevariant/update.php") fun update(@c("key") key:String, @c("id") id: String, @c("minimal") minimal: String, @c("nominal") nominal: String) : d_2<Message>

    @f("pricevariant/delete.php") fun delete(@t_2("key") key:String, @t_2("id") id: String) : d_2<Message>
    @f("pricevariant/list.php") fun gets(@t_2("key") key:String, @t_2("id_produk") id_produk: String) : d_2<List<PriceVariant>>

}
