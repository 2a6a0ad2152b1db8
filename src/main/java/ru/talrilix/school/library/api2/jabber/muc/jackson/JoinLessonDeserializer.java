/*
 * Turns a bare JSON number into a JoinLesson command whose user id is that number.
 */
package ru.talrilix.school.library.api2.jabber.muc.jackson;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

import ru.talrilix.school.library.model.muc.commands.JoinLesson;

public class JoinLessonDeserializer extends JsonDeserializer<JoinLesson> {
    @Override
    public JoinLesson deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        // The current token must be numeric; getIntValue throws otherwise, so an object or string
        // payload fails.
        int userId = p.getIntValue();
        return new JoinLesson(userId);
    }
}
