package ru.talrilix.school.library.mvp.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b

/**
 * No field has a default, so every constructor argument must be passed, though null is allowed;
 * book type ids are Long while subject and education level ids are strings.
 */
@Keep
data class CompilationSearchParamsDTO(
    @b("types")
    val types: List<String>?,

    @b("content_type")
    val contentType: List<String>?,

    @b("moderation_status")
    val status: String?,

    @b("sort_column")
    val sortColumn: String?,

    @b("sort_direction")
    val sortDirection: String?,

    @b("subject_ids")
    val subjectIds: List<String>?,

    @b("book_type_ids")
    val bookTypeIds: List<Long>?,

    @b("education_level_ids")
    val educationLevelIds: List<String>?,

    @b("with_favorite_info")
    val withFavoriteInfo: Boolean?,

    @b("with_folders")
    val withFolders: Boolean?,

    @b("with_rating")
    val withRating: Boolean?
)
