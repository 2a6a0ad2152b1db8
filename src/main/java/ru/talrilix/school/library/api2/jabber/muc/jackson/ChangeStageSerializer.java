/*
 * Writes a ChangeStage command as a bare JSON number, its stage id, which ChangeStageDeserializer
 * reads back.
 */
package ru.talrilix.school.library.api2.jabber.muc.jackson;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

import ru.talrilix.school.library.model.muc.commands.ChangeStage;

public class ChangeStageSerializer extends JsonSerializer<ChangeStage> {
    @Override
    public void serialize(ChangeStage value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // No object or field name wraps it, so stage 3 is written simply as 3.
        jgen.writeNumber(value.getStageId());
    }
}
