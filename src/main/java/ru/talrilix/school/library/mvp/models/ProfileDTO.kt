/*
 * Gson model for the JSON keys id, user and school; absent keys leave the defaults 0 and null.
 */
package ru.talrilix.school.library.mvp.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ProfileDTO(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("user")
    val user: UserDTO? = null,
    @SerializedName("school")
    val school: SchoolDTO? = null
)
