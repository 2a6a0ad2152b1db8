/*
 * Maps one material's JSON object onto a Kotlin data class that the rest of the code can read
 * through the DetailedMaterial interface. Each constructor property carries a SerializedName
 * annotation, so Gson matches the snake_case JSON keys to camelCase properties, whatever the
 * property names. The class adds fields that DetailedMaterial does not declare, such as counters,
 * subject and level ids, grant flags and file details. coverUrl is the one value computed here: it
 * returns iconUrl.
 */
package ru.talrilix.school.library.library.core.repository.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing this class, which matters because Gson builds and fills
 * it by reflection. Every property except id is nullable, so a key missing from the JSON is read
 * as null. The -1L default for id applies only when Kotlin code builds the object without passing
 * an id. rating and userVotes are the only var properties, so they are the only ones that can
 * change after parsing. coverUrl is not a constructor property, so the data-class equals, hashCode
 * and copy ignore it, but it still follows iconUrl.
 */
@Keep
data class AtomicMaterialDTO(
    @SerializedName("id")
    override val id: Long = -1L,

    @SerializedName("type")
    override val type: String?,

    @SerializedName("name")
    override val name: String?,

    @SerializedName("description")
    override val description: String?,

    @SerializedName("rating")
    override var rating: Float?,

    @SerializedName("user_name")
    override val userName: String?,

    @SerializedName("profile_type")
    val profileType: String?,

    @SerializedName("own_material")
    override val ownMaterial: Boolean?,

    @SerializedName("created_at")
    override val createdAt: String?,

    @SerializedName("updated_at")
    override val updatedAt: String?,

    @SerializedName("moderation_status")
    override val moderationStatus: String?,

    @SerializedName("class_level_from")
    override val classLevelFrom: Int?,

    @SerializedName("class_level_to")
    override val classLevelTo: Int?,

    @SerializedName("alt_class_levels")
    val altClassLevels: List<Int>?,

    @SerializedName("is_copy")
    override val isCopy: Boolean?,

    @SerializedName("studying_level_id")
    val studyingLevelId: Int?,

    @SerializedName("subject_id")
    val subjectId: Int?,

    @SerializedName("subject_ids")
    val subjectIds: List<Int>?,

    @SerializedName("education_level_id")
    val educationLevelId: Int?,

    @SerializedName("education_level_ids")
    val educationLevelIds: List<Int>?,

    @SerializedName("material_has_grant")
    val materialHasGrant: Boolean?,

    @SerializedName("author_has_grant")
    val authorHasGrant: Boolean?,

    @SerializedName("view_count")
    val viewCount: Int?,

    @SerializedName("fav_count")
    val favCount: Int?,

    @SerializedName("usage_count")
    val usageCount: Int?,

    @SerializedName("copy_count")
    val copyCount: Int?,

    @SerializedName("content")
    override val content: String?,

    @SerializedName("content_type")
    override val contentType: String?,

    @SerializedName("logical_type_id")
    val logicalTypeId: Int?,

    @SerializedName("author")
    override val author: String?,

    @SerializedName("source")
    val source: String?,

    @SerializedName("competition_id")
    val competitionId: Int?,

    @SerializedName("icon_url")
    val iconUrl: String?,

    @SerializedName("file_size")
    val fileSize: String?,

    @SerializedName("file_format")
    val fileFormat: String?,

    @SerializedName("file_url")
    override val fileUrl: String?,

    @SerializedName("user_votes")
    override var userVotes: Map<Int, Int>?,

    @SerializedName("is_favorite")
    val isFavorite: List<Any?>?,

    @SerializedName("education_metadata")
    override val educationMetadata: EducationMetadataDTO?

) : DetailedMaterial {

    // The material's icon serves as its cover.
    override val coverUrl: String?
        get() = iconUrl
}
