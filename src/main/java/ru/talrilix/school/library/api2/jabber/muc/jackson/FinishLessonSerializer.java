/*
 * Writes a FinishLesson command as a bare JSON number holding only its calendar lesson id.
 */
package ru.talrilix.school.library.api2.jabber.muc.jackson;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

import ru.talrilix.school.library.model.muc.commands.FinishLesson;

public class FinishLessonSerializer extends JsonSerializer<FinishLesson> {
    @Override
    public void serialize(FinishLesson value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // No wrapping object: an id of 42 is written simply as 42, which FinishLessonDeserializer
        // reads back.
        jgen.writeNumber(value.getCalendarLessonId());
    }
}
