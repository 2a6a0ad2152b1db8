/*
 * Extends PathDTO with the details of an ebook entry: ids, title, version and file, read by Gson
 * alongside the shared "key", "material_type" and "path" fields. Only file, key and path are typed
 * non-null.
 */
package ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.book_path

import androidx.annotation.Keep
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.UsedMaterialDTO
import com.google.gson.annotations.SerializedName

@Keep
data class EpubPathDTO(
	@SerializedName("key")
	override val key: String,
	@SerializedName("ebook_id")
	val ebookId: String?,
	@SerializedName("pathIndex")
	val pathIndex: String?,
	@SerializedName("title")
	val title: String?,
	@SerializedName("book_id")
	val bookId: String?,
	@SerializedName("version")
	val version: String?,
	@SerializedName("file")
	val file: String,
	@SerializedName("material_type")
	override val materialType: UsedMaterialDTO.MaterialType?,
	@SerializedName("path")
	override val path: String
) : PathDTO()
