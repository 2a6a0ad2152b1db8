/*
 * Holds one named, ordered topic with its lessons as parsed from JSON; every field is nullable, so
 * an absent key simply yields null.
 */
package ru.talrilix.school.data.model.network.diary

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.talrilix.school.data.model.network.journal.Lesson

@JsonClass(generateAdapter = true)
data class Topic(
    @Json(name = "id")
    val id: Int?,
    @Json(name = "name")
    val name: String?,
    @Json(name = "ordinal")
    val ordinal: Int?,
    @Json(name = "lessons")
    val lessons: List<Lesson>?
)
