/*
 * Fetches rooms for a set of ids in one suspending call.
 */
package ui.homework.history

import app.chat.data.SchoolRepository

class AeRoomCall(private val networkRepository: SchoolRepository, private val roomIds: Set<Int>) {

    /**
     * Unlike EcRoomCall, this passes a fixed true to getRooms.
     */
    suspend operator fun invoke() = networkRepository.getRooms(roomIds, true)
}
