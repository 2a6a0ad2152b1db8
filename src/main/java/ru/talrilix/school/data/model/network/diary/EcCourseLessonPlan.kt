package ru.talrilix.school.data.model.network.diary

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * План уроков курса.
 *
 * @property id Идентификатор плана
 * @property ownerId Идентификатор владельца плана
 * @property modules Список модулей плана
 */
@JsonClass(generateAdapter = true)
data class EcCourseLessonPlan(

  @Json(name = "id")
  val id: Int?,

  @Json(name = "owner_id")
  val ownerId: Int?,

  @Json(name = "modules")
  val modules: List<Module>?

)
