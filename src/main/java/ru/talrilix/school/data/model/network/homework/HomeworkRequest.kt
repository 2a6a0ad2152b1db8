/*
 * Carries the dates, group id and teacher id for a homework request. Moshi maps these to
 * snake_case JSON keys, and @Parcelize lets the object travel in Android Parcels.
 */
package ru.talrilix.school.data.model.network.homework

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Parcelize
@JsonClass(generateAdapter = true)
data class HomeworkRequest(
  @Json(name = "date_assigned_on") val dateAssignedOn: String,
  @Json(name = "date_prepared_for") val datePreparedFor: String,
  @Json(name = "group_id") val groupId: Int,
  @Json(name = "teacher_id") val teacherId: Int) : Parcelable
