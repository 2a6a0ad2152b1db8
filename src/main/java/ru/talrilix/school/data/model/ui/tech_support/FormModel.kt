/*
 * Collects the fields of a support request form as mutable properties that Moshi serialises under
 * the JSON keys shown. Every field has a default, so an empty form can be built and filled in step
 * by step, with user_id and captcha left null until they are set.
 */
package ru.talrilix.school.data.model.ui.tech_support

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.talrilix.school.data.model.network.captcha.Captcha

@JsonClass(generateAdapter = true)
data class FormModel(
    @Json(name = "user_id")
    var userId: Int? = null,
    @Json(name = "phone")
    var phone: String = "",
    @Json(name = "report_type")
    var reportType: String = "",
    @Json(name = "title")
    var title: String = "",
    @Json(name = "email")
    var email: String = "",
    @Json(name = "description")
    var description: String = "",
    @Json(name = "captcha")
    var captcha: Captcha? = null,
    @Json(name = "attachmentIds")
    var attachmentIds: List<Int> = emptyList(),
    @Json(name = "epos_roles")
    var eposRoles: String = "",
    @Json(name = "tiket_epos")
    var tiketEpos: String = "",
)
