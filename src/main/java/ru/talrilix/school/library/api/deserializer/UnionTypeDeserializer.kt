/*
 * Maps the lesson type strings "Group" and "ClassUnit" to LessonType values. A null element and
 * any other string both become UNKNOWN instead of throwing.
 */
package ru.talrilix.school.library.api.deserializer

import app.lesson.kind.LessonType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class UnionTypeDeserializer : JsonDeserializer<LessonType> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): LessonType {
        return when (json?.asString) {
            "Group" -> LessonType.GROUP
            "ClassUnit" -> LessonType.CLASS_UNIT
            else -> LessonType.UNKNOWN
        }
    }
}
