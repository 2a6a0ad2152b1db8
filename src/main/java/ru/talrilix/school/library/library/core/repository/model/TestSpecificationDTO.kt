/*
 * Holds one material record parsed from JSON, with Gson matching each snake_case key to a property
 * through its @SerializedName. The class fulfils DetailedMaterial through its override properties;
 * the rest, such as counts, grant flags and id lists, belong only to this type. Apart from id,
 * every property is nullable, so a key missing from the payload leaves null instead of failing the
 * parse. rating and userVotes are var, so they can be changed on an already parsed instance.
 */
package ru.talrilix.school.library.library.core.repository.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keeps the class and its members from being removed or renamed by R8 or ProGuard shrinking, since
 * Gson reads and writes these fields by reflection.
 */
@Keep
data class TestSpecificationDTO(
    @SerializedName("id")
    override val id: Long = -1,
    @SerializedName("name")
    override val name: String?,
    @SerializedName("author")
    override val author: String?,
    @SerializedName("type")
    override val type: String?,
    @SerializedName("alt_class_levels")
    val altClassLevels: List<Int>?,
    @SerializedName("author_has_grant")
    val authorHasGrant: Boolean?,
    @SerializedName("cis_ids")
    val cisIds: List<Int>?,
    @SerializedName("class_level_from")
    override val classLevelFrom: Int?,
    @SerializedName("class_level_to")
    override val classLevelTo: Int?,
    @SerializedName("copy_count")
    val copyCount: Int?,
    @SerializedName("created_at")
    override val createdAt: String?,
    @SerializedName("description")
    override val description: String?,
    @SerializedName("controllable_item_ids")
    val controllableItemIds: List<Long>?,
    @SerializedName("education_level_id")
    val educationLevelId: Int?,
    @SerializedName("education_level_ids")
    val educationLevelIds: List<Int>?,
    @SerializedName("education_metadata")
    override val educationMetadata: EducationMetadataDTO?,
    @SerializedName("fav_count")
    val favCount: Int?,
    @SerializedName("is_copy")
    override val isCopy: Boolean?,
    @SerializedName("material_has_grant")
    val materialHasGrant: Boolean?,
    @SerializedName("moderation_status")
    override val moderationStatus: String?,
    @SerializedName("own_material")
    override val ownMaterial: Boolean?,
    @SerializedName("profile_type")
    val profileType: String?,
    @SerializedName("rating")
    override var rating: Float?,
    @SerializedName("user_votes")
    override var userVotes: Map<Int, Int>?,
    @SerializedName("source")
    val source: String?,
    @SerializedName("studying_level_id")
    val studyingLevelId: Int?,
    @SerializedName("subject_id")
    val subjectId: Int?,
    @SerializedName("subject_ids")
    val subjectIds: List<Int>?,
    @SerializedName("updated_at")
    override val updatedAt: String?,
    @SerializedName("user_name")
    override val userName: String?,
    @SerializedName("view_count")
    val viewCount: Int?
): DetailedMaterial
