/*
 * Lists variant numbers, each paired with the user ids assigned to it.
 */
package ru.talrilix.school.library.mvp.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DistributionDTO(
    @SerializedName("variants")
    val variants: List<VariantDTO> = ArrayList()
) {
    /**
     * The childIds field is read from and written to the JSON key users.
     */
    @Keep
    data class VariantDTO(
        @SerializedName("variant_id")
        val variantId: Int = 0,

        @SerializedName("users")
        val childIds: List<Int> = ArrayList()
    )
}
