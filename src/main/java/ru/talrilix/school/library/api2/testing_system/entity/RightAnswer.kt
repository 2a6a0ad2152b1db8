package ru.talrilix.school.library.api2.testing_system.entity

import com.google.gson.annotations.SerializedName as b

data class RightAnswer(
    @b("number")
    val number: Int = -1,
)
