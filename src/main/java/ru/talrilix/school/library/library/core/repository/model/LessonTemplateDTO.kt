/*
 * Describes one lesson template as read from JSON. Each constructor property is bound to a JSON
 * key through its SerializedName annotation, and the class exposes these values through the
 * DetailedMaterial interface, with coverUrl derived from two URL fields. Rating and userVotes are
 * declared var, so they can be replaced on an instance after it is built, while every other
 * property stays fixed.
 */
package ru.talrilix.school.library.library.core.repository.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.EquipmentDTO
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.JsonContentDTO

/**
 * Keep stops the code shrinker from removing or renaming this class, whose properties are filled
 * by reflection rather than referenced directly. Nearly every property is nullable, so any key
 * absent from the JSON can end up null. The id property instead defaults to -1 when a caller
 * constructs the class without passing it. coverUrl returns null only when both iconUrl and
 * firstSlideUrl are null.
 */
@Keep
data class LessonTemplateDTO(
    @SerializedName("id") override val id: Long = "-1".toLong(),
    @SerializedName("type") override val type: String?,
    @SerializedName("name") override val name: String?,
    @SerializedName("description") override val description: String?,
    @SerializedName("rating") override var rating: Float?,
    @SerializedName("user_name") override val userName: String?,
    @SerializedName("own_material") override val ownMaterial: Boolean?,
    @SerializedName("created_at") override val createdAt: String?,
    @SerializedName("updated_at") override val updatedAt: String?,
    @SerializedName("moderation_status") override val moderationStatus: String?,
    @SerializedName("class_level_from") override val classLevelFrom: Int?,
    @SerializedName("class_level_to") override val classLevelTo: Int?,
    @SerializedName("alt_class_levels") val altClassLevels: List<Int>?,
    @SerializedName("is_copy") override val isCopy: Boolean?,
    @SerializedName("studying_level_id") val studyingLevelId: Int?,
    @SerializedName("subject_id") val subjectId: Int?,
    @SerializedName("equipments") val equipments: List<EquipmentDTO>?,
    @SerializedName("subject_ids") val subjectIds: List<Int>?,
    @SerializedName("education_level_id") val educationLevelId: Int?,
    @SerializedName("education_level_ids") val educationLevelIds: List<Int>?,
    @SerializedName("material_has_grant") val materialHasGrant: Boolean?,
    @SerializedName("author_has_grant") val authorHasGrant: Boolean?,
    @SerializedName("view_count") val viewCount: Int?,
    @SerializedName("start_lesson_count") val startLessonCount: Int?,
    @SerializedName("start_mono_count") val startMonoCount: Int?,
    @SerializedName("fav_count") val favCount: Int?,
    @SerializedName("copy_count") val copyCount: Int?,
    @SerializedName("teaching_types") val teachingTypes: List<Int>?,
    @SerializedName("stage_count") val stageCount: Int?,
    @SerializedName("topic_name") override val topicName: String?,
    @SerializedName("icon_url") val iconUrl: String?,
    @SerializedName("first_slide_url") val firstSlideUrl: String?,
    @SerializedName("user_votes") override var userVotes: Map<Int, Int>?,
    @SerializedName("json_content") val jsonContent: JsonContentDTO?,
    @SerializedName("is_favorite") val isFavorite: List<Any>?,
    @SerializedName("folders") val folders: List<FolderDTO>?,
    @SerializedName("education_metadata") override val educationMetadata: EducationMetadataDTO?,
) : DetailedMaterial {

    // Falls back to the first slide image when there is no icon
    override val coverUrl: String?
        get() = iconUrl ?: firstSlideUrl

    // Carries only the id and name of a template, with the same -1 default for id as the outer
    // class.
    data class LessonTemplateNameDTO(
        @SerializedName("id") val id: Long = "-1".toLong(),
        @SerializedName("name") val name: String?,
    )
}
