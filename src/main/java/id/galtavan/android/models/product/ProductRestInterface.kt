/*
 * Declares the product and car endpoints used by the client. The writes (add, update, updateStock,
 * addVariant) are marked Multipart and POST and take every field as a RequestBody annotated with Part. The image
 * is passed as a MultipartBody.Part whose Part carries no name. Reads and delete are marked GET and take plain
 * strings through Query. List and search calls yield an Observable of Product lists, while write and delete
 * calls yield a Message.
 */
package id.galtavan.android.models.product

import id.galtavan.android.models.Message

import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import okhttp3.RequestBody
import okhttp3.MultipartBody

import io.reactivex.Observable
interface ProductRestInterface  {

    /**
     * The Kotlin parameter nama is sent under the name "name_car". Every field shares the RequestBody
     * type, so the compiler cannot catch swapped arguments, and callers must follow this exact
     * order.
     */
    @Multipart
    @POST("car/add.php") fun add(@Part("key") key: RequestBody, @Part("name_car") nama : RequestBody, @Part("seattype") seattype : RequestBody, @Part("year") year : RequestBody, @Part("plate") plate : RequestBody,
                                      @Part("capacity") capacity : RequestBody, @Part("transition") transition : RequestBody, @Part("level") level : RequestBody, @Part("typecar") typecar : RequestBody, @Part img: MultipartBody.Part?): Observable<Message>

    /**
     * Takes the same fields as add, plus the car id, sent as "id_car", in second position.
     */
    @Multipart
    @POST("car/update.php") fun update(@Part("key") key: RequestBody,@Part("id_car") id: RequestBody, @Part("name_car") nama : RequestBody, @Part("seattype") seattype : RequestBody, @Part("year") year : RequestBody, @Part("plate") plate : RequestBody,
                                      @Part("capacity") capacity : RequestBody, @Part("transition") transition : RequestBody, @Part("level") level : RequestBody, @Part("typecar") typecar : RequestBody, @Part img: MultipartBody.Part?): Observable<Message>

    @Multipart
    @POST("product/updatestock.php") fun updateStock(@Part("key") key: RequestBody, @Part("id_product") id: RequestBody, @Part("stock") stok: RequestBody, @Part("reason") reason: RequestBody): Observable<Message>

    /**
     * Several Kotlin names differ from the names sent: beli is sent as "purchase_price", jual as
     * "selling_price" and grosir as "wholesale_price". The master product id goes under
     * "id_master".
     */
    @Multipart
    @POST("product/insertvariant.php") fun addVariant(@Part("key") key: RequestBody, @Part("name_product") nama : RequestBody, @Part("codeproduct") kode : RequestBody ,@Part("id_master") id_product: RequestBody,
                                              @Part("purchase_price") beli : RequestBody , @Part("selling_price") jual : RequestBody, @Part("stock") stok : RequestBody,
                                              @Part("minimalstock") minstok : RequestBody, @Part("description") deskripsi : RequestBody, @Part("online") online : RequestBody, @Part("have_stock") havestok : RequestBody, @Part("wholesale_price") grosir : RequestBody, @Part("tax") tax : RequestBody, @Part("alertstock") alertstock: RequestBody, @Part img: MultipartBody.Part?): Observable<Message>

    /**
     * Takes the same three values as choose, plus type, from, to and date, all as strings.
     */
    @GET("car/list.php") fun cekCar(@Query("key") key:String, @Query("trx") trx :String, @Query("have_stock") check :String,
        @Query ("type") type : String, @Query ("from") from : String, @Query ("to") to : String, @Query ("date") date : String) : Observable<List<Product>>

    @GET("product/list.php") fun choose(@Query("key") key:String, @Query("trx") trx :String, @Query("have_stock") check :String) : Observable<List<Product>>

    @GET("car/delete.php") fun delete(@Query("key") key:String, @Query("id") id :String) : Observable<Message>

    /**
     * The id_product argument is sent as "id_car".
     */
    @GET("car/datacar.php") fun chooseVariable(@Query("key") key:String, @Query("id_car") id_product :String, @Query("have_stock") check :String) : Observable<List<Product>>

    @GET("product/listvariable.php") fun getsVariant(@Query("key") key:String, @Query("id_product") id_product :String) : Observable<List<Product>>

    @GET("product/liststock.php") fun getsStock(@Query("key") key:String) : Observable<List<Product>>

    @GET("car/car.php") fun gets(@Query ("key") key:String) : Observable<List<Product>>

    /**
     * The search text is held in a parameter named id but is sent as "search".
     */
    @GET("car/searchcar.php") fun SearchCar(@Query ("key") key:String,@Query ("search") id: String, @Query("have_stock") check :String) : Observable<List<Product>>

    @GET("product/search.php") fun chooseSearch(@Query("key") key:String, @Query("search") id: String, @Query("have_stock") check :String) : Observable<List<Product>>

    @GET("car/search.php") fun chooseSearchCar(@Query("key") key:String, @Query("search") id: String, @Query("have_stock") check :String,
        @Query ("type") type : String, @Query ("from") from : String, @Query ("to") to : String, @Query ("date") date : String) : Observable<List<Product>>

    @GET("product/searchvariant.php") fun searchVariant(@Query("key") key:String, @Query("search") id: String) : Observable<List<Product>>

    @GET("product/searchstock.php") fun searchStock(@Query("key") key:String, @Query("search") id: String) : Observable<List<Product>>

    @GET("product/searchbarcode.php") fun searchByBarcode(@Query("key") key:String, @Query("codeproduct") id: String) : Observable<List<Product>>

    @GET("car/searchdatacar.php") fun search(@Query("key") key:String, @Query("search") id: String) : Observable<List<Product>>

    @GET("car/listcar.php") fun listCar(@Query("key") key:String, @Query("trx") trx: String, @Query("have_stock") check :String) : Observable<List<Product>>

    @GET("product/sort.php") fun sort(@Query("key") key:String) : Observable<List<Product>>

}
