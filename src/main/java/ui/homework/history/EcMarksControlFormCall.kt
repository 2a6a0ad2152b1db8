/*
 * Fetches students for a list of ids in one suspending repository call, used like a function.
 */
package ui.homework.history

import app.chat.data.SchoolRepository

class EcMarksControlFormCall(private val networkRepository: SchoolRepository, private val groupIds: List<Int>) {

    suspend operator fun invoke() = networkRepository.getStudentsByIds(groupIds)
}
