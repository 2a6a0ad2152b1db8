/*
 * Handles a failed upload: it hides progress, logs the described error and shows it, swapping in a
 * fixed message when the text names a missing file.
 */
package app.homework.upload.presenter.callbacks

import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.homework.files.upload.core.presenter.HomeworkUploadPresenter

import io.reactivex.functions.Consumer

class HomeworkUploadErrorConsumer(
    val presenter: HomeworkUploadPresenter
) : Consumer<Any?> {

    override fun accept(t: Any?) {
        val th = t as Throwable

        with(presenter.viewState) {
            hideProgress()

            val errorText = presenter.errorMessageFactory.describe(th)
            Tags.e(errorText, th, TAG)

            showError(
                if (errorText.contains(FILE_ACCESS_ERROR_TAG)) {
                    ERROR_MESSAGE
                } else {
                    errorText
                }
            )
        }
    }
}

private const val TAG = "HomeworkUploadDialog"

private const val FILE_ACCESS_ERROR_TAG = "ENOENT"

private const val ERROR_MESSAGE = "Ошибка при открытии файла"
