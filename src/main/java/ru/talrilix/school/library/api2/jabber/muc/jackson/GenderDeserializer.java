/*
 * Maps JSON text to a Profiles.Gender constant, treating empty text as UNKNOWN.
 */
package ru.talrilix.school.library.api2.jabber.muc.jackson;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

import ru.talrilix.school.library.api2.Profiles;

/**
 * Десериализация {@link Profiles.Gender}
 */
public class GenderDeserializer extends JsonDeserializer<Profiles.Gender> {
    @Override
    public Profiles.Gender deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        String value = p.getText();
        // Empty or null text gives UNKNOWN; other text is upper-cased and matched by constant
        // name, so its case does not matter, and text that names no constant makes valueOf throw
        // IllegalArgumentException.
        return TextUtils.isEmpty(value) ? Profiles.Gender.UNKNOWN : Profiles.Gender.valueOf(value.toUpperCase());
    }
}
