/*
 * Maps a JSON object's snake_case keys (education_level_id, profile_id, subject_id, user_id) onto
 * camelCase properties through Gson.
 */
package ru.talrilix.school.library.mvp.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Only id has a default (-1); Kotlin callers must supply name and all four integer ids.
 */
@Keep
data class ShortLessonTemplateMaterialInfoDTO constructor(
    @SerializedName("id")
    val id: Long = -1L,
    @SerializedName("name")
    val name: String,
    @SerializedName("education_level_id")
    val educationLevelId: Int,
    @SerializedName("profile_id")
    val profileId: Int,
    @SerializedName("subject_id")
    val subjectId: Int,
    @SerializedName("user_id")
    val userId: Int
)
