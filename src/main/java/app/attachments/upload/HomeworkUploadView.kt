/*
 * View contract for the single-file upload dialog: file name, progress and the uploaded result
 * replay to a reattached view, while errors fire once.
 */
package app.attachments.upload

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

import ru.talrilix.school.library.mvp.models.AttachmentDTO

@StateStrategyType(AddToEndSingleStrategy::class)
interface HomeworkUploadView : MvpView {

    fun showFileName(displayName: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showError(message: String)

    fun showProgress()

    fun hideProgress()

    fun onFileUploaded(attachment: AttachmentDTO)

}
