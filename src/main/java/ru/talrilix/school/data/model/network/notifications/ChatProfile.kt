/*
 * Pairs a required profile id with an optional name, readable from JSON and Java-serializable.
 */
package ru.talrilix.school.data.model.network.notifications

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
public data class ChatProfile(
    @Json(name = "id") val id: Int,

    @Json(name = "name") val name: String?,
) : Serializable
