package unnamed

import android.widget.EditText

/** The text of a number field. */
object NumberFormatter {
    @JvmStatic
    fun textOf(editText: EditText): String = editText.text.toString()
}
