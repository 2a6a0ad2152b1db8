/*
 * Holds a curriculum id with its student count, both required when read from JSON.
 */
package ru.talrilix.school.data.model.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CurriculasStudent(
    @Json(name = "id")
    val id: Int,
    @Json(name = "students_count")
    val studentsCount: Int
)
