/*
 * Turns a bare JSON number into a FinishLesson command whose calendar lesson id is that number,
 * the form FinishLessonSerializer writes.
 */
package ru.talrilix.school.library.api2.jabber.muc.jackson;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

import ru.talrilix.school.library.model.muc.commands.FinishLesson;

public class FinishLessonDeserializer extends JsonDeserializer<FinishLesson> {
    @Override
    public FinishLesson deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        // Reads the current token as an int; a non-numeric token makes getIntValue throw.
        int calendarLessonId = p.getIntValue();
        return new FinishLesson(calendarLessonId);
    }
}
