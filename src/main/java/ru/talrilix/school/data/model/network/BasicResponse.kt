/*
 * Models a generic server reply in which only message is required. isSuccess is true only when
 * status is exactly "Success", so null or differently cased values count as failure.
 */
package ru.talrilix.school.data.model.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BasicResponse(
    @Json(name = "code") val code: Int?,
    @Json(name = "error_text") val errorText: String?,
    @Json(name = "message") val message: String,
    @Json(name = "status") val status: String?
) {
    fun isSuccess() = status == "Success"
}
