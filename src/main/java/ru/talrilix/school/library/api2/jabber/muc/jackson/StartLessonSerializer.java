/*
 * Writes a StartLesson command as a bare JSON number, its calendar lesson id, which
 * StartLessonDeserializer reads back.
 */
package ru.talrilix.school.library.api2.jabber.muc.jackson;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

import ru.talrilix.school.library.model.muc.commands.StartLesson;

public class StartLessonSerializer extends JsonSerializer<StartLesson> {
    @Override
    public void serialize(StartLesson value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // No wrapping object: id 42 is written as 42.
        jgen.writeNumber(value.getCalendarLessonId());
    }
}
