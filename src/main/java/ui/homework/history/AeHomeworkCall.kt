/*
 * Requests student homework for a date range, limited to the given groups.
 */
package ui.homework.history

import app.chat.data.SchoolRepository
import java.util.Date
import ru.talrilix.school.data.model.network.journal.AeGroup

class AeHomeworkCall(private val networkRepository: SchoolRepository, private val startDate: Date, private val endDate: Date?, private val groups: List<AeGroup>) {

    /**
     * A group with a null id is sent as id 0, and a null end date becomes the current time.
     */
    suspend operator fun invoke() = networkRepository.getAeStudentHomework(startDate, endDate ?: Date(), groups.map { it.id ?: 0 })
}
