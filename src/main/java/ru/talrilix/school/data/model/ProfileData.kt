package ru.talrilix.school.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Данные профиля пользователя.
 *
 * @property firstName Имя
 * @property lastName Фамилия
 * @property middleName Отчество
 */
@JsonClass(generateAdapter = true)
data class ProfileData(
    @Json(name = "id") val id: Int,
    @Json(name = "email") val email: String?,
    @Json(name = "sex") val sex: String?,
    @Json(name = "password") val password: String?,
    @Json(name = "locked") val locked: Boolean?,
    @Json(name = "temporaryLocked") val temporaryLocked: Boolean?,
    @Json(name = "fullCount") val fullCount: Int?,
    @Json(name = "sessionsCount") val sessionsCount: Int?,
    @Json(name = "updatedAt") val updatedAt: String?,
    @Json(name = "captcha") val captcha: String?,
    @Json(name = "hidden") val hidden: Boolean?,
    @Json(name = "is_hidden") val isHidden: Boolean?,
    @Json(name = "gusoev_login") val gusoevLogin: String?,

    @Json(name = "first_name") val firstName: String,
    @Json(name = "last_name") val lastName: String,
    @Json(name = "middle_name") val middleName: String,

    @Json(name = "date_of_birth") val dateOfBirth: String?,
    @Json(name = "phone_number") val phoneNumber: String?,
    @Json(name = "ekis_key") val ekisKey: String?,
    @Json(name = "snils") val snils: String?,
    @Json(name = "guid") val guid: String?,
    @Json(name = "phone_number_ezd") val phoneNumberEzd: String?,
    @Json(name = "rsaag_id") val rsaagId: String?,

    // ===== Профили =====
    @Json(name = "profiles") val profiles: List<ProfileType>
)
