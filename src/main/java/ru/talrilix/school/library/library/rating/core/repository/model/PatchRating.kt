package ru.talrilix.school.library.library.rating.core.repository.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b

/**
 * Carries a whole-number rating, so fractional values must be rounded before use.
 */
@Keep
data class PatchRating(
    @b("id")
    val id: Int,
    @b("rating")
    val rating: Int
)
