/*
 * Maps the exact, case-sensitive strings "Slides", "Test", "Blitz" and "Laboratory" to
 * LessonStageDTO.Type and throws on null or any other value.
 */
package ru.talrilix.school.library.api.deserializer

import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.LessonStageDTO
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class LessonStageTypeDeserializer : JsonDeserializer<LessonStageDTO.Type> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): LessonStageDTO.Type {
        if (json == null)
            throw IllegalArgumentException("LessonStage.Type can not be null!")

        val typeString = json.asString

        // This list must match the branches in LessonStageDeserializer; a name accepted there but
        // missing here would fail during the second type parse.
        return when (typeString) {
            "Slides" -> LessonStageDTO.Type.SLIDES
            "Test" -> LessonStageDTO.Type.TEST
            "Blitz" -> LessonStageDTO.Type.BLITZ
            "Laboratory" -> LessonStageDTO.Type.LABORATORY
            else -> throw IllegalArgumentException("Unknown LessonStage.Type: $typeString")
        }
    }
}
