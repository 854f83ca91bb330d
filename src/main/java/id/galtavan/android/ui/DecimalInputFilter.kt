package id.galtavan.android.ui

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern

/**
 * Accepts a number of at most [digits] integer digits and [decimals] decimal digits.
 */
class DecimalInputFilter(digits: Int, decimals: Int) : InputFilter {
    private val pattern = Pattern.compile("[0-9]{0,$digits}+((\\.[0-9]{0,$decimals})?)|(\\.)?")

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length)
        return if (pattern.matcher(result).matches()) null else ""
    }
}
