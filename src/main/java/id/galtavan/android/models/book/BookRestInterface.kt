/*
 * Declares the Retrofit endpoints around a booking. GET lookups, keyed by id or no_invoice, return
 * lists of Tracking. Form-encoded POSTs carry route, distance, price, parcel and coordinate fields
 * and return lists of Book. On the POSTs, the @Field value, not the Kotlin parameter name, is what
 * the server receives. Every call returns a cold Observable, so nothing is sent until
 * subscription, and each new subscription sends the request again. Nearly every parameter is a
 * String, so swapping two arguments of the same count compiles silently and sends wrong data.
 */
package id.galtavan.android.models.book

import id.galtavan.android.models.tracking.Tracking
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import io.reactivex.Observable
interface BookRestInterface {
    /**
     * Sends key, type and id in the query string to tracking/datanew.php. The response body must
     * decode as a JSON array matching Tracking.
     */
    @GET(value = "tracking/datanew.php")
    fun getTracking(@Query(value = "key") key: String, @Query(value = "type") type: String,
                @Query(value = "id") id: String):
            Observable<List<Tracking>>

    /**
     * Differs from getTracking only in path and in having no type parameter. The id goes out as a
     * plain query value.
     */
    @GET(value = "tracking/dataorder.php")
    fun getData(@Query(value = "key") key: String, @Query(value = "id") id: String):
            Observable<List<Tracking>>

    /**
     * The only order/ POST. It carries names, addresses, trip metrics, price and type, but no
     * no_invoice, route_list, coordinates or parcel fields.
     */
    @FormUrlEncoded
    @POST(value = "order/order.php")
    fun getOrder(@Field(value = "key") key: String, @Field(value = "name_pickup") name_pickup: String,
                 @Field(value = "name_dest") name_dest: String,
                 @Field(value = "add_pickup") add_pickup: String, @Field(value = "add_dest") add_dest: String,
                 @Field(value = "duration") duration: String, @Field(value = "distance") distance: String,
                 @Field(value = "distancemeter") distancemeter: String,
                 @Field(value = "price") price: String, @Field(value = "type") type: String):
            Observable<List<Book>>

    /**
     * getAccept and getCancel identify the order by id, while getConfirm and getFinish use
     * no_invoice. The caller must hold the matching identifier for each call.
     */
    @GET(value = "order/accept.php")
    fun getAccept(@Query(value = "key") key: String,@Query(value = "id") id: String):
            Observable<List<Tracking>>


    /**
     * Adds a type query value alongside id. It returns Tracking rows, unlike batalOrder, which
     * posts to a different path and returns Book.
     */
    @GET(value = "order/cancel.php")
    fun getCancel(@Query(value = "key") key: String,@Query(value = "id") id: String,
                  @Query(value = "type") type: String):
            Observable<List<Tracking>>

    /**
     * Sends only key and no_invoice as query parameters to order/confirm.php.
     */
    @GET(value = "order/confirm.php")
    fun getConfirm(@Query(value = "key") key: String,@Query(value = "no_invoice") no_invoice: String):
            Observable<List<Tracking>>

    /**
     * Same shape as getConfirm, but sent to order/finish.php.
     */
    @GET(value = "order/finish.php")
    fun getFinish(@Query(value = "key") key: String,@Query(value = "no_invoice") no_invoice: String):
            Observable<List<Tracking>>


    /**
     * route_list carries text the caller has already built, named routeListJson. Form encoding
     * percent-escapes characters such as {, " and &, and the server gets the decoded text. Pickup
     * and destination names are not sent here.
     */
    @FormUrlEncoded
    @POST(value = "transaction/datanew.php")
    fun getDetail(@Field(value = "key") key: String,
                  @Field(value = "route_list") routeListJson: String,
                 @Field(value = "duration") duration: String, @Field(value = "distance") distance: String,
                 @Field(value = "distancemeter") distancemeter: String,
                 @Field(value = "price") price: String, @Field(value = "type") type: String,
                 @Field(value = "no_invoice") no_invoice: String):
            Observable<List<Book>>

