/*
 * Holds a chat name, an author profile id and member profile ids, which map to the snake_case JSON
 * keys name, author_profile_id and profile_ids.
 */
package ru.talrilix.school.data.model.network.chat

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatRequestBody(
  @Json(name = "name")
  val name: String,
  @Json(name = "author_profile_id")
  val authorProfileId: Int,
  @Json(name = "profile_ids")
  val profileIds: List<Int>
)
