package id.galtavan.android.rest.entity

import java.io.IOException

/**
 * An error reply of the backend: its code and message.
 */
class RestException(val errorCode: Int, message: String?) : IOException(message) {
    companion object {
        const val CODE_USER_NOT_FOUND = 401
        const val CODE_UPDATE_APP = 426
        const val CODE_MAINTENANCE = 503
    }
}
