/*
 * Turns a bare JSON number into a SelfDistributionVariants command by passing the number straight
 * to its constructor.
 */
package ru.talrilix.school.library.api2.jabber.muc.jackson;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

import ru.talrilix.school.library.model.muc.commands.SelfDistributionVariants;

public class SelfDistributionVariantsDeserializer extends JsonDeserializer<SelfDistributionVariants> {
    @Override
    public SelfDistributionVariants deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        // The serializer writes this number from getVariantCount, so it is the variant count; a
        // non-numeric token makes getIntValue throw.
        return new SelfDistributionVariants(p.getIntValue());
    }
}
