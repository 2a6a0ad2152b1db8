/*
 * Gson response wrapper, kept from shrinking, whose variants list is empty when absent.
 */
package ru.talrilix.school.library.api2.testing_system.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AnswersResponse(
    @SerializedName("variants")
    val variants: List<VariantsItem> = emptyList(),
)
