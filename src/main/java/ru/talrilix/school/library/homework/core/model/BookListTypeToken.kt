/*
 * Gson type token that carries the generic type ArrayList<BookEntryDto> for deserialization.
 */
package ru.talrilix.school.library.homework.core.model

import com.google.gson.reflect.TypeToken

internal class BookListTypeToken : TypeToken<java.util.ArrayList<BookEntryDto>>() {
}
