/*
 * Carries one school setting as an id, key and value triple that Gson binds through field
 * annotations.
 */
package ru.talrilix.school.library.journal.grid.core.repository.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SchoolSettingsDTO(
		@field:SerializedName("id")
		val id: Long = -1,
		@field:SerializedName("key")
		val key: String = "",
		@field:SerializedName("value")
		val value: String = ""
)
