/*
 * Holds a grade system's id and origin from JSON; a missing grade_origin becomes null.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GradeSystem(
    @Json(name = "grade_system_id")
    val gradeSystemId: Int?,

    @Json(name = "grade_origin")
    val gradeOrigin: String? = null,
)
