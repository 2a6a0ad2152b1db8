/*
 * Holds one education level as deserialized by Gson, with each field bound to its JSON key. It is
 * Serializable so it can be passed whole, and absent values fall back to id -1 and zero parallels
 * and position.
 */
package ru.talrilix.school.library.library.core.repository.model

import androidx.annotation.Keep
import java.io.Serializable
import com.google.gson.annotations.SerializedName

@Keep
data class EducationLevelDTO(
        @SerializedName("id")
        val id: Long = -1,
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("description")
        val description: String? = null,
        @SerializedName("first_parallel")
        val firstParallel: Int = 0,
        @SerializedName("last_parallel")
        val lastParallel: Int = 0,
        @SerializedName("position")
        val position: Int = 0,
        @SerializedName("subject_ids")
        val subjectIds: List<Int>? = null
) : Serializable
