package ru.talrilix.school.library.api2.testing_system.entity

import t2.i.f.r.b

data class RightAnswer(
    @b("number")
    val number: Int = -1,
)
