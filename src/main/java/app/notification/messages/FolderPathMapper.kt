/*
 * Maps a folder to its chain of ancestors, ordered root first, as an Rx Function that can feed
 * flatMap. It loads the folder list through the presenter, indexes the folders by id on the
 * computation scheduler, and then follows parentId links upward.
 */
package app.notification.messages

import app.auth.session.getUserFavoriteType
import io.reactivex.Single
import io.reactivex.functions.Function
import ru.talrilix.school.library.library.core.repository.model.FolderDTO

class FolderPathMapper constructor(
    private val presenter: NotificationsPresenter
) : Function<FolderDTO, Single<List<FolderDTO>>>
{
    override fun apply(folder: FolderDTO): Single<List<FolderDTO>> {
        // A null folderType falls back to the user's favorite type from the session data.
        val foldersType = folder.folderType ?: presenter.userSessionData.getUserFavoriteType()
        val requiredId = folder.id

        return presenter.foldersRepository.getFolders(foldersType, 0)
            .observeOn(presenter.schedulerProvider.getComputationScheduler())
            .map { allFoldersList ->
                allFoldersList.associateBy { it.id }.let { foldersMap ->
                    var path = foldersMap[requiredId]

                    // With folders 1 (root), 2 (parent 1) and 3 (parent 2) and requiredId 3, the
                    // loop collects 3, 2, 1, and reversing gives 1, 2, 3. An id that is not in the
                    // list gives an empty list.
                    mutableListOf<FolderDTO>().apply {
                        while (path != null) {
                            path!!.also {
                                add(it)
                                path = foldersMap[it.parentId]
                            }
                        }
                    }.reversed()
                }
            }
    }
}
