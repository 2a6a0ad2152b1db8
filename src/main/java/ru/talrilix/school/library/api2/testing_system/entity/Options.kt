/*
 * Gson model of one option, whose content list is empty when absent.
 */
package ru.talrilix.school.library.api2.testing_system.entity

import com.google.gson.annotations.SerializedName

data class Options(
    @SerializedName("id")
    val id: String? = null,

    @SerializedName("text")
    val text: String? = null,

    @SerializedName("content")
    val content: List<QuestionElementsItem> = emptyList(),
)
