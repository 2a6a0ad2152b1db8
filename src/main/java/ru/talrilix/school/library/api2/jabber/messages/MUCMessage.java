/*
 * Wraps a CommonMessage whose details describe a multi-user chat message, reading the sender's
 * domain and user id from a "from" object, or the room name when that object is absent, plus the
 * content, format and nick. tryToConvertToMucCommand parses the content as JSON and builds a
 * MucCommandExtended from the command name, its data, send time, sender id, nick, device type and
 * the lesson's calendar id. It returns null when there is no current profile, when the content is
 * not JSON, when the command name is unknown, when the data cannot be deserialized or when no
 * lesson conduction is given.
 */
package ru.talrilix.school.library.api2.jabber.messages;

import app.session2.TextBookProvider;

import org.json.JSONException;
import org.json.JSONObject;

import ru.talrilix.school.library.api2.model.LessonStageBookItem;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;
import ru.talrilix.school.library.model.UserProfile;
import ru.talrilix.school.library.model.muc.MucCommandExtended;
import ru.talrilix.school.library.model.muc.MucCommandType;
import ru.talrilix.school.library.model.muc.commands.MucCommand;

import base.app.util.common.CommonUtils;

public class MUCMessage extends CommonMessage {
    private String fromDomain, room, content, format;
    private final String nick;
    private int fromUserId;

    /**
     * The constructor throws JSONException when content, format or nick is missing from the
     * details, or when a present "from" object lacks domain or user.
     */
    public MUCMessage(CommonMessage message) throws JSONException {
        super(message);
        {
            JSONObject jsonObject = message.getDetails().optJSONObject("from");
            // Without a "from" object only the room is read, so fromDomain stays null and
            // fromUserId stays 0, which tryToConvertToMucCommand treats as an unknown sender.
            if (jsonObject == null)
                this.room = message.getDetails().optString("room");
            else {
                this.fromDomain = jsonObject.getString("domain");
                this.fromUserId = jsonObject.getInt("user");
            }
            content = message.getDetails().getString("content");
            format = message.getDetails().getString("format");
        }
        nick = message.getDetails().getString("nick");
    }

    private int getFromUserId() {
       return fromUserId;
    }

    public String getContent() {
        return content;
    }

    public String getNick() {
        return nick;
    }

    public String getRoom() {
        return room;
    }

    @Override
    public String toString() {
        return CommonUtils.appendTwo(CommonUtils.newBuilder("ChatMessage [fromDomain=").append(fromDomain)
                .append(", fromUserId=").append(fromUserId).append(", content=").append(content).append(", format="),
                format, "]");
    }

    /**
     * With ignoreOwn true, every command is dropped except START_LESSON when the current profile
     * is a teacher or content developer.
     */
    public MucCommandExtended tryToConvertToMucCommand(boolean ignoreOwn, LessonConduction lessonConduction) {
        UserProfile userProfile = TextBookProvider.getCurrentProfile();
        if(userProfile == null) {
            Tags.e("tryToConvertToMucCommand: userProfile == null", "JABBER");
            return null;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(getContent());
        } catch (JSONException e) {
            Tags.w(new StringBuilder("Не удалось сконвертировать MUC-сообщение в MUC-команду: ").append(getContent()).toString(), e,
                    "MUC_COMMAND_HANDLER");
            return null;
        }
        String deviceTypeStr = jsonObject.optString("deviceType");
        LessonStageBookItem.DeviceType deviceType = deviceTypeStr == null ? null : LessonStageBookItem.DeviceType.valueOf(deviceTypeStr);
        // optLong yields 0 when "time" is absent, so such commands carry a send time of 0.
        long sendTime = jsonObject.optLong("time");
        int fromUserId = this.getFromUserId();
        // A zero id means the details had no "from" object, so the sender is taken from "senderId"
        // in the content, which is also 0 when that key is absent.
        if(fromUserId == 0) {
            fromUserId = jsonObject.optInt("senderId");
        }
        try {
            // Enum.valueOf throws IllegalArgumentException for a name that is not a MucCommandType
            // constant; the catch below logs it and returns null.
            MucCommandType commandType = Enum.valueOf(MucCommandType.class, jsonObject.optString("command"));
            if (ignoreOwn && !(userProfile.isTeacherOrContentDev() && commandType == MucCommandType.START_LESSON)) {
                Tags.d("Не обрабатываем команду (" + commandType + "), т.к. сами являемся ее автором (кроме startLesson).", "IN_LESSON");
                return null;
            }
            MucCommand mucCommand = MucCommand.deserialize(jsonObject.optString("data"), commandType);
            if (mucCommand == null) {
                Tags.w("Не удалось сконвертировать MUC-сообщение в MUC-команду", "LESSON_LIFECYCLE", "IN_LESSON");
                return null;
            }
            // The lesson is checked only after the data is deserialized, so malformed data is
            // reported as a conversion failure even when there is no lesson.
            if (lessonConduction == null) {
                Tags.w("Никак не обрабатываем команду, т.к. не существует экземпляра проведения урока для названия комнаты " + this.room, "LESSON_LIFECYCLE", "IN_LESSON");
                return null;
            }
            return new MucCommandExtended(mucCommand, sendTime, fromUserId, this.getNick(), deviceType, lessonConduction.getCalendarLessonId());
        } catch (IllegalArgumentException e) {
            Tags.w("Никак не обрабатываем команду, потому что она, похоже, не поддерживается: " + jsonObject, e, "LESSON_LIFECYCLE", "IN_LESSON");
            return null;
        }
    }
}
