/*
 * Fetches rooms for a set of ids in one suspending call.
 */
package ui.homework.history

import app.chat.data.SchoolRepository

class EcRoomCall(private val networkRepository: SchoolRepository, private val roomIds: Set<Int>) {

    suspend operator fun invoke() = networkRepository.getRooms(roomIds)
}
