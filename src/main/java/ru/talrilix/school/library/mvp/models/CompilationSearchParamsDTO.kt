/*
 * Carries the filters, sort order and include flags of a compilation search, each mapped to a JSON
 * key through @SerializedName.
 */
package ru.talrilix.school.library.mvp.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and has no default, so callers must pass each one and use null for any
 * filter they leave unset. The status field travels under the key moderation_status.
 */
@Keep
data class CompilationSearchParamsDTO(
    @SerializedName("types")
    val types: List<String>?,

    @SerializedName("content_type")
    val contentType: List<String>?,

    @SerializedName("moderation_status")
    val status: String?,

    @SerializedName("sort_column")
    val sortColumn: String?,

    @SerializedName("sort_direction")
    val sortDirection: String?,

    @SerializedName("subject_ids")
    val subjectIds: List<String>?,

    @SerializedName("book_type_ids")
    val bookTypeIds: List<Long>?,

    @SerializedName("education_level_ids")
    val educationLevelIds: List<String>?,

    @SerializedName("with_favorite_info")
    val withFavoriteInfo: Boolean?,

    @SerializedName("with_folders")
    val withFolders: Boolean?,

    @SerializedName("with_rating")
    val withRating: Boolean?
)
