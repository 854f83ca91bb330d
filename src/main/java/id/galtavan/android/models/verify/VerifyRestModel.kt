/*
 * Runs the verification calls on the io scheduler and delivers results on the main thread,
 * reaching the service through the restInterface field that the base constructor fills.
 */
package id.galtavan.android.models.verify

import android.content.Context
import id.galtavan.android.models.Message
import id.galtavan.android.rest.RestClient
import id.galtavan.android.rest.RestModel
import id.galtavan.android.utils.Helper.createPartFromFile
import id.galtavan.android.utils.Helper.createPartFromString
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class VerifyRestModel(context: Context) : RestModel<VerifyRestInterface>(context) {
    override fun createRestInterface(): VerifyRestInterface = RestClient.createService(VerifyRestInterface::class.java)

    fun gets(key: String): Observable<List<Verify>> = restInterface.gets(key)
        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * kode goes out as the id_type part and imagePath as the img part. A null imagePath sends the
     * request with no picture.
     */
    fun add(key: String, kode: String, imagePath: String?): Observable<Message> = restInterface
        .add(createPartFromString(key), createPartFromString(kode), createPartFromFile(imagePath))
        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
