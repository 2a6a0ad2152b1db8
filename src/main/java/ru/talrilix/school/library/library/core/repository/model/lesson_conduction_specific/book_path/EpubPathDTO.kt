package ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.book_path

import androidx.annotation.Keep
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.UsedMaterialDTO
import com.google.gson.annotations.SerializedName as b

/**
 * Only key, file and path are non-null; the rest may be missing. "pathIndex" is camelCase, unlike
 * the other snake_case keys.
 */
@Keep
data class EpubPathDTO(
	@b("key")
	override val key: String,
	@b("ebook_id")
	val ebookId: String?,
	@b("pathIndex")
	val pathIndex: String?,
	@b("title")
	val title: String?,
	@b("book_id")
	val bookId: String?,
	@b("version")
	val version: String?,
	@b("file")
	val file: String,
	@b("material_type")
	override val materialType: UsedMaterialDTO.MaterialType?,
	@b("path")
	override val path: String
) : PathDTO()
