/*
 * Describes one presence change in a room: the user, nick, role and resource involved, and whether
 * they entered or left.
 */
package ru.talrilix.school.library.api2.jabber.messages

data class Roster(
    val room: String, val nick: String, val role: RoomUser.Role?,
    val userId: Int, val resource: String?, val action: Action
) {
    /**
     * RoomRoster handles UNKNOWN exactly like ENTER, either creating the user or adding a
     * resource.
     */
    enum class Action {
        ENTER, EXIT, UNKNOWN
    }
    
    override fun toString(): String {
        return "Roster(room=" +
                room +
                ", nick=" +
                nick +
                ", role=" +
                role +
                ", userId=" +
                userId +
                ", resource=" +
                resource +
                ", action=" +
                action +
                ")"
    }
}
