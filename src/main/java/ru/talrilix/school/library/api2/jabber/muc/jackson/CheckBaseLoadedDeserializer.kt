/*
 * Builds a CheckBaseLoaded command from a JSON array with Jackson. It reads the whole array as a
 * tree, then binds each element to UsedMaterial.
 */
package ru.talrilix.school.library.api2.jabber.muc.jackson

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import ru.talrilix.school.library.model.lesson_new_format.used_materials.UsedMaterial
import ru.talrilix.school.library.model.muc.commands.CheckBaseLoaded

class CheckBaseLoadedDeserializer : JsonDeserializer<CheckBaseLoaded>() {

    override fun deserialize(jsonParser: JsonParser, deserializationContext: DeserializationContext): CheckBaseLoaded {
        // Elements that compare equal are kept once, and an empty array gives an empty set.
        val usedMaterials = HashSet<UsedMaterial>()
        val mapper = jsonParser.getCodec()
        val root: JsonNode = mapper.readTree(jsonParser)
        // A root that is not an array fails this cast with ClassCastException.
        for (node in root as ArrayNode) {
            val material = mapper.readValue(node.traverse(), UsedMaterial::class.java)
            usedMaterials.add(material)
        }
        return CheckBaseLoaded(usedMaterials)
    }
}
