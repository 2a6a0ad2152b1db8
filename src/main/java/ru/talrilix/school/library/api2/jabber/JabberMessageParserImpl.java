/*
 * Turns raw text frames from the Jabber socket into typed messages and then into specific
 * structures. tryParseCommonMessage runs first and unwraps the frame into a CommonMessage. Its
 * MessageType comes from the command name or, failing that, from the numeric id offset by the
 * device hash. The other methods take that CommonMessage and read its details object. Roster
 * parsing also consults the LessonConductionManager, so its result depends on lesson state as well
 * as on the message.
 */
package ru.talrilix.school.library.api2.jabber;

import android.text.TextUtils;
import android.util.Log;

import app.lesson.lifecycle.LessonConductionManager;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.talrilix.school.library.api2.jabber.messages.CommonMessage;
import ru.talrilix.school.library.api2.jabber.messages.MUCMessage;
import ru.talrilix.school.library.api2.jabber.messages.MamMessage;
import ru.talrilix.school.library.api2.jabber.messages.Presence;
import ru.talrilix.school.library.api2.jabber.messages.RoomUser;
import ru.talrilix.school.library.api2.jabber.messages.Roster;
import ru.talrilix.school.library.api2.jabber.messages.XmppErrorMessage;
import ru.talrilix.school.library.api2.util.JabberUtils;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;

import kotlin.Pair;

/**
 * Реализация интерфейса JabberMessageParser через JSONObject.
 */
public final class JabberMessageParserImpl implements JabberMessageParser {
    /**
     * Status code meaning the user is present in the room; only this value turns a roster's action
     * into ENTER.
     */
    private static final int STATUS_USER_IS_PRESENT = 110;
    private final JabberUtils jabberUtils;
    private final LessonConductionManager lcm;

    private final Pattern INVITE_PATTERN = Pattern.compile(
            "\\d+@[A-Za-z0-9_]+/[A-Za-z0-9_]+ invited you to the room (\\d+@conference\\..+?) \\(lesson_started\\)");


    public JabberMessageParserImpl(JabberUtils jabberUtils, LessonConductionManager lcm) {
        this.jabberUtils = jabberUtils;
        this.lcm = lcm;
    }

    /**
     * Парсит тип сообщения по его идентификатору.
     *
     * @param commandId Идентификатор команды
     * @return Тип сообщения, или null, если не смогли обнаружить.
     * @see JabberMessageFactory
     */
    private MessageType parseMessageTypeFromCommandId(long commandId) {
        // Ids encode the type as an offset from the device hash. With a hash of 1000 and an id of
        // 1003 the difference is 3, and the type whose DIFFERENCES value is 3 is returned.
        long messageDifference = commandId - jabberUtils.getDeviceIdHash();
        for (Map.Entry<MessageType, Integer> entry : JabberMessageFactory.Companion.getDIFFERENCES().entrySet()) {
            // The Integer unboxes and widens to long, so this compares values, not references. If
            // several types share a difference, the first one met in map iteration wins.
            if (entry.getValue() == messageDifference) {
                return entry.getKey();
            }
        }
        // Нет такого элемента
        return null;
    }

    /**
     * Извлекает комнату из приглашения на урок; null, если сообщение не является приглашением.
     */
    @Override
    public MamMessage convertToMamMessage(CommonMessage message) {
        JSONObject details = message.getDetails();
        String content = details.optString("content");
        if (content == null) {
            Tags.w("Пришел XMPP_MAM_MESSAGE с полем 'content', которое не является строкой:\n$details", "JABBER");
        } else {
            // Any content that is not exactly a lesson_started invite, including empty content,
            // falls through to the null result.
            Matcher matcher = INVITE_PATTERN.matcher(content);
            if (matcher.matches()) {
                String room = matcher.group(1);
                return new MamMessage(room, content);
            }
        }
        return null;
    }

    @Override
    public MUCMessage convertToMucMessage(CommonMessage message) throws JSONException {
        return new MUCMessage(message);
    }

    @Override
    public Presence convertToPresence(CommonMessage message) throws JSONException {
        return new Presence(message);
    }

    /**
     * Парсит пришедшее сообщение.
     *
     * @return CommonMessage
     * @see CommonMessage
     */
    @Override
    public CommonMessage tryParseCommonMessage(String message)
            throws JSONException, ParseMessageException {
        // Drops the frame's first character and reads the rest as a JSON array whose first element
        // is a JSON object serialized as a string. An empty frame throws
        // StringIndexOutOfBoundsException here.
        String receiveBody = new JSONArray(message.substring(1)).getString(0);
        JSONObject commandDescrip = new JSONObject(receiveBody);
        // data holds the command name at index 0 and, for every type except XMPP_PING, the details
        // object at index 1.
        JSONArray data = commandDescrip.getJSONArray("data");
        String messageCommand = data.getString(0);
        MessageType messageType = MessageType.Companion.fromString(messageCommand);
        if (messageType == null) {
            // Used when the name is unknown. A missing id reads as 0 through optLong, which gives
            // a difference equal to minus the device hash.
            messageType = parseMessageTypeFromCommandId(commandDescrip.optLong("id"));
            Tags.i("Результат парсинга команды по ид: " + messageType, "JABBER");
        }
        if (messageType == null) {
            throw new ParseMessageException(messageCommand + " is not supported message status");
        }
        // Ping frames skip data[1], so they parse even without it. For any other type, a missing
        // or non-object second element throws JSONException.
        JSONObject details = messageType == MessageType.XMPP_PING
                ? new JSONObject()
                : data.getJSONObject(1);
        return new CommonMessage(messageType, details);
    }

