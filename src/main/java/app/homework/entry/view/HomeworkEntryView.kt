/*
 * Commands the homework entry presenter sends to its screen through Moxy. By default each command
 * uses AddToEndSingleStrategy, so only the latest call of each, such as the description or the
 * attachment list, is kept and replayed when a view attaches again. Menus, pickers, dialogs and
 * error messages use OneExecutionStateStrategy, so each runs once on an attached view and is not
 * repeated after the view is recreated.
 */
package app.homework.entry.view

import app.homework.entry.attachment.AttachmentFileModel
import app.homework.paragraphs.SelectParagraphScreenParams as SelectParagraphParams
import app.lesson.modal.UriAttachment
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.talrilix.school.library.homework.core.model.HomeworkMaterialDTO
import ru.talrilix.school.library.mvp.models.AttachmentDTO
import ru.talrilix.school.library.mvp.models.GroupDTO

@StateStrategyType(AddToEndSingleStrategy::class)
interface HomeworkEntryView : MvpView {

    fun setDescription(description: String?)

    /**
     * Repeats the interface default, so it behaves like the unannotated commands.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setRemoveButtonVisible(visible: Boolean)

    fun showAttachments(attachments: List<AttachmentFileModel>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showAttachMenu()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showUploadedAttachments(attachments: List<AttachmentDTO>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showUploadDialog(uriWrapper: UriAttachment)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showParagraphSelection(params: SelectParagraphParams)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showScenarioSelection(scenarios: List<HomeworkMaterialDTO>, group: GroupDTO, variantNumber: Int)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showNoNetworkError()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showFileSizeLimitError()
}
