package ru.talrilix.school.library.library.core.repository.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b

@Keep
data class MaterialRatingRequestDTO(
    @b("materials") val materials: List<MaterialRatingInfoDTO> = emptyList()
) {
    /**
     * type is nullable but defaults to an empty string, not null. An id of -1 means unset.
     */
    @Keep
    data class MaterialRatingInfoDTO(
        @b("id") val id: Long = -1L,
        @b("type") val type: String? = ""
    )
}
