/*
 * Pairs a task with its list of answers; Gson fills both from the annotated JSON keys.
 */
package ru.talrilix.school.library.api2.testing_system.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TasksItem(

	@field:SerializedName("task")
	val task: Task? = null,

	@field:SerializedName("answer")
	val answer: List<Answer> = emptyList())
