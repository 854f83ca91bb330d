/*
 * Declares the city endpoints, which CityRestModel creates through RestClient.createService. add
 * and update take every field as an e0_2 part and answer with a Message. The lookups take plain
 * strings and answer with City, Route or Type data.
 */
package id.galtavan.android.models.city

import id.galtavan.android.models.Message

import retrofit2.http.GET as f
import retrofit2.http.Multipart as l_2
import retrofit2.http.POST as o_2
import retrofit2.http.Part as q_2
import retrofit2.http.Query as t_2

import okhttp3.RequestBody as e0_2

import io.reactivex.Observable as d_2

interface CityRestInterface {
    /**
     * add and update send the same seven trip fields plus driver. add identifies the record by
     * id_car, update by id.
     */
    @l_2
    @o_2("city/insert.php")
    fun add(
        @q_2("key") key: e0_2,
        @q_2("id_car") id_car: e0_2,
        @q_2("departure") departure: e0_2,
        @q_2("departuredetail") departuredetail: e0_2,
        @q_2("departurehour") departurehour: e0_2,
        @q_2("destination") destination: e0_2,
        @q_2("destinationdetail") destinationdetail: e0_2,
        @q_2("destinationhour") destinationhour: e0_2,
        @q_2("driver") driver: e0_2
    ): d_2<Message>

    @f("city/delete.php")
    fun delete(
        @t_2("key") key: String,
        @t_2("id") id: String
    ): d_2<Message>

    /**
     * The value passed as id is sent under the name id_customer.
     */
    @f("city/detail.php")
    fun detail(
        @t_2("key") key: String,
        @t_2("id_customer") id: String
    ): d_2<City>

    /**
     * getArea and getTypes take no key, unlike every other call here.
     */
    @f("city/area.php")
    fun getArea(

    ): d_2<List<City>>

    @f("city/route.php")
    fun getRoute(
        @t_2("key") key: String,
        @t_2("id_car") id_car: String
    ): d_2<List<Route>>

    /**
     * Lives under profile/ rather than city/, and takes a key where getTypes does not.
     */
    @f("profile/type.php")
    fun getType(
        @t_2("key") key: String
    ): d_2<List<Type>>

    @f("city/type.php")
    fun getTypes(): d_2<List<Type>>

    @f("city/list.php")
    fun gets(
        @t_2("key") key: String
    ): d_2<List<City>>

    /**
     * The Kotlin parameter is named id, but it carries the search text.
     */
    @f("city/search.php")
    fun search(
        @t_2("key") key: String,
        @t_2("search") id: String
    ): d_2<List<City>>

    @l_2
    @o_2("city/update.php")
    fun update(
        @q_2("key") key: e0_2,
        @q_2("id") id: e0_2,
        @q_2("departure") departure: e0_2,
        @q_2("departuredetail") departuredetail: e0_2,
        @q_2("departurehour") departurehour: e0_2,
        @q_2("destination") destination: e0_2,
        @q_2("destinationdetail") destinationdetail: e0_2,
        @q_2("destinationhour") destinationhour: e0_2,
        @q_2("driver") driver: e0_2
    ): d_2<Message>
}
