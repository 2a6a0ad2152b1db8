package ru.talrilix.school.data.model.network.homework

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

/**
 * Комментарий к дз.
 *
 * @property aeHomeworkEntryId
 * id дз.
 * @property comment
 * Комментарий к дз.
 * @property createdAt
 * Время создания.
 * @property deletedAt
 * Время удаления.
 * @property id
 * id комментария к дз.
 * @property teacherName
 * ФИО препода.
 * @property updatedAt
 * Время обновления.
 * @property userId
 * id препода.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class AeHomeworkEntryComment(
    @Json(name = "ae_homework_entry_id") val aeHomeworkEntryId: Int?,
    @Json(name = "comment") val comment: String?,
    @Json(name = "created_at") val createdAt: String?,
    @Json(name = "deleted_at") val deletedAt: String?,
    @Json(name = "id") val id: Int?,
    @Json(name = "teacher_name") val teacherName: String?,
    @Json(name = "updated_at") val updatedAt: String?,
    @Json(name = "user_id") val userId: Int?
) : Parcelable
