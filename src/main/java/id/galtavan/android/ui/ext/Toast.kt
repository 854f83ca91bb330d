package id.galtavan.android.ui.ext

import android.content.Context
import android.widget.Toast

import androidx.fragment.app.Fragment

fun Any.toast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}

/** The same toast, called with its receiver as the first argument. */
@JvmName("toastWithReceiver")
fun toast(receiver: Any, context: Context, message: String) = receiver.toast(context, message)

fun Fragment.toast(message: String) {
    context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
}
