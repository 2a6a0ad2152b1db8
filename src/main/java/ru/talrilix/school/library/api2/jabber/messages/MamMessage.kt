/*
 * Holds a room name and message content, printed as both fields.
 */
package ru.talrilix.school.library.api2.jabber.messages

data class MamMessage(val room: String, val content: String) {
    override fun toString(): String {
        return "MamMessage(room=" + room + ", content=" + content + ")"
    }
}
