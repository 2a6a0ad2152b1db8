/*
 * Holds a captcha received over the network; id and image_base64 are required, and input_key may
 * be null and reassigned later.
 */
package ru.talrilix.school.data.model.network.captcha

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Captcha(
    @Json(name = "id")
    val id: String,

    @Json(name = "image_base64")
    val imageBase64: String,

    @Json(name = "input_key")
    var inputKey: String?,
)
