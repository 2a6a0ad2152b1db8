/*
 * Given to the adapter as its shared-folder callback. When the item has an id, it fetches that
 * id's shared folders through the presenter's interactor repository and maps them with
 * FolderPathMapper. The result is observed on the main thread and loading is shown on
 * subscription. The list and the tapped item go to SharedFolderConsumer, and failures go to
 * ErrorConsumer.
 */
package app.notification.adapter

import app.notification.messages.FolderPathMapper
import app.notification.presenter.ErrorConsumer
import app.notification.presenter.ReloadAction
import app.notification.presenter.SharedFolderConsumer
import app.notification.presenter.ShowLoadingConsumer
import io.reactivex.Single
import io.reactivex.rxkotlin.addTo
import ru.talrilix.school.library.library.core.repository.model.FolderDTO
import ru.talrilix.school.library.notification.core.model.NotificationDataDTO

internal class SharedFolderHandler(private val dialog: NotificationMessagesDialog) : (NotificationDataDTO.SharedFolderDTO) -> Unit {
    override fun invoke(folder: NotificationDataDTO.SharedFolderDTO) {
        val presenter = dialog.presenter
        // An item without an id starts no request.
        if (folder.id != null) {
            val interactor = presenter.notificationMessagesInteractor
            val id = folder.id
            val single = if (id == null) {
                Single.just<List<FolderDTO>>(emptyList())
            } else {
                interactor.foldersRepository.getSharedFolders(id).flatMap(FolderPathMapper(interactor))
            }
            val schedulerProvider = presenter.schedulerProvider
            // doFinally runs ReloadAction after success, error or disposal, and addTo lets the
            // presenter's compositeDisposable dispose this call.
            single.observeOn(schedulerProvider.getMainThreadScheduler())
                .doOnSubscribe(ShowLoadingConsumer(presenter))
                .doFinally(ReloadAction(presenter))
                .subscribe(SharedFolderConsumer(presenter, folder), ErrorConsumer(presenter))
                .addTo(presenter.compositeDisposable)
        }
    }
}
