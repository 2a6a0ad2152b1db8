/*
 * Models a grade system from diary JSON, mapping snake_case keys to properties; every field may be
 * null except grade, which parsing requires.
 */
package ru.talrilix.school.data.model.network.diary

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GradeSystem(
        @Json(name = "grade_system_id")
        val gradeSystemId: Int?,
        @Json(name = "name")
        val name: String?,
        @Json(name = "nmax")
        val nmax: Double?,
        @Json(name = "grade_system_type")
        val gradeSystemType: String?,
        @Json(name = "grade")
        val grade: GradeValue
)
