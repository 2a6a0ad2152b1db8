/*
 * Carries the calendar lesson identifier of a lesson being finished as a FINISH_LESSON command.
 * Jackson reads and writes it through the custom classes named on the class. Unlike the base
 * class, it refuses every deferral.
 */
package ru.talrilix.school.library.model.muc.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import ru.talrilix.school.library.api2.jabber.muc.jackson.FinishLessonDeserializer;
import ru.talrilix.school.library.api2.jabber.muc.jackson.FinishLessonSerializer;
import ru.talrilix.school.library.model.muc.MucCommandExtended;
import ru.talrilix.school.library.model.muc.MucCommandType;

@JsonDeserialize(using = FinishLessonDeserializer.class)
@JsonSerialize(using = FinishLessonSerializer.class)
public class FinishLesson extends MucCommand {
    private final int calendarLessonId;

    @JsonCreator
    public FinishLesson(@JsonProperty("calendarLessonId") int calendarLessonId) {
        this.calendarLessonId = calendarLessonId;
    }

    public int getCalendarLessonId() {
        return calendarLessonId;
    }

    @Override
    public MucCommandType getType() {
        return MucCommandType.FINISH_LESSON;
    }

    @Override
    public String toString() {
        return "FinishLesson{calendarLessonId=" + calendarLessonId + '}';
    }

    /**
     * Returns false whatever the reason, so a finish command is never held back. This overrides
     * the base default of true, which would let it be postponed like ordinary commands.
     */
    @Override
    public boolean canBeDeferredBy(MucCommandExtended.DeferringReason reason) {
        return false;
    }
}
