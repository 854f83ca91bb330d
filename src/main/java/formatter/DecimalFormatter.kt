package formatter

import java.text.DecimalFormat

/**
 * The app's number text helpers: an amount grouped by thousands with dots ("1500000" → "1.500.000",
 * an unparsable text as "0") and the short initials of a name ("Ekspres Kilat" → "EK").
 */
object DecimalFormatter {
    fun format(value: String): String =
        DecimalFormat("#,###,###").format(value.toDoubleOrNull() ?: 0.0).replace(",", ".")

    fun toInitial(name: String?): String =
        name.orEmpty().split(" ").filter { it.isNotBlank() }.take(2).joinToString("") { it.take(1).uppercase() }
}

/** The amount grouped by thousands with dots, as DecimalFormatter.format. */
fun String.DecimalFormatter(): String = formatter.DecimalFormatter.format(this)
