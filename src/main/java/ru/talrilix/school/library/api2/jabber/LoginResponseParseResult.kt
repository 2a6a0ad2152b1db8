/*
 * Maps a message type to a login outcome: XMPP_CONNECTION means IS_OK and XMPP_ERROR means
 * IS_ERROR.
 */
package ru.talrilix.school.library.api2.jabber

enum class LoginResponseParseResult {
    IS_OK, IS_ERROR, NOT_PARSED;

    companion object {
        private val map: MutableMap<MessageType, LoginResponseParseResult> = HashMap()

        init {
            map[MessageType.XMPP_CONNECTION] = IS_OK
            map[MessageType.XMPP_ERROR] = IS_ERROR
        }

        /**
         * Any other type, such as XMPP_PRESENCE, returns null rather than NOT_PARSED.
         */
        fun fromMessageStatus(result: MessageType): LoginResponseParseResult? {
            return if (map.containsKey(result)) {
                map[result]
            } else {
                null
            }
        }
    }
}
