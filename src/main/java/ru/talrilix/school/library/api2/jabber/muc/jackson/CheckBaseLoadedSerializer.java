/*
 * Writes a CheckBaseLoaded command as a JSON array of its used materials, in list order.
 */
package ru.talrilix.school.library.api2.jabber.muc.jackson;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

import ru.talrilix.school.library.model.lesson_new_format.used_materials.UsedMaterial;
import ru.talrilix.school.library.model.muc.commands.CheckBaseLoaded;

public class CheckBaseLoadedSerializer extends JsonSerializer<CheckBaseLoaded> {
    @Override
    public void serialize(CheckBaseLoaded value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // An empty material list still produces an empty array.
        jgen.writeStartArray();
        for (UsedMaterial material : value.getUsedMaterials()) {
            // writeObject hands each element to the generator's codec, so the JSON layout of each
            // material comes from UsedMaterial's own mapping.
            jgen.writeObject(material);
        }
        jgen.writeEndArray();
    }
}
