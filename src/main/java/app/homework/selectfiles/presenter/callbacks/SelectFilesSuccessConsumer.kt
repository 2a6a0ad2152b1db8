/*
 * Handles a loaded file list: the presenter keeps it as its selection, then progress hides and the
 * list is shown.
 */
package app.homework.selectfiles.presenter.callbacks

import ru.talrilix.school.library.homework.files.select_files.core.presenter.SelectUploadedFilesPresenter
import ru.talrilix.school.library.mvp.models.AttachmentDTO

import io.reactivex.functions.Consumer

class SelectFilesSuccessConsumer (
    val presenter: SelectUploadedFilesPresenter
) : Consumer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun accept(t: Any?) {
        val files = t as List<AttachmentDTO>

        // toMutableList makes a copy, so later edits to the selection do not change the list
        // passed to showFiles.
        presenter.selectedFiles = files.toMutableList()
        presenter.viewState.hideProgress()

        presenter.viewState.showFiles(files)
    }

}
