/*
 * Request body that wraps a list of materials under the materials key, each named by id and type.
 */
package ru.talrilix.school.library.library.core.repository.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MaterialRatingRequestDTO(
    @SerializedName("materials") val materials: List<MaterialRatingInfoDTO> = emptyList()
) {
    @Keep
    data class MaterialRatingInfoDTO(
        @SerializedName("id") val id: Long = -1L,
        @SerializedName("type") val type: String? = ""
    )
}
