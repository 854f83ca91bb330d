/*
 * Retrofit GET endpoint that emits the TypeStore list as an Observable.
 */
package id.galtavan.android.models.typestore

import retrofit2.http.GET

import io.reactivex.Observable
interface TypeStoreRestInterface {
    @GET("typestore/list.php")
    fun geTypestore(): Observable<List<TypeStore>>
}
