package ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.book_path

import androidx.annotation.Keep
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.UsedMaterialDTO
import com.google.gson.annotations.SerializedName as b

/**
 * key and path are non-null here, while materialType may still be null.
 */
@Keep
data class DatfPathDTO(
	@b("key")
	override val key: String,
	@b("material_type")
	override val materialType: UsedMaterialDTO.MaterialType?,
	@b("path")
	override val path: String
) : PathDTO()
