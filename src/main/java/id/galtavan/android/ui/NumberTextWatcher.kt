/*
 * Rewrites the field only when the regrouped text differs from what is shown, which also ends the
 * cycle once the text has settled.
 */
package id.galtavan.android.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Regroups the digits of an amount field with "." as the thousands separator while typing
 * ("1500000" shows as "1.500.000").
 */
class NumberTextWatcher(private val editText: EditText) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val digits = s.toString().replace(".", "")
        // Strips the old dots, then groups from the right: "1500000" reversed is "0000051", which
        // chunks into "000", "005" and "1", joined as "000.005.1" and reversed back to
        // "1.500.000".
        val grouped = digits.reversed().chunked(3).joinToString(".").reversed()
        if (grouped != s.toString()) {
            // Detached during setText so that the change does not re-enter this method.
            editText.removeTextChangedListener(this)
            editText.setText(grouped)
            editText.setSelection(grouped.length)
            editText.addTextChangedListener(this)
        }
    }
}
