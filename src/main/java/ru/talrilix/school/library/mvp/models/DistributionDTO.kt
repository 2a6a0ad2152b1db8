package ru.talrilix.school.library.mvp.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b

@Keep
data class DistributionDTO(
    @b("variants")
    val variants: List<VariantDTO> = ArrayList()
) {
    /**
     * childIds is tagged "users"; both fields default to 0 and an empty list.
     */
    @Keep
    data class VariantDTO(
        @b("variant_id")
        val variantId: Int = 0,

        @b("users")
        val childIds: List<Int> = ArrayList()
    )
}
