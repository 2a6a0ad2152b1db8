/*
 * Gson-mapped, Serializable school record; every property has a default, so an absent key keeps -1
 * for id, 0 for class levels and null otherwise.
 */
package ru.talrilix.school.library.mvp.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

@Keep
data class SchoolDTO @JvmOverloads constructor(
    @SerializedName("id")
    val id: Long = -1L,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("min_class_level")
    val minClassLevel: Int = 0,
    @SerializedName("max_class_level")
    val maxClassLevel: Int = 0,
    @SerializedName("guid")
    val guid: String? = null,
    @SerializedName("academic_year_start")
    val academicYearStart: Date? = null,
    @SerializedName("short_name")
    val shortName: String? = null
) : Serializable
