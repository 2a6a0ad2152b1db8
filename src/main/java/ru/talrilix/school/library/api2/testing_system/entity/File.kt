/*
 * Gson model of an attached file, whose fields are null when absent.
 */
package ru.talrilix.school.library.api2.testing_system.entity

import com.google.gson.annotations.SerializedName

data class File(
    @SerializedName("relative_url")
    val relativeUrl: String? = null,

    @SerializedName("type")
    val type: String? = null,
)
