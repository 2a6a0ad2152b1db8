/*
 * Writes a Profiles.Gender as its lower-cased constant name, or as JSON null when there is no
 * known value.
 */
package ru.talrilix.school.library.api2.jabber.muc.jackson;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

import ru.talrilix.school.library.api2.Profiles;

/**
 * Сериализация {@link Profiles.Gender}
 */
public class GenderSerializer extends JsonSerializer<Profiles.Gender> {
    @Override
    public void serialize(Profiles.Gender gender, JsonGenerator jgen, SerializerProvider serializers) throws IOException {
        // Null and UNKNOWN both become JSON null rather than a string.
        if (gender == null || gender == Profiles.Gender.UNKNOWN) {
            jgen.writeNull();
        } else {
            // Lower-casing here pairs with the deserializer's upper-casing, so the written name is
            // read back to the same constant.
            jgen.writeString(gender.name().toLowerCase());
        }
    }
}
