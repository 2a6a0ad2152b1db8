/*
 * Describes one lesson entry in the journal data. It maps snake_case JSON keys to Kotlin
 * properties through @Json names and a Moshi-generated adapter.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.talrilix.school.data.model.network.diary.HomeWork

/**
 * id, lessonId and date are declared non-null, so the generated adapter rejects JSON in which any
 * of them is missing. The homework lists, date, beginTime and test are var and can be replaced
 * after parsing.
 */
@JsonClass(generateAdapter = true)
data class Lesson(
        @Json(name = "id") val id: Int,
        @Json(name = "lesson_id") val lessonId: Int,
        @Json(name = "lesson_schedule_item_id") val lessonScheduleItemId: Int?,
        @Json(name = "period_id") val periodId: Int?,
        @Json(name = "period_color") val periodColor: String?,
        @Json(name = "lesson_type") val lessonType: String?,
        @Json(name = "is_attestation") val isAttestation: Boolean?,
        @Json(name = "ordinal") val ordinal: Int?,
        @Json(name = "study_ordinal") val studyOrdinal: Int?,
        @Json(name = "homeworks_to_give") var homeworksToGive: List<HomeWork>?,
        @Json(name = "homeworks_to_check") var homeworksToCheck: List<HomeWork>?,
        @Json(name = "date") var date: List<Int>,
        @Json(name = "begin_time") var beginTime: List<Int>?,
        @Json(name = "test") var test: Test?,
        @Json(name = "lesson_name") val lessonName: String?,
)
