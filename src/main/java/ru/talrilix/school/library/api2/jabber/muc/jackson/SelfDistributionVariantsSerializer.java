/*
 * Writes a SelfDistributionVariants command as a bare JSON number, its variant count, the form the
 * matching deserializer reads back.
 */
package ru.talrilix.school.library.api2.jabber.muc.jackson;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

import ru.talrilix.school.library.model.muc.commands.SelfDistributionVariants;

public class SelfDistributionVariantsSerializer extends JsonSerializer<SelfDistributionVariants> {
    @Override
    public void serialize(SelfDistributionVariants value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // Three variants are written simply as 3, with no enclosing object.
        jgen.writeNumber(value.getVariantCount());
    }
}
