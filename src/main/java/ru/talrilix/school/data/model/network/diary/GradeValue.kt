/*
 * Holds one grade value in three optional forms keyed five, hundred and origin; each defaults to
 * null when its key is absent.
 */
package ru.talrilix.school.data.model.network.diary

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GradeValue(
        @Json(name = "five")
        val five: Double? = null,
        @Json(name = "hundred")
        val hundred: Double? = null,
        @Json(name = "origin")
        val origin: String? = null
)
