/*
 * Takes the first FolderDto from a list, or builds one from the stored material id and type with
 * no folders when the list is empty.
 */
package app.sharing.folders2

import app.sharing.folders.model.FolderDto
import io.reactivex.functions.Function

class FolderLookupMapper(
        private val materialId: Long,
        private val materialType: String
) : Function<List<FolderDto>, FolderDto> {
    override fun apply(t: List<FolderDto>) = t.firstOrNull() ?: FolderDto(materialId, materialType, emptyList())
}
