/*
 * Declares how raw socket text becomes a CommonMessage and how a CommonMessage becomes presence,
 * room, archive, login, error or roster results. Most failures show up as nullable returns, and
 * JSON or parse failures as the declared exceptions. The companion links lesson ids to conference
 * room names and needs no instance.
 */
package ru.talrilix.school.library.api2.jabber

import java.util.regex.Pattern
import org.json.JSONException
import ru.talrilix.school.library.api2.jabber.messages.CommonMessage
import ru.talrilix.school.library.api2.jabber.messages.MUCMessage
import ru.talrilix.school.library.api2.jabber.messages.MamMessage
import ru.talrilix.school.library.api2.jabber.messages.Presence
import ru.talrilix.school.library.api2.jabber.messages.Roster
import ru.talrilix.school.library.api2.jabber.messages.XmppErrorMessage

interface JabberMessageParser {
    @Throws(JSONException::class)
    fun convertToPresence(msg: CommonMessage): Presence
    @Throws(JSONException::class)
    fun convertToMucMessage(msg: CommonMessage): MUCMessage
    fun convertToMamMessage(msg: CommonMessage): MamMessage?
    @Throws(JSONException::class, ParseMessageException::class)
    fun tryParseCommonMessage(src: String): CommonMessage
    fun tryParseLoginResponse(msg: CommonMessage): Pair<LoginResponseParseResult, String>
    fun tryParseErrorMessage(commonMessage: CommonMessage): XmppErrorMessage?
    fun tryParseRoster(commonMessage: CommonMessage): Roster?

    companion object {
        // Matches the first run of digits that is followed by a non-digit, so a name that ends in
        // digits, like "room12", finds no match.
        private val pattern = Pattern.compile("(\\d+)\\D")

        fun getRoomNameByLessonId(lessonId: Int): String {
            return "$lessonId@conference.localhost"
        }

        // Номер урока — первая группа цифр в имени комнаты, за которой идёт не цифра
        fun parseCalendarLessonIdFromRoom(room: String?): Int? {
            if (room == null) {
                return null
            }
            val matcher = pattern.matcher(room)
            if (matcher.find()) {
                try {
                    return Integer.valueOf(matcher.group(1))
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
            }
            return null
        }
    }
}
