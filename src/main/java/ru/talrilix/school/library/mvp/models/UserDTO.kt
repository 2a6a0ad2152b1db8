/*
 * Gson model of a person's first, last and middle names; absent keys leave empty strings, not
 * null.
 */
package ru.talrilix.school.library.mvp.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UserDTO(
    @SerializedName("first_name")
    val firstName: String = "",
    @SerializedName("last_name")
    val lastName: String = "",
    @SerializedName("middle_name")
    val middleName: String = ""
)
