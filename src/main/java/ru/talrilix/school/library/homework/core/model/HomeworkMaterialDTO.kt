/*
 * Holds one homework material record that Gson fills from the JSON keys named in @SerializedName.
 * The class is Java-serializable, so the whole record can be passed on as a single value.
 */
package ru.talrilix.school.library.homework.core.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor, and missing keys keep their
 * defaults: materialId is -1, the numbers are 0 and the strings are null. licenseTypeId and
 * timeToStudy are transient, so both Gson with default settings and Java serialization skip them,
 * and they stay null.
 */
@Keep
data class HomeworkMaterialDTO constructor(

        @SerializedName("material_id") val materialId: Long = -1L,

        @SerializedName("material_type") val materialType: String? = null,

        @SerializedName("created_at") val createdAt: String? = null,

        @SerializedName("updated_at") val updatedAt: String? = null,

        @SerializedName("profile_id") val profileId: Int = 0,

        @SerializedName("moderation_status") val moderationStatus: String? = null,

        @Transient @SerializedName("license_type_id") val licenseTypeId: Any? = null,

        @Transient @SerializedName("time_to_study") val timeToStudy: Any? = null,

        @SerializedName("accepted_at") val acceptedAt: String? = null,

        @SerializedName("author_name") val authorName: String? = null,

        @SerializedName("name") val name: String? = null,

        @SerializedName("description") val description: String? = null,

        @SerializedName("average_rating") val averageRating: Double = 0.toDouble(),

        @SerializedName("average_jury_rating") val averageJuryRating: Double = 0.toDouble(),

        @SerializedName("authors") val authors: String? = null,

        @SerializedName("ebook_id") val ebookId: String? = null,

        @SerializedName("version") val version: String? = null,

        @SerializedName("title") val title: String? = null
) : Serializable
