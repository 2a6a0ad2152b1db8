package ru.talrilix.school.library.library.core.repository.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b

@Keep
data class TestSpecificationDTO(
    @b("id")
    override val id: Long = -1,
    @b("name")
    override val name: String?,
    @b("author")
    override val author: String?,
    @b("type")
    override val type: String?,
    @b("alt_class_levels")
    val altClassLevels: List<Int>?,
    @b("author_has_grant")
    val authorHasGrant: Boolean?,
    @b("cis_ids")
    val cisIds: List<Int>?,
    @b("class_level_from")
    override val classLevelFrom: Int?,
    @b("class_level_to")
    override val classLevelTo: Int?,
    @b("copy_count")
    val copyCount: Int?,
    @b("created_at")
    override val createdAt: String?,
    @b("description")
    override val description: String?,
    @b("controllable_item_ids")
    val controllableItemIds: List<Long>?,
    @b("education_level_id")
    val educationLevelId: Int?,
    @b("education_level_ids")
    val educationLevelIds: List<Int>?,
    @b("education_metadata")
    override val educationMetadata: EducationMetadataDTO?,
    @b("fav_count")
    val favCount: Int?,
    @b("is_copy")
    override val isCopy: Boolean?,
    @b("material_has_grant")
    val materialHasGrant: Boolean?,
    @b("moderation_status")
    override val moderationStatus: String?,
    @b("own_material")
    override val ownMaterial: Boolean?,
    @b("profile_type")
    val profileType: String?,
    @b("rating")
    override var rating: Float?,
    @b("user_votes")
    override var userVotes: Map<Int, Int>?,
    @b("source")
    val source: String?,
    @b("studying_level_id")
    val studyingLevelId: Int?,
    @b("subject_id")
    val subjectId: Int?,
    @b("subject_ids")
    val subjectIds: List<Int>?,
    @b("updated_at")
    override val updatedAt: String?,
    @b("user_name")
    override val userName: String?,
    @b("view_count")
    val viewCount: Int?
): DetailedMaterial
