/*
 * Decodes one used-material entry, choosing the DTO subclass from its "material_type" field. The
 * nested Gson comes from UsedMaterialGsonFactory, so PathDTO fields inside a material are
 * dispatched again by PathBookDeserializer. Unlike that path adapter, an unrecognised material
 * type here throws instead of falling back. A null element also throws.
 */
package ru.talrilix.school.library.api.deserializer

import com.google.gson.Gson
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.BindAtomicDTO
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.BindBookVersionDTO
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.BindComposedDocumentDTO
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.BindTestSpecificationDTO
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.BindTestTaskDTO
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.UsedMaterialDTO
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class UsedMaterialDeserializer : JsonDeserializer<UsedMaterialDTO> {

    /**
     * Built once per deserializer instance, on the first deserialize call.
     */
    private val gsonLazy = lazy { UsedMaterialGsonFactory() }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): UsedMaterialDTO {
        if (json == null)
            throw IllegalArgumentException("UsedMaterial json can not be null!")

        val jsonObject = json.asJsonObject
        // A missing key yields null and asString throws, so every entry must carry material_type.
        val materialType = jsonObject.get("material_type").asString

        // "Epub" and "BookVersion" both decode as BindBookVersionDTO. Matching is case-sensitive,
        // so "epub" reaches the else branch and throws.
        return when (materialType) {
            "BindTestTask" -> gson().fromJson(jsonObject, BindTestTaskDTO::class.java)
            "Epub" -> gson().fromJson(jsonObject, BindBookVersionDTO::class.java)
            "BindTestSpecification" -> gson().fromJson(
                jsonObject,
                BindTestSpecificationDTO::class.java
            )
            "AtomicObject" -> gson().fromJson(jsonObject, BindAtomicDTO::class.java)
            "ComposedDocument" -> gson().fromJson(jsonObject, BindComposedDocumentDTO::class.java)
            "BookVersion" -> gson().fromJson(jsonObject, BindBookVersionDTO::class.java)
            else -> throw IllegalArgumentException("Unknown MaterialType: $materialType")
        }
    }

    /**
     * Forces the lazy Gson on first call and returns the same instance afterwards.
     */
    private fun gson(): Gson {
        return gsonLazy.value
    }
}
