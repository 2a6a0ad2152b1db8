/*
 * One test variant: its id, -1 when absent, and the task items it holds, in JSON order.
 */
package ru.talrilix.school.library.api2.testing_system.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class VariantsItem(

	@field:SerializedName("variant_id")
	val variantId: Int = -1,

	@field:SerializedName("tasks")
	val tasks: List<TasksItem> = emptyList())