    /**
     * Has 19 parameters: getOrder's trip fields plus totaldriver, receiver, goods, fee, latitude,
     * longitude and no_invoice, posted to transaction/dataorder.php.
     */
    @FormUrlEncoded
    @POST(value = "transaction/dataorder.php")
    fun getDetailOrder(@Field(value = "key") key: String, @Field(value = "totaldriver") totaldriver: String, @Field(value = "name_pickup") name_pickup: String,
                 @Field(value = "name_dest") name_dest: String,
                 @Field(value = "add_pickup") add_pickup: String, @Field(value = "add_dest") add_dest: String,
                 @Field(value = "duration") duration: String, @Field(value = "distance") distance: String,
                 @Field(value = "distancemeter") distancemeter: String,
                 @Field(value = "price") price: String, @Field(value = "type") type: String,
                 @Field(value = "receiver") receiver: String, @Field(value = "phonereceiver") phonereceiver: String,
                 @Field(value = "name_goods") name_goods: String, @Field(value = "name_weigth") name_weigth: String,
                 @Field(value = "fee") fee: String,
                 @Field(value = "latitude") latitude: String,
                 @Field(value = "longitude") longitude: String,
                 @Field(value = "no_invoice") no_invoice: String):
            Observable<List<Book>>

    /**
     * Matches getDetailOrder but inserts route_list as the second argument, giving 20 in all.
     * Every later argument shifts by one position, so copying a getDetailOrder call and adding a
     * value at the end misplaces fields.
     */
    @FormUrlEncoded
    @POST(value = "transaction/datasendnew.php")
    fun getDetailSend(@Field(value = "key") key: String,
                      @Field(value = "route_list") routeListJson: String, @Field(value = "totaldriver") totaldriver: String, @Field(value = "name_pickup") name_pickup: String,
                 @Field(value = "name_dest") name_dest: String,
                 @Field(value = "add_pickup") add_pickup: String, @Field(value = "add_dest") add_dest: String,
                 @Field(value = "duration") duration: String, @Field(value = "distance") distance: String,
                 @Field(value = "distancemeter") distancemeter: String,
                 @Field(value = "price") price: String, @Field(value = "type") type: String,
                 @Field(value = "receiver") receiver: String, @Field(value = "phonereceiver") phonereceiver: String,
                 @Field(value = "name_goods") name_goods: String, @Field(value = "name_weigth") name_weigth: String,
                 @Field(value = "fee") fee: String,
                 @Field(value = "latitude") latitude: String,
                 @Field(value = "longitude") longitude: String,
                 @Field(value = "no_invoice") no_invoice: String):
            Observable<List<Book>>

    /**
     * First of two overloads posting to transaction/datafood.php. This one takes 18 Strings and
     * sends no totaldriver, data or id_store fields.
     */
    @FormUrlEncoded
    @POST(value = "transaction/datafood.php")
    fun getDetailFood(@Field(value = "key") key: String, @Field(value = "name_pickup") name_pickup: String,
                      @Field(value = "name_dest") name_dest: String,
                      @Field(value = "add_pickup") add_pickup: String, @Field(value = "add_dest") add_dest: String,
                      @Field(value = "duration") duration: String, @Field(value = "distance") distance: String,
                      @Field(value = "distancemeter") distancemeter: String,
                      @Field(value = "price") price: String, @Field(value = "type") type: String,
                      @Field(value = "receiver") receiver: String, @Field(value = "phonereceiver") phonereceiver: String,
                      @Field(value = "name_goods") name_goods: String, @Field(value = "name_weigth") name_weigth: String,
                      @Field(value = "fee") fee: String,
                      @Field(value = "latitude") latitude: String,
                      @Field(value = "longitude") longitude: String,
                      @Field(value = "no_invoice") no_invoice: String):
            Observable<List<Book>>


    /**
     * Takes 21 Strings, adding totaldriver, data and id_store after key. Kotlin picks between the
     * overloads by argument count, and both reach the same path with different field sets.
     */
    @FormUrlEncoded
    @POST(value = "transaction/datafood.php")
    fun getDetailFood(@Field(value = "key") key: String, @Field(value = "totaldriver") totaldriver: String,
                      @Field(value = "data") data: String, @Field(value = "id_store") id_store: String,
                      @Field(value = "name_pickup") name_pickup: String,
                      @Field(value = "name_dest") name_dest: String,
                      @Field(value = "add_pickup") add_pickup: String, @Field(value = "add_dest") add_dest: String,
                      @Field(value = "duration") duration: String, @Field(value = "distance") distance: String,
                      @Field(value = "distancemeter") distancemeter: String,
                      @Field(value = "price") price: String, @Field(value = "type") type: String,
                      @Field(value = "receiver") receiver: String, @Field(value = "phonereceiver") phonereceiver: String,
                      @Field(value = "name_goods") name_goods: String, @Field(value = "name_weigth") name_weigth: String,
                      @Field(value = "fee") fee: String,
                      @Field(value = "latitude") latitude: String,
                      @Field(value = "longitude") longitude: String,
                      @Field(value = "no_invoice") no_invoice: String):
            Observable<List<Book>>


