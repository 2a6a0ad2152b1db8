/*
 * Carries the integer id of a user joining a lesson as a JOIN_LESSON_COMMAND. With no @JsonCreator
 * or no-argument constructor, it depends on the custom deserializer named on the class to be built
 * from JSON.
 */
package ru.talrilix.school.library.model.muc.commands;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import ru.talrilix.school.library.api2.jabber.muc.jackson.JoinLessonDeserializer;
import ru.talrilix.school.library.api2.jabber.muc.jackson.JoinLessonSerializer;
import ru.talrilix.school.library.model.muc.MucCommandType;

@JsonDeserialize(using = JoinLessonDeserializer.class)
@JsonSerialize(using = JoinLessonSerializer.class)
public class JoinLesson extends MucCommand {
    private final int userId;

    public JoinLesson(int userId) {
        this.userId = userId;
    }

    @Override
    public MucCommandType getType() {
        return MucCommandType.JOIN_LESSON_COMMAND;
    }

    public int getUserId() {
        return userId;
    }
}
