/*
 * Callbacks for a user id entering or leaving a room; the room may be null.
 */
package ru.talrilix.school.library.api2.jabber

interface JabberRoomUsersObserver {
    fun onUserEnteredRoom(room: String?, userId: Int)
    fun onUserLeftRoom(room: String?, userId: Int)
}
