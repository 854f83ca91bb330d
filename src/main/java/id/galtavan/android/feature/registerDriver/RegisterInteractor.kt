/*
 * Runs the two network calls for driver signup, registration and the vehicle type list, and
 * reports each outcome to the InteractorOutput. Errors are turned into a code and a message: a
 * RestException keeps its errorCode, and anything else becomes 999 with the throwable's message.
 * Each observer is also added to the disposable container, so onRestartDisposable and onDestroy
 * reach every outstanding call together.
 */
package id.galtavan.android.feature.registerDriver

import android.content.Context
import io.reactivex.disposables.CompositeDisposable
import id.galtavan.android.models.Message
import id.galtavan.android.models.city.CityRestModel
import id.galtavan.android.models.city.Type
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.rest.entity.RestException
import io.reactivex.observers.DisposableObserver

/**
 * Every callback reaches output through ?., so setting it to null silences all results.
 */
class RegisterInteractor(var output: RegisterContract.InteractorOutput?): RegisterContract.Interactor {

    /**
     * Declared var so that onRestartDisposable can swap in a new container.
     */
    private var disposable: CompositeDisposable = CompositeDisposable()

    override fun callRegisterAPI(context: Context, model: UserRestModel, type: String, name: String, email: String, telpon: String, password: String,
                                 alamat: String, plate: String, brand: String, color: String, year: String) {
        val observable = model.register(type, name, email, telpon, password, alamat, plate, brand, color, year)

        val observer = object: DisposableObserver<Message>() {
            // Completion does nothing; results arrive only through onNext.
            override fun onComplete() {}

            override fun onError(exception: Throwable) {
                exception.printStackTrace()
                val code : Int
                val message : String
                when(exception) {
                    is RestException -> {
                        code = exception.errorCode
                        // A null or empty server message is replaced with a fixed fallback, so the
                        // user still sees a toast.
                        message = if (exception.message.isNullOrEmpty()) "Terjadi kesalahan"
                            else exception.message!!
                    }
                    else -> {
                        code = 999
                        // For a throwable that is not a RestException, toString turns a null
                        // message into the text "null".
                        message = exception.message.toString()
                    }
                }
                output?.onFailedAPI(code, message)
            }

            override fun onNext(result: Message) {
                // Only the text of result.message is passed on.
                output?.onSuccessAPI(result.message ?: "")
            }

        }

        // The observer is subscribed first and then added to disposable, which onDestroy acts on.
        observable.subscribe(observer)
        disposable.add(observer)
    }

    override fun callGetTypeAPI(context: Context, restModel: CityRestModel) {
        val observable = restModel.getTypes()

        val observer = object: DisposableObserver<List<Type>>() {
            override fun onComplete() {}

            override fun onError(exception: Throwable) {
                exception.printStackTrace()
                val code : Int
                val message : String
                when(exception) {
                    is RestException -> {
                        code = exception.errorCode
                        // Unlike the register call, only a null message gets the fallback here; an
                        // empty message is passed through unchanged.
                        message = exception.message ?: "There is an error"
                    }
                    else -> {
                        code = 999
                        message = exception.message.toString()
                    }
                }
                output?.onFailedAPI(code, message)
            }

            override fun onNext(result: List<Type>) {
                output?.onSuccessGetType(result)
            }

        }

        observable.subscribe(observer)
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
        // Dispose the current subscriptions and start with a fresh container
        disposable.dispose()
        disposable = CompositeDisposable()
    }

    override fun onDestroy() {
        // Unlike onRestartDisposable, this does not replace the container.
        disposable.dispose()
    }
}
