/*
 * Parses and formats two fixed date-time patterns, finds the 1 September to 31 August span around
 * a date, and lists dates stepped by days or weeks. getSchoolYearBounds supplies splitIntoPeriods'
 * default end.
 */
package app.ui.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import timber.log.Timber

object DateUtils {
    /**
     * Never throws: a null, empty or unparsable string yields the current time, logged only when a
     * Timber tree is planted.
     */
    fun parseDateTime(dateStr: String?): Date {
        return try {
            SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.forLanguageTag("ru"))
                .parse(dateStr ?: "")
                ?: Date()
        } catch (e: Exception) {
            if (Timber.treeCount() > 0) {
                Timber.e(null as Throwable?, e.localizedMessage)
            }
            Date()
        }
    }

    fun formatDate(date: Date): String = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.forLanguageTag("ru")).format(date)

    /**
     * Unlike parseDateTime, a null or unparsable string throws ParseException instead of falling
     * back to now.
     */
    @Throws(ParseException::class)
    fun parseIsoDateTime(dateStr: String?): Date {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.forLanguageTag("ru"))
            .parse(dateStr ?: "")
            ?: Date()
    }

    /**
     * Keeps currentDate's time of day. October of year Y gives 1 September Y to 31 August Y+1;
     * March of Y gives 1 September Y-1 to 31 August Y.
     */
    fun getSchoolYearBounds(currentDate: Date = Date()): Pair<Date, Date> {
        val calendar = Calendar.getInstance(Locale.forLanguageTag("ru")).apply { time = currentDate }
        val month = calendar.get(Calendar.MONTH)

        val isSecondSemester = month in Calendar.SEPTEMBER..Calendar.DECEMBER

        // The start's clone is taken before the second argument mutates calendar.
        return Pair(
            (calendar.clone() as Calendar).apply {
                set(Calendar.MONTH, Calendar.SEPTEMBER)
                set(Calendar.DAY_OF_MONTH, 1)
                if (!isSecondSemester) add(Calendar.YEAR, -1)
            }.time,
            calendar.apply {
                set(Calendar.MONTH, Calendar.AUGUST)
                set(Calendar.DAY_OF_MONTH, 31)
                if (isSecondSemester) add(Calendar.YEAR, 1)
            }.time
        )
    }

    /**
     * Always holds start, then steps until a date is not before end, so the last can pass it: days
     * 1 to 10 with "W" give 1, 8, 15.
     */
    fun splitIntoPeriods(
        start: Date,
        end: Date = getSchoolYearBounds().second,
        periodName: String = "D",
        interval: Int = 1,
    ): List<Date> {
        val dates = mutableListOf<Date>()
        var currentDate = start
        dates.add(currentDate)
        while (currentDate.before(end)) {
            currentDate = Calendar.getInstance(Locale.forLanguageTag("ru"))
                .apply {
                    time = dates.last()
                    add(Calendar.DAY_OF_YEAR, (if (periodName == "W") 7 else 1) * interval)
                }.time

            dates.add(currentDate)
        }
        return dates.toList()
    }
}
