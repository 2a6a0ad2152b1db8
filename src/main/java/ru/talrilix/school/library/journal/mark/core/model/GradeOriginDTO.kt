/*
 * Gson-mapped, serializable record of a grade system id and its nullable grade origin text; @Keep
 * keeps it through code shrinking.
 */
package ru.talrilix.school.library.journal.mark.core.model

import androidx.annotation.Keep

import java.io.Serializable

import com.google.gson.annotations.SerializedName

@Keep
data class GradeOriginDTO(
    @SerializedName(value = "grade_system_id") val gradeSystemId: Long,
    @SerializedName(value = "grade_origin") val gradeOrigin: String?
) : Serializable
