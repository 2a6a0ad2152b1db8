package ru.talrilix.school.library.journal.core.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName as b

/**
 * No defaults, so every field must be given when built in code, though each may be null.
 */
@Keep
data class RoomDto(
    @field:b("id") val id: Int?,
    @field:b("number") val number: String?,
    @field:b("name") val name: String?
)
