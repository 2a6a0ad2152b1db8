/*
 * Accepts a subject as JSON null, a bare string or a full object, producing a Subject in each case
 * and passing through a null element as null.
 */
package ru.talrilix.school.library.api.deserializer

import com.google.gson.Gson
import ru.talrilix.school.library.model.Subject
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import java.lang.reflect.Type

class SubjectDeserializer : JsonDeserializer<Subject> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Subject? {
        return json?.let {
            when {
                // Int.MIN_VALUE serves as the id when the subject is explicitly null.
                it is JsonNull -> Subject(
                    Int.MIN_VALUE,
                    null
                )
                // The id comes from the string's hashCode, so "A" gives id 65; equal names always
                // get equal ids, but different names can collide.
                it is JsonPrimitive -> Subject(
                    it.asString.hashCode(),
                    it.asString
                )
                else -> Gson().fromJson(it.asJsonObject, Subject::class.java)
            }
        }
    }
}
