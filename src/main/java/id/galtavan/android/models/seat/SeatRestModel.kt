/*
 * Adapts the seat endpoints for callers that work with plain Strings, and converts values to the
 * RequestBody parts that the multipart calls need. Every method returns the Retrofit Observable
 * with the request subscribed on the RxJava I/O scheduler. Results, including errors, are observed
 * on the Android main thread. No request is made until a caller subscribes, and each subscription
 * sends the request again.
 */
package id.galtavan.android.models.seat

import android.content.Context
import id.galtavan.android.models.Message
import id.galtavan.android.rest.RestClient
import id.galtavan.android.rest.RestModel
import okhttp3.MediaType
import okhttp3.RequestBody
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import id.galtavan.android.utils.Helper.createPartFromString

class SeatRestModel constructor(context: Context) : RestModel<SeatRestInterface>(context) {
    override fun createRestInterface(): SeatRestInterface {
        return RestClient.createService(SeatRestInterface::class.java)
    }

     fun getSeat(key : String,id : String) : Observable<List<Seat>> {
        return getRestInterface().getSeat(key,id).subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

     /**
      * Wraps each String in a text/plain RequestBody so the multipart call sends it as a plain
      * string part. For example, level "2" is sent as the text 2 under the part name level.
      */
     fun updateSeat(key : String,id: String,name: String,level : String) : Observable<Message> {
        return getRestInterface().updateSeat(
            createPartFromString(key),
            createPartFromString(id),
            createPartFromString(name),
            createPartFromString(level)
        ).subscribeOn(
            Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

     fun gets(key : String,id : String,date : String) : Observable<List<Seat>> {
        return getRestInterface().gets(key,id,date).subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

     fun delete(key : String,id : String) : Observable<List<Seat>> {
        return getRestInterface().delete(key,id).subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

     fun book(key : String,id : String,date : String) : Observable<List<Seat>> {
        return getRestInterface().book(key,id,date).subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

     /**
      * seat is forwarded as is, so passing null drops the seat field from the form instead of
      * sending an empty string.
      */
     fun addPax(key : String,name : String,old : String,seat : String?,session : String,date : String) : Observable<List<Seat>> {
        return getRestInterface().addPax(key,name,old,seat,session,date).subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun addPaxNoseat(key : String,name : String,old : String,seat : String?,session : String,date : String) : Observable<List<Seat>> {
        return getRestInterface().addPaxNoseat(key,name,old,seat,session,date).subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }


     /**
      * Builds the parts with createPartFromString instead of creating RequestBody inline. The
      * arguments must stay in this order because the interface maps them by position to key,
      * id_seat, price, date_first and date_last.
      */
     fun addSchedule(key : String,id_seat : String,price : String,datefirst: String,datelast: String) : Observable<Message> {
        return getRestInterface().addSchedule(createPartFromString(key),
                createPartFromString(id_seat),
                createPartFromString(price),
                createPartFromString(datefirst),
                createPartFromString(datelast))
                .subscribeOn(
                        Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }


}
