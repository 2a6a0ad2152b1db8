/*
 * Serializable Gson model of an id and name; a missing id stays -1 and a missing name stays null.
 */
package ru.talrilix.school.library.mvp.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class SubjectEducationLevelDTO(
    @SerializedName("id")
    val id: Long = -1,
    @SerializedName("name")
    val name: String? = null
) : Serializable
