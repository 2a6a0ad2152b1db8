package ru.talrilix.school.library.api2.testing_system.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b

@Keep
data class AnswersResponse(
    @b("variants")
    val variants: List<VariantsItem> = emptyList(),
)
