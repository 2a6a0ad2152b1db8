/*
 * Holds one material record read from JSON, with each constructor property bound to a JSON key
 * through @SerializedName, and exposes it to the rest of the program through the DetailedMaterial
 * interface. Almost every property is nullable, so a key missing from the payload leaves its value
 * null. Only rating and userVotes are var, so they can change after parsing while the other fields
 * stay fixed.
 */
package ru.talrilix.school.library.library.core.repository.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops shrinking from removing or renaming this class and its members, because
 * reflection-based Gson needs to find them at run time.
 */
@Keep
data class ComposedDocumentDTO(

    @SerializedName("id") override val id: Long = -1,

    @SerializedName("type") override val type: String?,

    @SerializedName("name") override val name: String?,

    @SerializedName("description") override val description: String?,

    @SerializedName("rating") override var rating: Float?,

    @SerializedName("user_name") override val userName: String?,

    @SerializedName("profile_type") val profileType: String?,

    @SerializedName("own_material") override val ownMaterial: Boolean?,

    @SerializedName("created_at") override val createdAt: String?,

    @SerializedName("updated_at") override val updatedAt: String?,

    @SerializedName("moderation_status") override val moderationStatus: String?,

    @SerializedName("class_level_from") override val classLevelFrom: Int?,

    @SerializedName("class_level_to") override val classLevelTo: Int?,

    @SerializedName("alt_class_levels") val altClassLevels: List<Int>?,

    @SerializedName("is_copy") override val isCopy: Boolean?,

    // Studying level
    @SerializedName("studying_level_id") val studyingLevelId: Int?,

    // Subject
    @SerializedName("subject_id") val subjectId: Int?,

    @SerializedName("subject_ids") val subjectIds: List<Int>?,

    // Education level
    @SerializedName("education_level_id") val educationLevelId: Int?,

    @SerializedName("education_level_ids") val educationLevelIds: List<Int>?,

    @SerializedName("material_has_grant") val materialHasGrant: Boolean?,

    @SerializedName("author_has_grant") val authorHasGrant: Boolean?,

    // Статистика использования
    @SerializedName("view_count") val viewCount: Int?,

    @SerializedName("fav_count") val favCount: Int?,

    @SerializedName("copy_count") val copyCount: Int?,

    @SerializedName("icon_url") val iconUrl: String?,

    @SerializedName("user_votes") override var userVotes: Map<Int, Int>?,

    // Education metadata
    @SerializedName("education_metadata") override val educationMetadata: EducationMetadataDTO?,

    @SerializedName("free_layout") override val freeLayout: Boolean?

) : DetailedMaterial {

    // This property has no JSON key of its own. It returns iconUrl on every read, so the cover
    // comes from "icon_url" and is null when that key is missing.
    override val coverUrl: String?
        get() = iconUrl
}
