/*
 * Describes one book record as it arrives in JSON, with each field bound to its snake_case key.
 * Besides the fields shared with DetailedMaterial, it keeps book-specific ones such as subject and
 * education-level ids, view count and e-book id, and derives three read-only flags and links from
 * them. Only rating and userVotes are mutable, so a parsed instance can take a new rating or vote
 * map without being rebuilt.
 */
package ru.talrilix.school.library.library.core.repository.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing or renaming these fields, and the field-targeted
 * SerializedName tags sit on the backing fields, so reflection-based Gson mapping can still match
 * each JSON key to its field.
 */
@Keep
data class BookDTO(
    @field:SerializedName("id")
    override val id: Long = -1,

    @field:SerializedName("type")
    override val type: String?,

    @field:SerializedName("name")
    override val name: String?,

    @field:SerializedName("author")
    override val author: String?,

    @field:SerializedName("description")
    override val description: String?,

    @field:SerializedName("rating")
    override var rating: Float?,

    @field:SerializedName("user_name")
    override val userName: String?,

    @field:SerializedName("created_at")
    override val createdAt: String?,

    @field:SerializedName("updated_at")
    override val updatedAt: String?,

    @field:SerializedName("publisher_name")
    override val publisherName: String?,

    @field:SerializedName("class_level_from")
    override val classLevelFrom: Int?,

    @field:SerializedName("class_level_to")
    override val classLevelTo: Int?,

    @field:SerializedName("subject_id")
    val subjectId: Long?,

    @field:SerializedName("subject_ids")
    val subjectIds: List<Long>?,

    @field:SerializedName("education_level_id")
    val educationLevelId: Long?,

    @field:SerializedName("education_level_ids")
    val educationLevelIds: List<Long>?,

    @field:SerializedName("view_count")
    val viewCount: Int?,

    @field:SerializedName("ebook_id")
    val eBookId: String?,

    @field:SerializedName("version")
    val version: String?,

    @field:SerializedName("book_type_id")
    override val bookTypeId: Long?,

    @field:SerializedName("book_content_type_id")
    val contentTypeId: Long?,

    @field:SerializedName("gorkilib_url")
    val gorkilibUrl: String?,

    @field:SerializedName("icon_url")
    val iconUrl: String?,

    @field:SerializedName("user_votes")
    override var userVotes: Map<Int, Int>?,

    @field:SerializedName("education_metadata")
    override val educationMetadata: EducationMetadataDTO?,

    @field:SerializedName("own_material")
    override val ownMaterial: Boolean?,

    @field:SerializedName("moderation_status")
    override val moderationStatus: String?
) : DetailedMaterial {

    // Gives DetailedMaterial its cover link from iconUrl, so it is null whenever icon_url was
    // absent from the JSON.
    override val coverUrl: String?
        get() = iconUrl

    // Content type id 2 marks an e-book
    val isEbub: Boolean
        get() = contentTypeId == 2L

    // Book type id 5 marks fiction
    override val isHudLit: Boolean
        get() = bookTypeId == 5L
}
