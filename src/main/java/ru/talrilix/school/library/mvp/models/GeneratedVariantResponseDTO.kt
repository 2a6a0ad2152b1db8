/*
 * Wraps an id and a list of GeneratedVariant objects read from JSON. These default to zero and an
 * empty list.
 */
package ru.talrilix.school.library.mvp.models

import androidx.annotation.Keep
import ru.talrilix.school.library.model.testing_system.GeneratedVariant
import com.google.gson.annotations.SerializedName

@Keep
data class GeneratedVariantResponseDTO(
    @SerializedName("id")
    val id: Int = 0,

    @SerializedName("variants")
    val variants: List<GeneratedVariant> = ArrayList()
)
