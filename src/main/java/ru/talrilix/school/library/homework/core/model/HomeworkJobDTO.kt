/*
 * Holds a homework job id from JSON, which is -1L when constructed without one.
 */
package ru.talrilix.school.library.homework.core.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class HomeworkJobDTO(
    @SerializedName("id") val id: Long = -1L
) : Serializable
