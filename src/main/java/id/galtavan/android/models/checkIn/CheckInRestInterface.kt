/*
 * Declares the check-in endpoints under checkin/, which CheckInRestModel creates through
 * RestClient.createService and then calls. Only add takes its values as e0_2 parts and answers
 * with a Message. Every other call takes plain strings and answers with a list of CheckIn records.
 */
package id.galtavan.android.models.checkIn

import id.galtavan.android.models.Message
import id.galtavan.android.models.transaction.Transaction

import retrofit2.http.GET as f
import retrofit2.http.Multipart as l_2
import retrofit2.http.POST as o_2
import retrofit2.http.Part as q_2
import retrofit2.http.Query as t_2

import okhttp3.RequestBody as e0_2

import io.reactivex.Observable as d_2

interface CheckInRestInterface {
    @l_2
    @o_2("checkin/pay.php")
    fun add(
        @q_2("key") key: e0_2,
        @q_2("code") code: e0_2,
        @q_2("latitude") latitude: e0_2,
        @q_2("longitude") longitude: e0_2
    ): d_2<Message>

    /**
     * gets and getsdata take the same key and id parameters and differ only in path.
     */
    @f("checkin/pax.php")
    fun gets(
        @t_2("key") key: String,
        @t_2("id") id: String
    ): d_2<List<CheckIn>>

    @f("checkin/datapax.php")
    fun getsdata(
        @t_2("key") key: String,
        @t_2("id") id: String
    ): d_2<List<CheckIn>>

    @f("checkin/finishdrive.php")
    fun finishDrive(
        @t_2("key") key: String,
        @t_2("id") id: String,
        @t_2("latitude") latitude: String,
        @t_2("longitude") longitude: String,
    ): d_2<List<CheckIn>>

    @f("checkin/startdrive.php")
    fun startDrive(
        @t_2("key") key: String,
        @t_2("id") id: String,
        @t_2("latitude") latitude: String,
        @t_2("longitude") longitude: String,
    ): d_2<List<CheckIn>>

    /**
     * The Kotlin parameter is named id, but its value is sent under the name code.
     */
    @f("checkin/getorder.php")
    fun searchByBarcode(
        @t_2("key") key: String,
        @t_2("code") id: String
    ): d_2<List<CheckIn>>

    /** The signed-in driver's trips, each day led by a "header" row. */
    @f("checkin/history.php")
    fun history(@t_2("key") key: String): d_2<List<Transaction>>
}
