/*
 * Handles a finished upload by casting the result to an attachment, hiding progress and passing
 * the attachment to the view.
 */
package app.homework.upload.presenter.callbacks

import ru.talrilix.school.library.homework.files.upload.core.presenter.HomeworkUploadPresenter
import ru.talrilix.school.library.mvp.models.AttachmentDTO

import io.reactivex.functions.Consumer

class HomeworkUploadSuccessConsumer(
    val presenter: HomeworkUploadPresenter
) : Consumer<Any?> {

    override fun accept(t: Any?) {
        // Non-attachment results fail this cast.
        val attachment = t as AttachmentDTO

        with(presenter.viewState) {
            hideProgress()
            onFileUploaded(attachment)
        }
    }

}
