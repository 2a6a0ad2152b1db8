/*
 * Lists the message kinds and maps each to and from its wire name.
 */
package ru.talrilix.school.library.api2.jabber

import java.util.Locale

enum class MessageType {
    XMPP_CONNECTION, XMPP_ERROR, XMPP_PRESENCE, XMPP_MUC_JOIN, XMPP_MUC_INVITE, XMPP_MUC_ROSTER,
    XMPP_MUC_MESSAGE, XMPP_MUC_DESTROY, XMPP_MAM_QUERY, XMPP_MAM_MESSAGE, XMPP_MUC_LEAVE, XMPP_PING;

    /**
     * XMPP_MUC_JOIN becomes "xmpp.muc.join", the form the factory puts into "data".
     */
    override fun toString(): String {
        return super.toString().lowercase(Locale.ROOT).replace('_', '.')
    }

    companion object {
        /**
         * Compares against the dotted form, ignoring case, so "XMPP.MUC.JOIN" matches but
         * "xmpp_muc_join" yields null.
         */
        fun fromString(name: String): MessageType? {
            for (type in values()) {
                if (type.toString().equals(name, ignoreCase = true)) {
                    return type
                }
            }
            return null
        }
    }
}
