/*
 * Moxy view contract for the paragraph dialog; under AddToEndSingleStrategy, only the latest call
 * of each command is kept and replayed to a re-attached view.
 */
package app.books.view

import app.journal.homework.paragraph.params.ParagraphSelection
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.talrilix.school.library.homework.core.model.BookParagraphDTO

@StateStrategyType(AddToEndSingleStrategy::class)
interface ParagraphDialogView : MvpView {

    fun showEmpty()

    fun showParagraphs(paragraphs: List<BookParagraphDTO>)

    fun showParagraphData(data: ParagraphSelection)

    /**
     * Runs once and is not replayed, so an error does not show again after re-attaching.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showError(error: String)

    fun showLoading()

    fun hideLoading()

}
