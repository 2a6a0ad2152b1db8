package ru.talrilix.school.data.model.network.homework

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

/**
 * Запрос записи в ДЗ с вложенным [HomeworkRequest]
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class HomeworkEntryRequest(
    @Json(name = "homework") val homework: HomeworkRequest? = null
) : Parcelable
