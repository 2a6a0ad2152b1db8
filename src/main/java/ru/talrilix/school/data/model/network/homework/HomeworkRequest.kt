package ru.talrilix.school.data.model.network.homework

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

import com.squareup.moshi.Json as k
import com.squareup.moshi.JsonClass as m

/**
 * Unlike Homework, every field is non-null, so a request needs both dates, the group id and the
 * teacher id.
 */
@Parcelize
@m(generateAdapter = true)
data class HomeworkRequest(
  @k(name = "date_assigned_on") val dateAssignedOn: String,
  @k(name = "date_prepared_for") val datePreparedFor: String,
  @k(name = "group_id") val groupId: Int,
  @k(name = "teacher_id") val teacherId: Int) : Parcelable
