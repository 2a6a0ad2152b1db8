package ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific

import androidx.annotation.Keep
import t2.i.f.r.b

@Keep
data class TestSpecificationDataDTO(
	@b("material_key")
	override val materialKey: String?,
	@b("title")
	override val title: String?,
) : LessonStageDataDTO()
