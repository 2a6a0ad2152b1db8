/*
 * Turns a generic message into a room invitation by reading its details, or builds a new MUC
 * invite for a named room.
 */
package ru.talrilix.school.library.api2.jabber.messages

import org.json.JSONException

import ru.talrilix.school.library.api2.jabber.MessageType

class InvitationMessage : CommonMessage {
    val room: String
    
    /**
     * Throws JSONException when details has no usable "room" value.
     */
    @Throws(JSONException::class)
    constructor(src: CommonMessage) : super(src) {
        room = details.getString("room")
    }
    
    constructor(room: String) : super(MessageType.XMPP_MUC_INVITE) {
        this.room = room
    }
    
    override fun toString(): String {
        return "InvitationMessage [room=" +
                room +
                ']'
    }
}
