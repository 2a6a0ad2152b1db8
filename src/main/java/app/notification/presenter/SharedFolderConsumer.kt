/*
 * Takes the folder path loaded for a shared folder and opens it. A folderType of "favorite"
 * selects tab type 1, and anything else, including null, selects 2. The router then replaces its
 * root with a TabbedFolderScreen holding that type and the path, and only after that is the view
 * told to show content.
 */
package app.notification.presenter

import app.library.ui.LibraryFragment.FolderPathArgs
import app.nav.screens.TabbedFolderScreen
import ru.talrilix.school.library.notification.core.model.NotificationDataDTO
import ru.talrilix.school.library.notification.core.presenter.NotificationMessagesPresenter
import io.reactivex.functions.Consumer
import ru.talrilix.school.library.library.core.repository.model.FolderDTO

class SharedFolderConsumer(
    private val presenter: NotificationMessagesPresenter,
    private val sharedFolder: NotificationDataDTO.SharedFolderDTO
) : Consumer<List<FolderDTO>> {

    override fun accept(folderPath: List<FolderDTO>) {
        val folderType = if (sharedFolder.folderType?.equals("favorite") ?: false) {
            1
        } else {
            2
        }
        presenter.router.newRootScreen(TabbedFolderScreen(folderType, FolderPathArgs(folderPath)))
        presenter.viewState.showContent()
    }
}
