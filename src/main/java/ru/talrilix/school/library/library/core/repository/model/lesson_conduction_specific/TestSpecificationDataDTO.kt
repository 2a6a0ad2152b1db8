package ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b

@Keep
data class TestSpecificationDataDTO(
	@b("material_key")
	override val materialKey: String?,
	@b("title")
	override val title: String?,
) : LessonStageDataDTO()
