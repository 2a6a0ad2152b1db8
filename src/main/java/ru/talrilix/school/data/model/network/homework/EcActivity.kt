package ru.talrilix.school.data.model.network.homework

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * The extracurricular activity an extracurricular homework belongs to.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class EcActivity(
    @Json(name = "id") val id: Int? = null,
    @Json(name = "name") val name: String? = null
) : Parcelable
