/*
 * Wraps a suspending aware-journal request whose date range may be open at either end.
 */
package ui.homework.history

import app.chat.data.SchoolRepository
import java.util.Date

class HomeworkAwareJournalsCall(private val networkRepository: SchoolRepository, private val startDate: Date?, private val endDate: Date?) {

    /**
     * A null start or end becomes the current time, taken anew on each invoke.
     */
    suspend operator fun invoke() = networkRepository.getAwareJournal(startDate ?: Date(), endDate ?: Date())
}
