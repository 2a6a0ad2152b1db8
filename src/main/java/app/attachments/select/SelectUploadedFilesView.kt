/*
 * Declares the view contract for choosing already uploaded files, with Moxy replaying the latest
 * call of each command when the view reattaches.
 */
package app.attachments.select

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

import ru.talrilix.school.library.mvp.models.AttachmentDTO

@StateStrategyType(AddToEndSingleStrategy::class)
interface SelectUploadedFilesView : MvpView {

    /**
     * Runs once rather than being replayed on reattach, as showSelectedFiles also does.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showError(text: String)

    fun showProgress()

    fun hideProgress()

    fun showFiles(files: List<AttachmentDTO>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSelectedFiles(files: List<AttachmentDTO>)

    fun showMoreFiles(files: List<AttachmentDTO>)

}
