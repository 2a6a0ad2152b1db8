package ru.talrilix.school.library.api2.testing_system.entity

import com.google.gson.annotations.SerializedName as b

data class Options(
    @b("id")
    val id: String? = null,

    @b("text")
    val text: String? = null,

    @b("content")
    val content: List<QuestionElementsItem> = emptyList(),
)
