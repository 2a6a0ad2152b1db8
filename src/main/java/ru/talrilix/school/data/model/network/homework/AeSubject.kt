package ru.talrilix.school.data.model.network.homework

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * The subject of an additional-education homework.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class AeSubject(
    @Json(name = "id") val id: Int? = null,
    @Json(name = "name") val name: String? = null
) : Parcelable
