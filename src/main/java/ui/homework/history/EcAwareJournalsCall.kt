/*
 * Wraps a suspending aware-journal request for a range with a required start.
 */
package ui.homework.history

import app.chat.data.SchoolRepository
import java.util.Date

class EcAwareJournalsCall(private val networkRepository: SchoolRepository, private val startDate: Date, private val endDate: Date?) {

    /**
     * Only the end may be null, and a null end becomes the current time.
     */
    suspend operator fun invoke() = networkRepository.getAwareJournal(startDate, endDate ?: Date())
}
