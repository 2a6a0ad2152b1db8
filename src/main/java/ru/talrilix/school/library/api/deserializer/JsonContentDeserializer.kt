/*
 * Decodes JsonContentDTO from a JSON string that itself holds JSON, parsing that inner text with a
 * separate Gson built by JsonContentGsonFactory. A null element or a null parse result both yield
 * a DTO with empty usedMaterials and stages.
 */
package ru.talrilix.school.library.api.deserializer

import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.JsonContentDTO
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class JsonContentDeserializer : JsonDeserializer<JsonContentDTO> {

    /**
     * The factory object is the initializer, so each deserializer instance builds its Gson on the
     * first deserialize call and reuses it afterwards.
     */
    private val gsonLazy = lazy(JsonContentGsonFactory)

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): JsonContentDTO {
        return json?.run { asString }?.let {
            gsonLazy.value.fromJson(it, JsonContentDTO::class.java) ?: JsonContentDTO(
                usedMaterials = emptyList(),
                stages = emptyList()
            )
        } ?: JsonContentDTO(
            usedMaterials = emptyList(),
            stages = emptyList()
        )
    }
}
