/*
 * Builds the text frames sent over the Jabber socket. Each JSON message is an object with "type" 0
 * and a "data" array holding the dotted MessageType name and a details object. prepareJsonString
 * then escapes that text and wraps it in quotes, so the frame is a JSON string that holds JSON
 * text. JIDs are built from the user id, either the stand's XMPP domain or localhost, and a
 * resource. createPingMessage is the exception and writes its quoted literal by hand.
 */
package ru.talrilix.school.library.api2.jabber

import android.text.TextUtils
import app.stand.StandUrlProvider
import org.apache.commons.lang3.StringEscapeUtils
import org.json.JSONArray
import org.json.JSONObject
import ru.talrilix.school.library.api2.util.JabberUtils
import ru.talrilix.school.library.api2.util.Tags

class JabberMessageFactory(
    private val jabberUtils: JabberUtils,
    private val standStorage: StandUrlProvider
) {
    companion object {
        /**
         * Offsets added to deviceIdHash in getCommandId, so ping and MAM query commands from one
         * device get different ids.
         */
        val DIFFERENCES = mapOf(
            MessageType.XMPP_PING to 1,
            MessageType.XMPP_MAM_QUERY to 2
        )
    }

    /**
     * User 42 gives "42@<xmppDomain>/<resourceId>", with the domain read from the current stand on
     * each call.
     */
    private fun createAndroidJID(userId: Int): String {
        return java.lang.String.valueOf(userId) + "@" + standStorage.stand.xmppDomain + "/" + jabberUtils.resourceId
    }

    /**
     * @throws JSONException
     */
    private fun createOrdinaryMessage(type: MessageType, details: JSONObject): String {
        // Same envelope that the other builders assemble inline: ["<type name>", details] under
        // "data".
        val data = JSONArray()
        data.put(type.toString())
        data.put(details)

        val msgContent = JSONObject()
        msgContent.put("type", 0)
        msgContent.put("data", data)
        return prepareJsonString(msgContent.toString())
    }

    /**
     * An empty resource gives "42@localhost", otherwise "42@localhost/<resource>"; the result is
     * never null despite the declared type.
     */
    private fun createToOrFrom(userId: Int, resource: String): String? {
        return if (TextUtils.isEmpty(resource)) {
            java.lang.String.valueOf(userId) + "@localhost"
        } else java.lang.String.valueOf(userId) + "@localhost/" + resource
    }

    /**
     * @throws JSONException
     */
    fun createAuthMessage(userId: Int, authToken: String): String?{
        val details = JSONObject()
        details.put("password", authToken)
        details.put("jid", createAndroidJID(userId))
        val data = JSONArray()
        data.put("xmpp.login")
        data.put(details)

        val msgContent = JSONObject()
        msgContent.put("type", 0)
        msgContent.put("data", data)
        // The replace drops every backslash in the serialized text, not only those before slashes,
        // and it runs before escaping.
        val stringMsg: String = msgContent.toString().replace("\\", "")        // в метод отсылаем JSON без экран.слэшей
        return prepareJsonString(stringMsg)
    }
    /** @throws JSONException */
    fun createInviteMessageForDeskboard(userId: Int, deskResource: String, room: String): String? {
        val from: String? = createToOrFrom(userId, jabberUtils.resourceId)
        val to: String? = createToOrFrom(userId, deskResource)

        val details = JSONObject()
        details.put("room", room);
        details.put("from", from);
        details.put("to", to);
        details.put("reason", "lesson_started");

        return createOrdinaryMessage(MessageType.XMPP_MUC_INVITE, details)
    }
    /** @throws JSONException */
    fun createJoinRoomMessage(room: String, nick: String): String? {
        val history = JSONObject()
        history.put("since", "2015-00-00T00:00:00.000Z")

        val details = JSONObject()
        details.put("room", room);
        details.put("nick", nick);
        details.put("history", history);

        val array = JSONArray()
        array.put(MessageType.XMPP_MUC_JOIN.toString())
        array.put(details)

        val json = JSONObject()
        json.put("type",0)
        json.put("data", array)

        return prepareJsonString(json.toString())
    }
    /** @throws JSONException */
    fun createMucChatMessage(msgBody: String, room: String): String? {
        val details = JSONObject()
        details.put("room", room);
        details.put("content", msgBody);

        val array = JSONArray()
        array.put(MessageType.XMPP_MUC_MESSAGE.toString())
        array.put(details)

        val json = JSONObject()
        json.put("type",0)
        json.put("data", array)
        return prepareJsonString(json.toString())
    }

    /**
     * This frame is not JSON. For millis 123 the result is "\"primus::ping::123\"", the same
     * quoted, escaped form that prepareJsonString produces.
     */
    fun createPingMessage(): String {
        val sb = StringBuilder()
        sb.append("\"\\\"primus::ping::")
        sb.append(System.currentTimeMillis())
        sb.append("\\\"\"")
        val result = sb.toString()
        return result;
    }

    /** @throws JSONException */
    fun createPingMessageForOurselves(): String {
        val details = JSONObject()

        val array = JSONArray()
        array.put(MessageType.XMPP_PING.toString())
        array.put(details)

        val json = JSONObject()
        json.put("type",0)
        json.put("data", array)
        json.put("id", getCommandId(MessageType.XMPP_PING))

        return prepareJsonString(json.toString())
    }

    /** @throws JSONException */
    fun createPresenceMessage(): String?{
        val details = JSONObject()
        details.put("show","online")

        val data = JSONArray()
        data.put(MessageType.XMPP_PRESENCE.toString())
        data.put(details)

        val msgContent = JSONObject()
        msgContent.put("type",0)
        msgContent.put("data", data)
        return prepareJsonString(msgContent.toString())
    }

    /**
     * @throws JSONException
     */
    fun createXmppMUCLeaveMessage(room: String): String? {
        val details = JSONObject()
        details.put("room", room)
        return createOrdinaryMessage(MessageType.XMPP_MUC_LEAVE, details)
    }

    private fun getCommandId(type: MessageType): Long {
        return when (type) {
            // The !! never meets a missing key, because this branch admits only the two keys of
            // DIFFERENCES; for example, a ping gives deviceIdHash + 1.
            MessageType.XMPP_PING, MessageType.XMPP_MAM_QUERY -> jabberUtils.deviceIdHash + DIFFERENCES[type]!!
            else -> {
                // Any other type is logged with a stack trace and gets the bare hash.
                Tags.w("Unsuported type $type", Throwable(), "JABBER")
                jabberUtils.deviceIdHash + 0
            }
        }
    }

    /**
     * For example, {"type":0} becomes "{\"type\":0}", so the whole frame is one JSON string.
     */
    private fun prepareJsonString(src: String): String {
        return "\"" + escape(src) + "\""
    }

    private fun escape(src: String): String {
        return StringEscapeUtils.escapeJson(src)
    }
}
