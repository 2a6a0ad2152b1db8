/*
 * Describes an error body whose three fields are all optional, so any of them may be null.
 */
package ru.talrilix.school.data.model.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ErrorResponse(
    @Json(name = "code")
    val code: Int?,
    @Json(name = "errorCode")
    val errorCode: Int?,
    @Json(name = "errorMessage")
    val errorMessage: String?
)
