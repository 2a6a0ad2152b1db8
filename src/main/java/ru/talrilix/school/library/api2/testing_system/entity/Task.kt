/*
 * Gson-read task with its question elements and answer; a missing key keeps the empty list, null
 * answer or id -1.
 */
package ru.talrilix.school.library.api2.testing_system.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Task(

	@field:SerializedName("question_elements")
	val questionElements: List<QuestionElementsItem> = emptyList(),

	@field:SerializedName("answer")
	val answer: TaskAnswer? = null,

	@field:SerializedName("id")
	val id: Int = -1)
