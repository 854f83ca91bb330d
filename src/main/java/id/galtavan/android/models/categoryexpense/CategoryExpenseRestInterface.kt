/*
 * Declares the Retrofit endpoints for listing, searching, adding, renaming and deleting expense
 * categories. Every call carries the same key value. Each one returns an Observable that wraps either a
 * category list or a Message. searchCategory sends its id argument under the query name search.
 */
package id.galtavan.android.models.categoryexpense

import id.galtavan.android.models.Message

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import io.reactivex.Observable
interface CategoryExpenseRestInterface {
    @GET("categoryextend/list.php")
    @JvmSuppressWildcards
    fun getCategories(
        @Query("key") key: String,
    ): Observable<List<CategoryExpense>>


    //search
    @GET("categoryextend/search.php")
    @JvmSuppressWildcards
    fun searchCategory(
        @Query("key") key: String,
        @Query("search") id: String
    ): Observable<List<CategoryExpense>>


    @FormUrlEncoded
    @POST("categoryextend/insert.php")
    @JvmSuppressWildcards
    fun addCategory(
        @Field("key") key: String,
        @Field("expense_category") kategori: String
    ): Observable<Message>

    /**
     * Needs both the category id and the new name. Only the form names id and expense_category
     * reach the server.
     */
    @FormUrlEncoded
    @POST("categoryextend/update.php")
    @JvmSuppressWildcards
    fun updateCategory(
        @Field("key") key: String,
        @Field("id") id: String,
        @Field("expense_category") kategori: String
    ): Observable<Message>

    /**
     * Deletion is a GET, so key and id travel in the query string.
     */
    @GET("categoryextend/delete.php")
    @JvmSuppressWildcards
    fun deleteCategory(
        @Query("key") key: String,
        @Query("id") id: String
    ): Observable<Message>


}
