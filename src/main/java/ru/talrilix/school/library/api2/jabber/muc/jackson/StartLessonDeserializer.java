/*
 * Turns a bare JSON number into a StartLesson command whose calendar lesson id is that number.
 */
package ru.talrilix.school.library.api2.jabber.muc.jackson;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

import ru.talrilix.school.library.model.muc.commands.StartLesson;

public class StartLessonDeserializer extends JsonDeserializer<StartLesson> {
    @Override
    public StartLesson deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        // Reads the current token as an int; a non-numeric token makes getIntValue throw instead.
        int calendarLessonId = p.getIntValue();
        return new StartLesson(calendarLessonId);
    }
}
