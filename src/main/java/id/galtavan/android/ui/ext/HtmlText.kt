package id.galtavan.android.ui.ext

import android.text.Html
import android.widget.TextView

fun TextView.htmlText(text: String) {
    this.text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
}

/** The same, called with the view as the first argument. */
@JvmName("htmlTextOf")
fun htmlText(view: TextView, text: String) = view.htmlText(text)
