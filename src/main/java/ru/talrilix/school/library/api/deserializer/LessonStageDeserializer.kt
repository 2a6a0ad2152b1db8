/*
 * Decodes one lesson stage by reading its "type" string and picking the array element class for
 * "data" from it. "Test" and "Blitz" both decode as TestDataDTO. The stage type enum is parsed
 * again through the Gson from LessonStageGsonFactory, whose LessonStageTypeDeserializer must
 * accept the same four names.
 */
package ru.talrilix.school.library.api.deserializer

import com.google.gson.Gson
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.LaboratoryDTO
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.LessonStageDTO
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.SlideDTO
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.TestDataDTO
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class LessonStageDeserializer : JsonDeserializer<LessonStageDTO> {

    /**
     * Built once per deserializer instance, on first use.
     */
    private val gsonLazy = lazy { LessonStageGsonFactory() }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): LessonStageDTO {
        if (json == null)
            throw IllegalArgumentException("LessonStage json can not be null!")

        val jsonObject = json.asJsonObject
        // A missing "type" key yields null here, and calling asString on it throws, so "type" is
        // required, as are "data" and "duration".
        val typeString = jsonObject["type"].asString
        val data = jsonObject["data"].asJsonArray
        // An unlisted type gives null, which the elvis turns into an IllegalArgumentException; the
        // arrays are converted to lists for the DTO.
        val content = when (typeString) {
            "Slides" -> gson().fromJson<Array<SlideDTO>>(data, Array<SlideDTO>::class.java)
            "Test" -> gson().fromJson<Array<TestDataDTO>>(data, Array<TestDataDTO>::class.java)
            "Blitz" -> gson().fromJson<Array<TestDataDTO>>(data, Array<TestDataDTO>::class.java)
            "Laboratory" -> gson().fromJson<Array<LaboratoryDTO>>(
                data,
                Array<LaboratoryDTO>::class.java
            )
            else -> null
        }?.toList()
            ?: throw IllegalArgumentException("Unknown LessonStage.Type: $typeString")

        return LessonStageDTO(
            type = gson().fromJson(jsonObject["type"].asString, LessonStageDTO.Type::class.java),
            name = jsonObject["name"]?.asString,
            duration = jsonObject["duration"].asInt,
            data = content
        )
    }

    private fun gson(): Gson {
        return gsonLazy.value
    }
}
