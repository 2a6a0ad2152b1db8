/*
 * Holds a test's required status plus an optional approver id and reason, each bound to a
 * snake_case JSON key.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Test(
    @Json(name = "test_status")
    val testStatus: String,
    @Json(name = "approved_by_id")
    val approvedById: String?,
    @Json(name = "reason")
    val reason: String?
)
