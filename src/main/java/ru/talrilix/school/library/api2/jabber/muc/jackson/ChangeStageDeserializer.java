/*
 * Turns a bare JSON number into a ChangeStage command whose stage id is that number.
 */
package ru.talrilix.school.library.api2.jabber.muc.jackson;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

import ru.talrilix.school.library.model.muc.commands.ChangeStage;

public class ChangeStageDeserializer extends JsonDeserializer<ChangeStage> {
    @Override
    public ChangeStage deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        // getIntValue reads the current token as an int; a non-numeric token makes it throw.
        int stageId = p.getIntValue();
        return new ChangeStage(stageId);
    }
}