    /**
     * Возможно это сообщение с ошибкой?
     *
     * @param commonMessage Сообщение
     * @return Дополнительное краткое описание сообщения с ошибками
     * @see JabberMessageParser#tryParseErrorMessage(CommonMessage)
     */
    @Override
    public XmppErrorMessage tryParseErrorMessage(CommonMessage commonMessage) {
        String condition = commonMessage.getDetails().optString("condition");
        return condition == null ? null : new XmppErrorMessage(commonMessage);
    }

    /**
     * Получает из сообщения краткое описание результата авторизации.
     *
     * @param message CommonMessage
     * @return Кортеж: (результат логина, описание)
     * @see LoginResponseParseResult
     */
    @Override
    public Pair<LoginResponseParseResult, String> tryParseLoginResponse(CommonMessage message) {
        try {
            LoginResponseParseResult loginResponseType =
                    LoginResponseParseResult.Companion.fromMessageStatus(message.getType());
            if (loginResponseType == null) {
                return new Pair<>(LoginResponseParseResult.NOT_PARSED, message.getType() + " has no corresponding login result");
            } else {
                if (loginResponseType == LoginResponseParseResult.IS_OK) {
                    return new Pair<>(loginResponseType, "Yahoo!");
                } else if (loginResponseType == LoginResponseParseResult.IS_ERROR) {
                    // All three keys must be present. Otherwise getString throws, and the catch
                    // below returns NOT_PARSED with the exception text.
                    String description = "type: " + message.getDetails().getString("type")
                            + ", condition: " + message.getDetails().getString("condition")
                            + ", description: " + message.getDetails().getString("description");
                    return new Pair<>(loginResponseType, description);
                }
            }
        } catch (JSONException e) {
            Tags.w("Ошибка при обработке ответа сервера при авторизации", e, "JABBER");
            return new Pair<>(LoginResponseParseResult.NOT_PARSED, e.getMessage());
        }
        // Reached when the status maps to a result other than IS_OK or IS_ERROR; the description
        // is then empty.
        return new Pair<>(LoginResponseParseResult.NOT_PARSED, "");
    }

    /**
     * Парсит JSON-сообщение с ростером комнаты. Если поля jid нет или status равен "unavailable",
     * пользователь считается вышедшим; если status содержит код 110 и пользователя ещё нет в
     * ростере проводимого урока, он считается вошедшим.
     *
     * @param message Команда, пришедшая от сервера.
     * @return Прочитанная структура.
     * @see Roster
     */
    @Override
    public Roster tryParseRoster(CommonMessage message) {
        JSONObject details = message.getDetails();
        Log.d("ROSTERS", "Получили и начинаем парсить ростер: " + details);
        try {
            // room and nick are required; if either is missing, the outer catch runs and the
            // method returns null.
            String roomJID = details.getString("room");
            String nick = details.getString("nick");
            String roleName = details.optString("role");
            RoomUser.Role role;
            if (roleName == null) {
                Log.w("ROSTERS", "Нет роли у пользователя " + details);
                role = null;
            } else {
                // The upper-cased name must match a RoomUser.Role constant. Otherwise valueOf
                // throws IllegalArgumentException, which the JSONException catch does not handle.
                role = RoomUser.Role.valueOf(roleName.toUpperCase());
            }
            int userNumber = 0;
            String resource = null;
            Roster.Action action;
            JSONObject jidJson = details.optJSONObject("jid");
            // Without a jid the roster keeps userNumber 0 and a null resource. With a jid, both an
            // int user and a string resource are required.
            if (jidJson == null) {
                // Скорее всего, это сообщение выхода из комнаты
                action = Roster.Action.EXIT;
            } else {
                userNumber = jidJson.getInt("user");
                resource = jidJson.getString("resource");

                String status = details.optString("status");
                action = Roster.Action.UNKNOWN;
                // An empty or absent status leaves the action UNKNOWN.
                if (!TextUtils.isEmpty(status)) {
                    if (status.equalsIgnoreCase("unavailable")) {
                        action = Roster.Action.EXIT;
                    } else {
                        LessonConduction conduction = lcm.getConductionByRoom(roomJID);
                        // A user already in the conduction's roster stays UNKNOWN, so repeated
                        // presences give no second ENTER. When the room has no conduction, any 110
                        // status counts as an entry.
                        if (conduction == null || !conduction.getRoster().contains(userNumber, resource)) {
                            try {
                                // status must be JSON array text: "[110,201]" gives ENTER, while
                                // "[201]" stays UNKNOWN. A status that is not an array only prints
                                // a stack trace and keeps UNKNOWN.
                                JSONArray statusList = new JSONArray(status);
                                for (int i = 0; i < statusList.length(); i++) {
                                    if (statusList.getInt(i) == STATUS_USER_IS_PRESENT) {
                                        action = Roster.Action.ENTER;
                                        break;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            return new Roster(roomJID, nick, role, userNumber, resource, action);
        } catch (JSONException e) {
            String logText = "Не удалось распарсить ростер: " + details;
            Log.w("JABBER", logText, e);
            Log.w("ROSTERS", logText, e);
        }
        return null;
    }
}
