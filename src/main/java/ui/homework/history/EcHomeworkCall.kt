/*
 * Fetches calendar plans for a date range in one suspending call.
 */
package ui.homework.history

import app.chat.data.SchoolRepository
import java.util.Date

class EcHomeworkCall(private val networkRepository: SchoolRepository, private val startDate: Date, private val endDate: Date?) {

    /**
     * The end date is forwarded as given, even when null, without any default.
     */
    suspend operator fun invoke() = networkRepository.getCalendarPlansByDate(startDate, endDate)
}
