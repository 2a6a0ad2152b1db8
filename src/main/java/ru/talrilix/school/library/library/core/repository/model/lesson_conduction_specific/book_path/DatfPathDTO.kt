/*
 * Fills PathDTO's three abstract properties from the JSON fields "key", "material_type" and
 * "path", and adds nothing else; key and path are typed non-null while the material type may be
 * null.
 */
package ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.book_path

import androidx.annotation.Keep
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.UsedMaterialDTO
import com.google.gson.annotations.SerializedName

@Keep
data class DatfPathDTO(
	@SerializedName("key")
	override val key: String,
	@SerializedName("material_type")
	override val materialType: UsedMaterialDTO.MaterialType?,
	@SerializedName("path")
	override val path: String
) : PathDTO()
