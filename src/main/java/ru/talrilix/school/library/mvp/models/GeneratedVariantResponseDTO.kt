package ru.talrilix.school.library.mvp.models

import androidx.annotation.Keep
import ru.talrilix.school.library.model.testing_system.GeneratedVariant
import com.google.gson.annotations.SerializedName as b

/**
 * An id of 0 and an empty variant list are the defaults when nothing is supplied.
 */
@Keep
data class GeneratedVariantResponseDTO(
    @b("id")
    val id: Int = 0,

    @b("variants")
    val variants: List<GeneratedVariant> = ArrayList()
)
