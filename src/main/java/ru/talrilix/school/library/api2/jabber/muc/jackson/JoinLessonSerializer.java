/*
 * Writes a JoinLesson command as a bare JSON number, its user id, matching what
 * JoinLessonDeserializer reads.
 */
package ru.talrilix.school.library.api2.jabber.muc.jackson;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

import ru.talrilix.school.library.model.muc.commands.JoinLesson;

public class JoinLessonSerializer extends JsonSerializer<JoinLesson> {
    @Override
    public void serialize(JoinLesson value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // For user id 7 the output is just 7.
        jgen.writeNumber(value.getUserId());
    }
}
