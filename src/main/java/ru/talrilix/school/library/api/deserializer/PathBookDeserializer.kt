/*
 * Chooses the concrete PathDTO subclass from the object's "material_type" field and decodes it
 * with an adapter-free Gson from PathBookGsonFactory. A null element throws.
 */
package ru.talrilix.school.library.api.deserializer

import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.book_path.DatfPathDTO
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.book_path.EpubPathDTO
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.book_path.PathDTO
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class PathBookDeserializer : JsonDeserializer<PathDTO> {

    /**
     * The by-lazy delegate makes gsonLazy the Gson itself, built on first use, so it is called
     * directly with no value access.
     */
    private val gsonLazy by lazy { PathBookGsonFactory() }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): PathDTO {
        if (json == null)
            throw IllegalArgumentException("Path json can not be null!")

        val jsonObject = json.asJsonObject
        // A missing "material_type" key yields null and asString throws, so the field is required.
        val materialType = jsonObject.get("material_type").asString
        // Only "Epub" is matched; every other value, including unexpected ones, decodes as
        // DatfPathDTO rather than failing.
        return when (materialType) {
            "Epub" -> gsonLazy.fromJson(jsonObject, EpubPathDTO::class.java)
            else -> gsonLazy.fromJson(jsonObject, DatfPathDTO::class.java)
        }
    }
}
