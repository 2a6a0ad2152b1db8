/*
 * Gson adapter that reads CalendarLesson.Status by upper-casing the JSON string and matching it to
 * an enum constant name, throwing on a null element.
 */
package ru.talrilix.school.library.api.deserializer

import ru.talrilix.school.library.api.model.lesson.CalendarLesson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class CalendarLessonStatusDeserializer : JsonDeserializer<CalendarLesson.Status> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): CalendarLesson.Status =
        json?.let {
            // For example "abc" becomes valueOf("ABC"); a string with no matching constant makes
            // valueOf throw IllegalArgumentException.
            CalendarLesson.Status.valueOf(it.asString.toUpperCase())
        } ?: throw IllegalArgumentException("Failed to deserialize calendar lesson status. JSON is null.")
}
