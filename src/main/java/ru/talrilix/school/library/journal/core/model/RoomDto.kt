/*
 * Carries a room's id, number and name as Gson reads them. Every field is nullable and has no
 * default.
 */
package ru.talrilix.school.library.journal.core.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class RoomDto(
    @field:SerializedName("id") val id: Int?,
    @field:SerializedName("number") val number: String?,
    @field:SerializedName("name") val name: String?
)
