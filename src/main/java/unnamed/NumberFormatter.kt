package unnamed

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat

/** The text of a number field; a colour resource applied to a text. */
object NumberFormatter {
    @JvmStatic
    fun textOf(editText: EditText): String = editText.text.toString()

    @JvmStatic
    fun setTextColor(view: View, color: Int, textView: TextView) = textView.setTextColor(ContextCompat.getColor(view.context, color))
}
