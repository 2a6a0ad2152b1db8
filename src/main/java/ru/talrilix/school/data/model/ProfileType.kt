package ru.talrilix.school.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// ========== Профиль ==========
@JsonClass(generateAdapter = true)
data class ProfileType(
    @Json(name = "id") val id: Int,
    @Json(name = "user_id") val userId: Int,
    @Json(name = "type") val type: String,
    @Json(name = "school_id") val schoolId: Int?,
    @Json(name = "school_shortname") val schoolShortName: String?,
    @Json(name = "children_profile_ids") val childrenProfileIds: List<Int>?,
    @Json(name = "roles") val roles: List<String>?,
    @Json(name = "org_type_id") val orgTypeId: Int?,
    @Json(name = "is_default") val isDefault: Boolean?
)
