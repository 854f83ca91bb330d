/*
 * Wraps the Retrofit role endpoints so every request runs on the RxJava I/O scheduler and delivers
 * its result or error on the Android main thread, where callers can update views directly. Each
 * method gets the interface through getRestInterface and passes its arguments through unchanged.
 */
package id.galtavan.android.models.role

import android.content.Context
import id.galtavan.android.models.Message
import id.galtavan.android.rest.RestClient
import id.galtavan.android.rest.RestModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RoleRestModel  constructor(context: Context) : RestModel<RoleRestInterface>(context) {
    override fun createRestInterface(): RoleRestInterface {
        return RestClient.createService(RoleRestInterface::class.java)
    }

     fun getRole(key : String) : Observable<List<Role>> {
        return getRestInterface().getRole(key).subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

     fun getDetailRole(key : String,id: String) : Observable<List<Role>> {
        return getRestInterface().getDetailRole(key,id).subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

     fun getRoleUser(key : String) : Observable<List<Role>> {
        return getRestInterface().getRoleUser(key).subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

     /**
      * Nothing is sent until the returned Observable is subscribed, and subscribing twice posts
      * the update twice.
      */
     fun updateRole(key : String,value: String, id: String,name: String) : Observable<Message> {
        return getRestInterface().updateRole(key,value,id,name).subscribeOn(
            Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