    /**
     * Here route_list sits near the end, after voucher and before driver, not second as in
     * getDetail. The routes argument must be placed at position 15 of 16.
     */
    @FormUrlEncoded
    @POST(value = "transaction/voucher.php")
    fun getVoucher(
            @Field(value = "key") key: String,
            @Field(value = "name_pickup") name_pickup: String,
            @Field(value = "name_dest") name_dest: String,
            @Field(value = "add_pickup") add_pickup: String,
            @Field(value = "add_dest") add_dest: String,
            @Field(value = "duration") duration: String,
            @Field(value = "distance") distance: String,
            @Field(value = "distancemeter") distancemeter: String,
            @Field(value = "price") price: String,
            @Field(value = "type") type: String,
            @Field(value = "latitude") latitude: String,
            @Field(value = "longitude") longitude: String,
            @Field(value = "no_invoice") no_invoice: String,
            @Field(value = "voucher") voucher: String,
            @Field(value = "route_list") routes: String,
            @Field(value = "driver") driver: String):
            Observable<List<Book>>

    /**
     * Has the same field order as getDetailOrder with voucher appended, 20 parameters. The Kotlin
     * names goods and nameweigth go out as name_goods and name_weigth.
     */
    @FormUrlEncoded
    @POST(value = "transaction/vouchersend.php")
    fun getVoucherSend(@Field(value = "key") key: String,
                       @Field(value = "totaldriver") totaldriver: String,
                       @Field(value = "name_pickup") name_pickup: String,
                      @Field(value = "name_dest") name_dest: String,
                       @Field(value = "add_pickup") add_pickup: String,
                       @Field(value = "add_dest") add_dest: String,
                       @Field(value = "duration") duration: String,
                       @Field(value = "distance") distance: String,
                      @Field(value = "distancemeter") distancemeter: String,
                       @Field(value = "price") price: String,
                       @Field(value = "type") type: String,
                       @Field(value = "receiver") receiver: String,
                       @Field(value = "phonereceiver") phonereceiver: String,
                       @Field(value = "name_goods") goods: String,
                       @Field(value = "name_weigth") nameweigth: String,
                       @Field(value = "fee") fee: String,
                       @Field(value = "latitude") latitude: String,
                       @Field(value = "longitude") longitude: String,
                       @Field(value = "no_invoice") no_invoice: String,
                       @Field(value = "voucher") voucher: String):
            Observable<List<Book>>

    /**
     * Mirrors the 21-parameter getDetailFood with voucher appended, 22 in all, posted to
     * transaction/voucherfood.php.
     */
    @FormUrlEncoded
    @POST(value = "transaction/voucherfood.php")
    fun getVoucherFood(@Field(value = "key") key: String,
                       @Field(value = "totaldriver") totaldriver: String,
                       @Field(value = "data") data: String, @Field(value = "id_store") id_store: String,
                       @Field(value = "name_pickup") name_pickup: String,
                       @Field(value = "name_dest") name_dest: String,
                       @Field(value = "add_pickup") add_pickup: String, @Field(value = "add_dest") add_dest: String,
                       @Field(value = "duration") duration: String, @Field(value = "distance") distance: String,
                       @Field(value = "distancemeter") distancemeter: String,
                       @Field(value = "price") price: String, @Field(value = "type") type: String,
                       @Field(value = "receiver") receiver: String, @Field(value = "phonereceiver") phonereceiver: String,
                       @Field(value = "name_goods") goods: String, @Field(value = "name_weigth") nameweigth: String,
                       @Field(value = "fee") fee: String,
                       @Field(value = "latitude") latitude: String,
                       @Field(value = "longitude") longitude: String,
                       @Field(value = "no_invoice") no_invoice: String,
                       @Field(value = "voucher") voucher: String):
            Observable<List<Book>>

    /**
     * Posts only key and id as form fields to transaction/batalorder.php and decodes the reply as
     * Book rows.
     */
    @FormUrlEncoded
    @POST(value = "transaction/batalorder.php")
    fun batalOrder(
            @Field(value = "key") key: String,
            @Field(value = "id") id: String):
            Observable<List<Book>>

    /**
     * Weight is used without an import, so it resolves to id.galtavan.android.models.book. Only
     * key is sent.
     */
    @GET(value = "order/weight.php")
    fun getWeight(@Query(value = "key") key: String):
            Observable<List<Weight>>

}
