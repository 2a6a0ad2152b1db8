package ru.talrilix.school.library.api2.testing_system.entity

import com.google.gson.annotations.SerializedName as b

data class QuestionElementsItem(
    @b("file")
    val file: File? = null,

    @b("type")
    val type: String? = null,
)
