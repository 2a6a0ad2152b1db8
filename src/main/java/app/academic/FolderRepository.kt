/*
 * Queries folders through the school API using a filter map. Every request asks for material
 * counts and a folder type. getFoldersForSession picks that type from the session before
 * delegating to getFolders.
 */
package app.academic

import api.client.SchoolApi
import app.auth.session.getUserFavoriteType
import app.session.UserSessionData
import io.reactivex.Single
import ru.talrilix.school.library.library.core.repository.model.FolderDTO

class FolderRepository(private val api: SchoolApi, private val userSessionData: UserSessionData) {

    fun getFolders(folderType: String, parentFolderId: Long): Single<List<FolderDTO>> {
        val filters = mutableMapOf<String, Any>("with_materials_count" to true)
        filters["folder_type"] = folderType
        // A parentFolderId of 0 leaves out the parent filter; any other value, such as 42, adds
        // parent_folder_id=42.
        if (parentFolderId != 0L) filters["parent_folder_id"] = parentFolderId
        return api.getFolders(filters)
    }

    /** The folder another user shared, by the id the share notification carries. */
    fun getSharedFolders(sharedFolderId: Long): Single<FolderDTO> =
        api.getSharedFolder(sharedFolderId).singleOrError()

    fun getFoldersForSession(isFavorite: Boolean, parentFolderId: Long = 0L): Single<List<FolderDTO>> {
        // Favorites use the session's favorite type; everything else uses the fixed "personal"
        // type.
        val folderType = if (isFavorite) userSessionData.getUserFavoriteType() else "personal"
        return getFolders(folderType, parentFolderId)
    }
}
