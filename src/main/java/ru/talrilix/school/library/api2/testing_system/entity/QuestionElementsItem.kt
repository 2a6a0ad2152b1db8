package ru.talrilix.school.library.api2.testing_system.entity

import t2.i.f.r.b

data class QuestionElementsItem(
    @b("file")
    val file: File? = null,

    @b("type")
    val type: String? = null,
)
