/*
 * Sends the order-list requests and turns each reply into a call on the output given at
 * construction. Every request method follows the same path. It reads the session token through
 * AppSession, gets an observable from the rest model, and builds an DisposableObserver observer. The
 * observer's onNext forwards to one output method, and its onError maps the failure for
 * onFailedAPI. The observer goes to observable.b and is then recorded with disposable.a. That
 * single disposable is shared by all requests, so onDestroy and onRestartDisposable reach every
 * observer recorded since it was created.
 */
package id.galtavan.android.feature.dataOrder.list

import android.content.Context

import io.reactivex.disposables.CompositeDisposable
import id.galtavan.android.models.checkIn.CheckIn
import id.galtavan.android.models.checkIn.CheckInRestModel
import id.galtavan.android.models.user.RequestLogout
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

/**
 * Every callback goes through output?., so once output is set to null, later results are dropped.
 */
class PaxInteractor(var output: PaxContract.InteractorOutput?) :
    PaxContract.Interactor {

    private var disposable = CompositeDisposable()
    private val appSession = AppSession()
    override fun callFinishDrive(
        context: Context,
        restModel: CheckInRestModel,
        id: String,
        latitude: String,
        longitude: String
    ) {
        // If getToken returns null, the !! throws here before any request is built. The caller
        // then gets an exception rather than onFailedAPI.
        val token = appSession.getToken(context)
        val observable = restModel.finishDrive(token!!, id, latitude, longitude)
        val observer = object : DisposableObserver<List<CheckIn>>() {
            // Completion reports nothing, so the output hears only onNext values and errors.
            override fun onComplete() {
            }

            // A RestException keeps its errorCode, with There is an error if its message is null.
            // A RestException with code 401 and no message gives (401, There is an error). Any
            // other Throwable gets code 999, and one without a message yields the text null
            // because toString is called on a nullable value.
            override fun onError(e: Throwable) {
                e.printStackTrace()
                val code: Int
                val message: String
                if (e is RestException) {
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                } else {
                    code = 999
                    message = e.message.toString()
                }
                output?.onFailedAPI(code, message)
            }

            override fun onNext(response: List<CheckIn>) {
                // Shares onSuccessGetData with callGetDetailAPI and callStartDrive, so the
                // receiver cannot tell these replies apart by callback.
                output?.onSuccessGetData(response)
            }
        }
        observable.subscribe(observer)
        disposable.add(observer)
    }

    override fun callGetCheckInsAPI(context: Context, restModel: CheckInRestModel, id: String) {
        val token = appSession.getToken(context)
        val observable = restModel.gets(token!!, id)
        val observer = object : DisposableObserver<List<CheckIn>>() {
            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                val code: Int
                val message: String
                if (e is RestException) {
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                } else {
                    code = 999
                    message = e.message.toString()
                }
                output?.onFailedAPI(code, message)
            }

            override fun onNext(response: List<CheckIn>) {
                // The check-ins list goes to onSuccessGetProducts, not onSuccessGetData.
                output?.onSuccessGetProducts(response)
            }
        }
        observable.subscribe(observer)
        disposable.add(observer)
    }

    override fun callGetDetail2API(context: Context, restModel: CheckInRestModel, id: String) {
        val token = appSession.getToken(context)
        // Same getsdata request as callGetDetailAPI. Only the output method differs, which keeps
        // the two results apart.
        val observable = restModel.getsdata(token!!, id)
        val observer = object : DisposableObserver<List<CheckIn>>() {
            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                val code: Int
                val message: String
                if (e is RestException) {
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                } else {
                    code = 999
                    message = e.message.toString()
                }
                output?.onFailedAPI(code, message)
            }

            override fun onNext(response: List<CheckIn>) {
                output?.onSuccessGetData2(response)
            }
        }
        observable.subscribe(observer)
        disposable.add(observer)
    }

    override fun callGetDetailAPI(context: Context, restModel: CheckInRestModel, id: String) {
        val token = appSession.getToken(context)
        val observable = restModel.getsdata(token!!, id)
        val observer = object : DisposableObserver<List<CheckIn>>() {
            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                val code: Int
                val message: String
                if (e is RestException) {
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                } else {
                    code = 999
                    message = e.message.toString()
                }
                output?.onFailedAPI(code, message)
            }

            override fun onNext(response: List<CheckIn>) {
                output?.onSuccessGetData(response)
            }
        }
        observable.subscribe(observer)
        disposable.add(observer)
    }

    override fun callSearchByBarcodeAPI(
        context: Context,
        restModel: CheckInRestModel,
        search: String
    ) {
        val token = appSession.getToken(context)
        // search is passed as given, and matches arrive through onSuccessByBarcode.
        val observable = restModel.searchByBarcode(token!!, search)
        val observer = object : DisposableObserver<List<CheckIn>>() {
            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                val code: Int
                val message: String
                if (e is RestException) {
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                } else {
                    code = 999
                    message = e.message.toString()
                }
                output?.onFailedAPI(code, message)
            }

            override fun onNext(response: List<CheckIn>) {
                output?.onSuccessByBarcode(response)
            }
        }
        observable.subscribe(observer)
        disposable.add(observer)
    }

    override fun callStartDrive(context: Context, restModel: CheckInRestModel, id: String, latitude : String, longitude : String) {
        val token = appSession.getToken(context)
        val observable = restModel.startDrive(token!!, id, latitude, longitude)
        val observer = object : DisposableObserver<List<CheckIn>>() {
            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                val code: Int
                val message: String
                if (e is RestException) {
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                } else {
                    code = 999
                    message = e.message.toString()
                }
                output?.onFailedAPI(code, message)
            }

            override fun onNext(response: List<CheckIn>) {
                output?.onSuccessGetData(response)
            }
        }
        observable.subscribe(observer)
        disposable.add(observer)

    }

    override fun getDeviceToken(context: Context, restModel: UserRestModel, req: RequestLogout) {
        val token = appSession.getToken(context)
        val deviceToken = appSession.getDeviceToken(context)
        // The caller's request object is changed in place: type is forced to driver, and key and
        // token are overwritten from the session.
        req.type = "driver"
        req.key = token
        req.token = deviceToken
        val observable = restModel.getToken(req)
        val observer = object : DisposableObserver<User>() {
            override fun onComplete() {

            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                val code: Int
                val message: String
                if (e is RestException) {
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                } else {
                    code = 999
                    message = e.message.toString()
                }
                output?.onFailedAPI(code, message)
            }

            // A successful reply triggers no output call. Only failures are reported.
            override fun onNext(response: User) {

            }
        }
        observable.subscribe(observer)
        disposable.add(observer)
    }

    /**
     * dispose is called on the old CompositeDisposable before a new one replaces it, so requests made afterwards
     * register with the new instance.
     */
    override fun onRestartDisposable() {
        disposable.dispose()
        disposable = CompositeDisposable()
    }

    /**
     * Keeps the same instance, so a request made after onDestroy is still recorded with it.
     */
    override fun onDestroy() {
        disposable.dispose()
    }

}
