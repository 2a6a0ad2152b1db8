/*
 * Handles a failed file-list load: it stops progress, logs a readable message with the throwable
 * and shows that message once.
 */
package app.homework.selectfiles.presenter.callbacks

import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.homework.files.select_files.core.presenter.SelectUploadedFilesPresenter

import io.reactivex.functions.Consumer

class SelectFilesErrorConsumer(
    val presenter: SelectUploadedFilesPresenter
): Consumer<Any?> {

    override fun accept(t: Any?) {
        // Any input that is not a Throwable fails this cast.
        val th = t as Throwable

        with(presenter.viewState) {
            hideProgress()

            val errorText = presenter.errorMessageFactory.describe(th)
            Tags.e(errorText, th, TAG)

            showError(errorText)
        }
    }
}

private const val TAG = "HOMEWORK_FILES_PRESENTER"
