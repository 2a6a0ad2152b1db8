/*
 * Declares the main material screen commands: details, textbook, paragraphs, rating, progress and
 * editing states. Commands without their own strategy keep their latest call for replay, while
 * loading, opening a textbook and messages run once.
 */
package app.material.view

import app.material.model.ParagraphViewModel
import app.ui.strategy.ReplaceSameTagStrategy
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.talrilix.school.library.model.TextBook

@StateStrategyType(AddToEndSingleStrategy::class)
interface MaterialView : BaseMaterialView {

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setLoading(loading: Boolean)

    fun showDetails()

    /**
     * textBookAuthor is nullable, so implementations must handle a missing author.
     */
    fun showTextBookInfo(textBookName: String, textBookAuthor: String?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showTextBook(textBook: TextBook)

    fun showParagraphs(items: List<ParagraphViewModel>)

    fun showEmpty()

    /**
     * showProgressDialog and showMaterialProgress share the "progress" tag, so
     * ReplaceSameTagStrategy keys both under one tag; hideProgress has no tag and is replayed on
     * its own.
     */
    @StateStrategyType(value = ReplaceSameTagStrategy::class, tag = "progress")
    fun showProgressDialog()

    @StateStrategyType(value = ReplaceSameTagStrategy::class, tag = "progress")
    fun showMaterialProgress()

    fun hideProgress()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showMessage(message: String)

    @StateStrategyType(value = ReplaceSameTagStrategy::class, tag = "paragraphs_loading")
    fun showParagraphsLoading()

    fun showError2(message: String)

    fun showNothing()
    fun showRating(contentRating: Int, userRating: Int, ratingValue: Float)
    fun showPublished()
    fun showEditForm()
    fun showEditor()
}
