/*
 * Holds one material record as parsed from JSON, with each property mapped to its JSON key through
 * SerializedName. Most properties are read-only, but viewCount, rating and userVotes are var, so
 * they can be changed after parsing. The two derived properties have getters that are computed on
 * every read, so they always reflect the current field values.
 */
package ru.talrilix.school.library.library.core.repository.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing this class. The var fields can be updated in place, and
 * votes then follows: userVotes of {5 to 3, 4 to 2} gives 5, and a null map gives 0.
 */
@Keep
data class MaterialDTO(
    @SerializedName("id") val id: Long = -1,
    @SerializedName("type") val type: String?,
    @SerializedName("author") val author: String?,
    @SerializedName("user_name") val userName: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("icon_url") val iconUrl: String?,
    @SerializedName("created_at") val createdAt: String?,
    @SerializedName("updated_at") val updatedAt: String?,
    @SerializedName("first_slide_url") val firstSlideUrl: String?,
    @SerializedName("litres_url") val litresUrl: String?,
    @SerializedName("content") val content: String?,
    @SerializedName("content_type") val contentType: String?,
    @SerializedName("book_content_type_id") val bookContentTypeId: Long?,
    @SerializedName("book_type_id") val bookTypeId: Long?,
    @SerializedName("view_count") var viewCount: Int?,
    @SerializedName("start_lesson_count") val startLessonCount: Int?,
    @SerializedName("studying_level_id") val studyingLevelId: Long?,
    @SerializedName("education_level_id") val educationLevelId: Long?,
    @SerializedName("education_level_ids") val educationLevelIds: List<Long>?,
    @SerializedName("moderation_status") val moderationStatus: String?,
    @SerializedName("rating") var rating: Float?,
    @SerializedName("user_votes") var userVotes: Map<Int, Int>?,
    @SerializedName("class_level_from") val classLevelFrom: Int?,
    @SerializedName("class_level_to") val classLevelTo: Int?,
    @SerializedName("ebook_id") val eBookId: String?,
    @SerializedName("publisher_name") val publisherName: String?,
    @SerializedName("version") val version: String?,
    @SerializedName("folders") val folders: List<FolderDTO>?,
    @SerializedName("subject_id") val subjectId: Long?,
    @SerializedName("free_layout") val freeLayout: Boolean?
) {
    // The lookup is not cached; getById runs again on every read with the possibly null
    // bookContentTypeId.
    val bookContentType: BookContentType
        get() = BookContentType.getById(bookContentTypeId)

    // Total number of votes across all vote values
    val votes: Int
        get() = userVotes?.values?.sum() ?: 0
}
