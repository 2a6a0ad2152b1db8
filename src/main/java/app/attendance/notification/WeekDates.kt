package app.attendance.notification

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The day as the notice filters take it ("yyyy-MM-dd"), used for both ends of a one-day range.
 */
fun Date.formatDateEnd(): String = SimpleDateFormat("yyyy-MM-dd", Locale.forLanguageTag("ru")).format(this)

/**
 * True when both dates fall in the same Monday-to-Sunday week.
 */
fun Date.isSameWeek(other: Date): Boolean {
    val first = Calendar.getInstance(Locale.forLanguageTag("ru")).apply { time = this@isSameWeek }
    val second = Calendar.getInstance(Locale.forLanguageTag("ru")).apply { time = other }
    first.add(Calendar.DAY_OF_MONTH, -((first.get(Calendar.DAY_OF_WEEK) - first.firstDayOfWeek + 7) % 7))
    second.add(Calendar.DAY_OF_MONTH, -((second.get(Calendar.DAY_OF_WEEK) - second.firstDayOfWeek + 7) % 7))
    return first.get(Calendar.YEAR) == second.get(Calendar.YEAR) &&
            first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR)
}
