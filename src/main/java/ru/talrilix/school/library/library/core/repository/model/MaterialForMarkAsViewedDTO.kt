/*
 * Identifies one material by id and type, mapped to JSON by Gson and Serializable for Java object
 * serialization.
 */
package ru.talrilix.school.library.library.core.repository.model

import androidx.annotation.Keep
import java.io.Serializable
import com.google.gson.annotations.SerializedName

@Keep
data class MaterialForMarkAsViewedDTO (
    @SerializedName("material_id") var materialId: Long = -1L,
    @SerializedName("material_type") var materialType: String = ""
) : Serializable
