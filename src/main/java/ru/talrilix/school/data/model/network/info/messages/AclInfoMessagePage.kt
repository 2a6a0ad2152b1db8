/*
 * One page of an info message as received, with a non-null id and nullable header, text, image
 * path and role list.
 */
package ru.talrilix.school.data.model.network.info.messages

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AclInfoMessagePage(
    @Json(name = "id") val id: Int,
    @Json(name = "systemMessageId") val systemMessageId: Int?,
    @Json(name = "imagePathPage") val imagePathPage: String?,
    @Json(name = "headerPage") val headerPage: String?,
    @Json(name = "messagePage") val messagePage: String?,
    @Json(name = "rolesPage") val rolesPage: List<Int>?
)
