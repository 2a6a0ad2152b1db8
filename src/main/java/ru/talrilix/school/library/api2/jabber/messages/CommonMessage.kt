/*
 * Pairs a message type with a JSON details object, which subclasses read to build typed messages.
 */
package ru.talrilix.school.library.api2.jabber.messages

import org.json.JSONObject

import ru.talrilix.school.library.api2.jabber.MessageType

open class CommonMessage {
    
    val type: MessageType
    val details: JSONObject
    
    constructor(type: MessageType, details: JSONObject = JSONObject()) {
        this.type = type
        this.details = details
    }
    
    /**
     * Shares the source's details object rather than copying it.
     */
    constructor(src: CommonMessage) {
        type = src.type
        details = src.details
    }
}
