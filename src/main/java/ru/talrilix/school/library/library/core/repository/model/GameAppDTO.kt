/*
 * Models one game app record from JSON and exposes it through the DetailedMaterial interface, so
 * game apps can be handled like other materials. Each constructor property is bound to its JSON
 * key by @SerializedName. The nested VersionDTO describes entries of the current_version array.
 * @Keep stops code shrinking from removing these classes or their fields.
 */
package ru.talrilix.school.library.library.core.repository.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Only the properties marked override belong to DetailedMaterial, while the others such as
 * startUrl, userId or schoolId are reachable only on this class. The id defaults to -1L when the
 * object is built in Kotlin without one. The rating and userVotes properties are var, so they can
 * be changed after parsing. The time_to_study and screenshots values are typed Any? and keep
 * whatever JSON shape arrives.
 */
@Keep
data class GameAppDTO(
    @SerializedName("id") override val id: Long = -1L,
    @SerializedName("type") override val type: String?,
    @SerializedName("created_at") override val createdAt: String?,

    @SerializedName("author") override val author: String?,
    @SerializedName("updated_at") override val updatedAt: String?,
    @SerializedName("rating") override var rating: Float?,

    @SerializedName("user_votes") override var userVotes: Map<Int, Int>?,
    @SerializedName("own_material") override val ownMaterial: Boolean?,
    @SerializedName("user_id") val userId: Int?,

    @SerializedName("user_name") override val userName: String?,
    @SerializedName("profile_id") val profileId: Int?,
    @SerializedName("school_id") val schoolId: Int?,

    @SerializedName("icon_url") val iconUrl: String?,
    @SerializedName("start_url") val startUrl: String?,

    @SerializedName("time_to_study") val timeToStudy: Any?,
    @SerializedName("time_to_study_human") val timeToStudyHuman: Any?,


    @SerializedName("education_metadata") override val educationMetadata: EducationMetadataDTO?,
    @SerializedName("class_level_from") override val classLevelFrom: Int?,
    @SerializedName("class_level_to") override val classLevelTo: Int?,

    @SerializedName("name") override val name: String?,
    @SerializedName("description") override val description: String?,

    @SerializedName("accepted_at") val acceptedAt: String?,

    @SerializedName("new_version_available") val newVersionAvailable: Boolean?,

    @SerializedName("screenshots") val screenshots: List<Any?>?,

    @SerializedName("publisher_id") val publisherId: Int?,
    @SerializedName("publisher_name") override val publisherName: String?,

    @SerializedName("current_version_id") val currentVersionId: Int?,
    @SerializedName("current_accepted_version_id") val currentAcceptedVersionId: Int?,

    @SerializedName("current_version") val versionDTO: List<VersionDTO>?,

    @SerializedName("moderation_status") override val moderationStatus: String?
) : DetailedMaterial {

    // Resolved on every read from iconUrl, so a game's cover is its icon and is null whenever
    // icon_url is missing.
    override val coverUrl: String?
        get() = iconUrl

    // Every field defaults to null, so a version object that lacks some keys still builds from
    // Kotlin code.
    @Keep
    data class VersionDTO(
        @SerializedName("id") val id: Int? = null,
        @SerializedName("version") val version: String? = null,
        @SerializedName("changelog") val changelog: String? = null,
        @SerializedName("scan_status") val scanStatus: String? = null,
        @SerializedName("scan_result") val scanResult: String? = null,
        @SerializedName("created_at") val createdAt: String? = null,
        @SerializedName("updated_at") val updatedAt: String? = null,
        @SerializedName("entry_point") val entryPoint: String? = null,
        @SerializedName("entry_url") val entryUrl: String? = null,
        @SerializedName("icon_url") val iconUrl: Any? = null,
        @SerializedName("icon_name") val iconName: Any? = null,
        @SerializedName("icon_size") val iconSize: Any? = null,
        @SerializedName("build_url") val buildUrl: String? = null,
        @SerializedName("build_name") val buildName: String? = null,
        @SerializedName("build_size") val buildSize: Int? = null
    )
}
