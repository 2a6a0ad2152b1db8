/*
 * Answer part of a task as Gson reads it: its type string, the right answer and the answer
 * options.
 */
package ru.talrilix.school.library.api2.testing_system.entity

import com.google.gson.annotations.SerializedName

data class TaskAnswer(

	@field:SerializedName("right_answer")
	val rightAnswer: RightAnswer? = null,

	@field:SerializedName("type")
	val type: String? = null,

	@field:SerializedName("options")
	val options: List<Options> = emptyList())
