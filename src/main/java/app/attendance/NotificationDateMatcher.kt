/*
 * Predicate that matches a subject notification whose date string parses to exactly targetDate.
 * Date equality compares milliseconds, so only a targetDate at midnight in the default time zone
 * can equal a parsed day.
 */
package app.attendance

import ru.talrilix.school.data.model.network.attendance.NotificationBySubjectPostModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class NotificationDateMatcher(
    private val targetDate: Date,
) : (NotificationBySubjectPostModel) -> Boolean {
    override fun invoke(attendance: NotificationBySubjectPostModel): Boolean {
        // A null date, or a parse that fails in both formats, yields the current moment instead of
        // a parsed day.
        val noticeDate = try {
            attendance.date?.let {
                SimpleDateFormat(
                    "yyyy-MM-dd", Locale.forLanguageTag("ru")
                ).parse(it) ?: Date()
            } ?: Date()
        } catch (e: Exception) {
            // Fall back to the dotted date format, or the current date if that fails too
            runCatching {
                SimpleDateFormat(
                    "dd.MM.yyyy", Locale.forLanguageTag("ru")
                ).parse(attendance.date ?: "")
            }.getOrElse { Date() }
        }
        if (noticeDate == targetDate) {
            return true
        }
        return false
    }
}
