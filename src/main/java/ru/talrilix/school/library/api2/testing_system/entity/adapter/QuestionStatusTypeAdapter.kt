/*
 * Gson deserializer that turns a JSON value into a QuestionStatus through
 * QuestionStatus.fromString, and logs and returns UNKNOWN when that step throws.
 */
package ru.talrilix.school.library.api2.testing_system.entity.adapter

import java.lang.reflect.Type
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.model.QuestionStatus
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

class QuestionStatusTypeAdapter : JsonDeserializer<QuestionStatus> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): QuestionStatus {
        return try {
            // A null element, a non-string value or any exception from fromString all end in the
            // catch below, so deserializing never fails on this field.
            QuestionStatus.fromString(json!!.asString)
        }catch (e: Exception) {
            Tags.e(
                "Incorrect answer_status",
                e,
                QuestionStatusTypeAdapter::class.java.simpleName
            )
            QuestionStatus.UNKNOWN
        }
    }
}
