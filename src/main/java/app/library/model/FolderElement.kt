/*
 * Wraps a folder DTO and supplies an empty name and a zero count when the DTO leaves them null.
 */
package app.library.model

import ru.talrilix.school.library.library.core.repository.model.FolderDTO

class FolderElement(val folder: FolderDTO) {

    val id = folder.id
    val parentId = folder.parentId
    /**
     * Unlike the other fields, this is read from the DTO on every access.
     */
    val name get() = folder.name ?: ""
    val materialsCount = folder.materialsCount ?: 0
}
