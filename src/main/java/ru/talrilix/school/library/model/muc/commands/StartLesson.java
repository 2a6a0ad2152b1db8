/*
 * Carries the calendar lesson identifier of a lesson being started as a START_LESSON command. With
 * no @JsonCreator or no-argument constructor, JSON goes through the custom serializer and
 * deserializer named on the class.
 */
package ru.talrilix.school.library.model.muc.commands;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import ru.talrilix.school.library.api2.jabber.muc.jackson.StartLessonDeserializer;
import ru.talrilix.school.library.api2.jabber.muc.jackson.StartLessonSerializer;
import ru.talrilix.school.library.model.muc.MucCommandExtended;
import ru.talrilix.school.library.model.muc.MucCommandType;

@JsonDeserialize(using = StartLessonDeserializer.class)
@JsonSerialize(using = StartLessonSerializer.class)
public class StartLesson extends MucCommand {
    private final int calendarLessonId;

    public StartLesson(int calendarLessonId) {
        this.calendarLessonId = calendarLessonId;
    }

    public int getCalendarLessonId() {
        return calendarLessonId;
    }

    @Override
    public MucCommandType getType() {
        return MucCommandType.START_LESSON;
    }

    @Override
    public String toString() {
        return "StartLesson{calendarLessonId=" + calendarLessonId + '}';
    }

    /**
     * Start commands are never deferred, whatever the reason. This overrides the base default that
     * would allow postponing them.
     */
    @Override
    public boolean canBeDeferredBy(MucCommandExtended.DeferringReason reason) {
        return false;
    }
}
