/*
 * Adapts ChatRestInterface for callers that hold plain strings and file paths. Query and form
 * calls pass their arguments on unchanged. Multipart calls first turn the strings into RequestBody
 * parts and an optional image path into a file part, either inline in sendPost or through the
 * Helper.createPartFromString and Helper.createPartFromFile. Every call then chains .subscribeOn(Schedulers.io()) and .observeOn(AndroidSchedulers.mainThread())
 * before the Observable is returned.
 */
package id.galtavan.android.models.chat

import io.reactivex.android.schedulers.AndroidSchedulers

import android.content.Context

import id.galtavan.android.utils.Helper

import id.galtavan.android.models.Message
import id.galtavan.android.rest.RestClient
import id.galtavan.android.rest.RestModel

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class ChatRestModel(context: Context) : RestModel<ChatRestInterface>(context) {
    /**
     * Gives the base RestModel its interface instance from RestClient.create. The methods below
     * use it through restInterface.
     */
    override fun createRestInterface(): ChatRestInterface =
        RestClient.create(ChatRestInterface::class.java)

    fun getsPost(key: String): Observable<List<Chat>> =
        restInterface
            .getsPost(key)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun detailPost(key: String, id: String): Observable<List<Chat>> =
        restInterface
            .detailPost(key, id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * The like argument is sent as the endpoint's id query. getComent and getLikeComent work the
     * same way.
     */
    fun getLike(key: String, like: String): Observable<List<Chat>> =
        restInterface
            .getLike(key, like)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())


    fun getsComent(key: String, id: String): Observable<List<Chat>> =
        restInterface
            .getsComent(key, id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun getReport(key: String, id: String, report: String): Observable<List<Chat>> =
        restInterface
            .getReport(key, id, report)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun getComent(key: String, like: String): Observable<List<Chat>> =
        restInterface
            .getComent(key, like)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun getLikeComent(key: String, like: String): Observable<List<Chat>> =
        restInterface
            .getLikeComent(key, like)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())


    fun sendPost(key: String, detail: String, img: String?): Observable<Message> {
        // Both text parts are sent as text/plain, so here the key travels as a multipart part, not
        // as a query parameter.
        val partKey = RequestBody.create("text/plain".toMediaTypeOrNull(), key)
        val partName = RequestBody.create("text/plain".toMediaTypeOrNull(), detail)
        // A null path gives a null part, which Retrofit leaves out, so the post is sent with text
        // only.
        val part = if (img == null) null else {
            val file = File(img)
            val body = file.asRequestBody("image/*".toMediaTypeOrNull())
            // The server receives the form name img and only the last path segment as the
            // filename. For example, the path /storage/x/pic.jpg is sent as pic.jpg.
            MultipartBody.Part.createFormData("img", file.name, body)
        }
        return restInterface.sendPost(partKey, partName, part)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Unlike sendPost, this builds its parts with Helper, which takes the nullable image path.
     */
    fun sendComent(key: String, detail: String, id: String, img: String?): Observable<Message> =
        restInterface
            .sendComent(Helper.createPartFromString(key), Helper.createPartFromString(detail),Helper.createPartFromString(id), Helper.createPartFromFile(img))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * The arguments go straight into the query, and the result is a single DetailChat.
     */
    fun getChat(key: String, id: String, type: String, no_invoice: String): Observable<DetailChat> =
        restInterface
            .getChat(key, id, type, no_invoice)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun send(key: String, detail: String, receiver: String, type: String, no_invoice: String): Observable<Message> =
        restInterface
            .send(key, detail, receiver, type, no_invoice)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())


    //user
    fun getChatUser(key: String, id: String): Observable<DetailChat> =
        restInterface
            .getChatUser(key, id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())


    /**
     * Builds its parts with the same helpers as sendComent, with receiver sent as its own text
     * part.
     */
    fun sendChat(key: String, detail: String,receiver:String, img: String?): Observable<Message> =
        restInterface
            .sendChat(Helper.createPartFromString(key), Helper.createPartFromString(detail), Helper.createPartFromString(receiver),Helper.createPartFromFile(img))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())


}
