/*
 * Carries one long value, lessonFinishesIn, as a SYNC_TIME command, created by Jackson through the
 * annotated constructor.
 */
package ru.talrilix.school.library.model.muc.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import ru.talrilix.school.library.model.muc.MucCommandType;

public class SyncTime extends MucCommand {
    private final long lessonFinishesIn;

    @JsonCreator
    public SyncTime(@JsonProperty("lessonFinishesIn") long lessonFinishesIn) {
        this.lessonFinishesIn = lessonFinishesIn;
    }

    @Override
    public MucCommandType getType() {
        return MucCommandType.SYNC_TIME;
    }

    /**
     * Despite the lower-case letter after "get", Jackson's getter naming still derives the
     * property name lessonFinishesIn, matching the creator parameter.
     */
    public long getlessonFinishesIn() {
        return lessonFinishesIn;
    }

    @Override
    public String toString() {
        return new StringBuilder("SyncTime{lessonFinishesIn=")
                .append(lessonFinishesIn)
                .append('}').toString();
    }
}
