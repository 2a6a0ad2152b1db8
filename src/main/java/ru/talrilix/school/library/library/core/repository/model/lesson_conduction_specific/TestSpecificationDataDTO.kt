/*
 * Holds a test specification's material key and title, read by Gson from "material_key" and
 * "title", as one kind of LessonStageDataDTO.
 */
package ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TestSpecificationDataDTO(
	@SerializedName("material_key")
	override val materialKey: String?,
	@SerializedName("title")
	override val title: String?,
) : LessonStageDataDTO()
