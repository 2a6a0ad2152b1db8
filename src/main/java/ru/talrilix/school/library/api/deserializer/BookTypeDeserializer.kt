/*
 * Gson adapter that turns a JSON string into a BookType through BookType.fromString and returns
 * null when the element itself is null.
 */
package ru.talrilix.school.library.api.deserializer

import ru.talrilix.school.library.model.BookType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class BookTypeDeserializer: JsonDeserializer<BookType> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): BookType? {
        return json?.let { BookType.fromString(it.asString) }
    }
}
