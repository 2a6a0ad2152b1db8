/*
 * Gson model of a right answer, whose number is -1 when absent.
 */
package ru.talrilix.school.library.api2.testing_system.entity

import com.google.gson.annotations.SerializedName

data class RightAnswer(
    @SerializedName("number")
    val number: Int = -1,
)
