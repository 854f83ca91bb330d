/*
 * Declares the product and car endpoints used by the client. The writes (add, update, updateStock,
 * addVariant) are marked l_2 and o_2 and take every field as an e0_2 annotated with q_2. The image
 * is passed as a MultipartBody.Part whose q_2 carries no name. Reads and delete are marked f and take plain
 * strings through t_2. List and search calls yield a d_2 of Product lists, while write and delete
 * calls yield a Message.
 */
package id.galtavan.android.models.product

import id.galtavan.android.models.Message

import retrofit2.http.GET as f
import retrofit2.http.Multipart as l_2
import retrofit2.http.POST as o_2
import retrofit2.http.Part as q_2
import retrofit2.http.Query as t_2

import okhttp3.RequestBody as e0_2
import okhttp3.MultipartBody

import io.reactivex.Observable as d_2

interface ProductRestInterface  {

    /**
     * The Kotlin parameter nama is sent under the name "name_car". Every field shares the e0_2
     * type, so the compiler cannot catch swapped arguments, and callers must follow this exact
     * order.
     */
    @l_2
    @o_2("car/add.php") fun add(@q_2("key") key: e0_2, @q_2("name_car") nama : e0_2, @q_2("seattype") seattype : e0_2, @q_2("year") year : e0_2, @q_2("plate") plate : e0_2,
                                      @q_2("capacity") capacity : e0_2, @q_2("transition") transition : e0_2, @q_2("level") level : e0_2, @q_2("typecar") typecar : e0_2, @q_2 img: MultipartBody.Part?): d_2<Message>

    /**
     * Takes the same fields as add, plus the car id, sent as "id_car", in second position.
     */
    @l_2
    @o_2("car/update.php") fun update(@q_2("key") key: e0_2,@q_2("id_car") id: e0_2, @q_2("name_car") nama : e0_2, @q_2("seattype") seattype : e0_2, @q_2("year") year : e0_2, @q_2("plate") plate : e0_2,
                                      @q_2("capacity") capacity : e0_2, @q_2("transition") transition : e0_2, @q_2("level") level : e0_2, @q_2("typecar") typecar : e0_2, @q_2 img: MultipartBody.Part?): d_2<Message>

    @l_2
    @o_2("product/updatestock.php") fun updateStock(@q_2("key") key: e0_2, @q_2("id_product") id: e0_2, @q_2("stock") stok: e0_2, @q_2("reason") reason: e0_2): d_2<Message>

    /**
     * Several Kotlin names differ from the names sent: beli is sent as "purchase_price", jual as
     * "selling_price" and grosir as "wholesale_price". The master product id goes under
     * "id_master".
     */
    @l_2
    @o_2("product/insertvariant.php") fun addVariant(@q_2("key") key: e0_2, @q_2("name_product") nama : e0_2, @q_2("codeproduct") kode : e0_2 ,@q_2("id_master") id_product: e0_2,
                                              @q_2("purchase_price") beli : e0_2 , @q_2("selling_price") jual : e0_2, @q_2("stock") stok : e0_2,
                                              @q_2("minimalstock") minstok : e0_2, @q_2("description") deskripsi : e0_2, @q_2("online") online : e0_2, @q_2("have_stock") havestok : e0_2, @q_2("wholesale_price") grosir : e0_2, @q_2("tax") tax : e0_2, @q_2("alertstock") alertstock: e0_2, @q_2 img: MultipartBody.Part?): d_2<Message>

    /**
     * Takes the same three values as choose, plus type, from, to and date, all as strings.
     */
    @f("car/list.php") fun cekCar(@t_2("key") key:String, @t_2("trx") trx :String, @t_2("have_stock") check :String,
        @t_2 ("type") type : String, @t_2 ("from") from : String, @t_2 ("to") to : String, @t_2 ("date") date : String) : d_2<List<Product>>

    @f("product/list.php") fun choose(@t_2("key") key:String, @t_2("trx") trx :String, @t_2("have_stock") check :String) : d_2<List<Product>>

    @f("car/delete.php") fun delete(@t_2("key") key:String, @t_2("id") id :String) : d_2<Message>

    /**
     * The id_product argument is sent as "id_car".
     */
    @f("car/datacar.php") fun chooseVariable(@t_2("key") key:String, @t_2("id_car") id_product :String, @t_2("have_stock") check :String) : d_2<List<Product>>

    @f("product/listvariable.php") fun getsVariant(@t_2("key") key:String, @t_2("id_product") id_product :String) : d_2<List<Product>>

    @f("product/liststock.php") fun getsStock(@t_2("key") key:String) : d_2<List<Product>>

    @f("car/car.php") fun gets(@t_2 ("key") key:String) : d_2<List<Product>>

    /**
     * The search text is held in a parameter named id but is sent as "search".
     */
    @f("car/searchcar.php") fun SearchCar(@t_2 ("key") key:String,@t_2 ("search") id: String, @t_2("have_stock") check :String) : d_2<List<Product>>

    @f("product/search.php") fun chooseSearch(@t_2("key") key:String, @t_2("search") id: String, @t_2("have_stock") check :String) : d_2<List<Product>>

    @f("car/search.php") fun chooseSearchCar(@t_2("key") key:String, @t_2("search") id: String, @t_2("have_stock") check :String,
        @t_2 ("type") type : String, @t_2 ("from") from : String, @t_2 ("to") to : String, @t_2 ("date") date : String) : d_2<List<Product>>

    @f("product/searchvariant.php") fun searchVariant(@t_2("key") key:String, @t_2("search") id: String) : d_2<List<Product>>

    @f("product/searchstock.php") fun searchStock(@t_2("key") key:String, @t_2("search") id: String) : d_2<List<Product>>

    @f("product/searchbarcode.php") fun searchByBarcode(@t_2("key") key:String, @t_2("codeproduct") id: String) : d_2<List<Product>>

    @f("car/searchdatacar.php") fun search(@t_2("key") key:String, @t_2("search") id: String) : d_2<List<Product>>

    @f("car/listcar.php") fun listCar(@t_2("key") key:String, @t_2("trx") trx: String, @t_2("have_stock") check :String) : d_2<List<Product>>

    @f("product/sort.php") fun sort(@t_2("key") key:String) : d_2<List<Product>>

}
